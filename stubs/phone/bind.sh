#!/usr/bin/env bash
# Stand-in for binding a phone to an account (for tries; the terminals step brings the real
# binding): records the phone in the ums database as a terminal of the account.
#
#   stubs/phone/bind.sh ACCOUNT IMEI [NAME]     IMEI: the phone's 32-character identity
set -euo pipefail
imei=$(printf '%s' "$2" | tr 'A-F' 'a-f')
mariadb -uroot ums -e "DELETE FROM t_account_asset WHERE c_asset_identify = '$imei';
    INSERT INTO t_account_asset (c_account, n_asset_type, c_asset_type, c_asset_identify, c_device_name, n_time)
    VALUES ('$1', 2, 'PHONE', '$imei', '${3:-Phone}', UNIX_TIMESTAMP() * 1000)"
