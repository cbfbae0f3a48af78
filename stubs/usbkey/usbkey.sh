#!/usr/bin/env bash
# Stand-in for a USB Key: makes the key's certificate (subject CN = card number, SHA1withRSA,
# issued by the USB Key CA in target/usbkey/ca.{key,crt}, which PMC's HTTPS connector trusts),
# records the card as initialised in the ums database (with its unlock uid and a random static
# unlock code; the card's USN, which a locked terminal shows, is printed to stderr) and prints the
# base64 certificate that a user pastes into the "cert" field. Key and certificate stay in target/usbkey/<card>.{key,crt};
# terminals present them to the JSON API (curl --cert ... --key ...).
#
#   stubs/usbkey/usbkey.sh --ca                             only make the CA (start.sh does)
#   stubs/usbkey/usbkey.sh CARDNO                          initialise a card
#   stubs/usbkey/usbkey.sh CARDNO ACCOUNT PASSWORD [MOBILE] also make an account bound to it (for tries)
#   stubs/usbkey/usbkey.sh CARDNO --hex                     print the certificate as hex instead
set -euo pipefail
cd "$(dirname "$0")/../.."
card="$1"
dir=target/usbkey
mkdir -p "$dir"
if [ ! -f "$dir/ca.crt" ]; then
    openssl req -x509 -newkey rsa:2048 -sha256 -nodes -days 3650 -subj "/CN=PMC USB Key CA" \
        -keyout "$dir/ca.key" -out "$dir/ca.crt" 2>/dev/null
fi
[ "$card" = "--ca" ] && exit 0
if [ ! -f "$dir/$card.crt" ]; then
    openssl req -new -newkey rsa:2048 -nodes -subj "/CN=$card" -keyout "$dir/$card.key" 2>/dev/null |
        openssl x509 -req -sha1 -days 3650 -CA "$dir/ca.crt" -CAkey "$dir/ca.key" \
            -set_serial "0x$(openssl rand -hex 16)" -out "$dir/$card.crt" 2>/dev/null
fi
# the card SN is the certificate serial in hex, as PMC reads it (lower case, no leading zeros)
sn=$(openssl x509 -in "$dir/$card.crt" -noout -serial | cut -d= -f2 | tr 'A-F' 'a-f' | sed 's/^0*//')
# unlock uid as PMC's UidGenerate makes it (first 5 bytes of SM3), USN = uid + its check value
uid=$(printf '%s' "$card" | openssl dgst -sm3 -binary | head -c5 | xxd -p | tr 'a-f' 'A-F')
check=0
for i in $(seq 0 9); do check=$(( check + (i + 1) * $(printf '%d' "'${uid:$i:1}") )); done
printf 'USN: %s%04X\n' "$uid" $(( check % 65536 )) >&2
mariadb -uroot ums -e "INSERT INTO t_card (c_card_no, c_cert_sn, n_ca_alg, n_cert_status, c_uid, c_open_lock)
    VALUES ('$card', '$sn', 1, 0, '$uid', '$(openssl rand -hex 8)') ON DUPLICATE KEY UPDATE c_cert_sn = '$sn', c_uid = '$uid',
        c_open_lock = IFNULL(c_open_lock, VALUES(c_open_lock))"
if [ $# -ge 3 ]; then
    pwd_hash=$(printf '%s' "$3" | sha1sum | cut -d' ' -f1)
    mobile=${4:+"'$4'"}
    mariadb -uroot ums -e "INSERT INTO t_account (c_account, c_pwd, c_mobile) VALUES ('$2', '$pwd_hash', ${mobile:-NULL})
            ON DUPLICATE KEY UPDATE c_pwd = '$pwd_hash';
        DELETE FROM t_account_asset WHERE c_card_no = '$card' AND n_asset_type = 1;
        INSERT INTO t_account_asset (c_account, n_asset_type, c_asset_type, c_asset_identify, c_card_no, c_device_name, c_serial_code, n_time)
            VALUES ('$2', 1, 'USBKey', '$card', '$card', 'USB Key $card', '$sn', UNIX_TIMESTAMP() * 1000)"
fi
if [ "${2:-}" = "--hex" ]; then
    openssl x509 -in "$dir/$card.crt" -outform DER | xxd -p | tr -d '\n'
else
    openssl x509 -in "$dir/$card.crt" -outform DER | base64 -w0
fi
echo
