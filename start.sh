#!/usr/bin/env bash
# Starts PMC: MariaDB and Redis (when not running), the schemas, the stub servers, then Jetty.
# ./start.sh --services starts all but Jetty (what the tests need).
set -euo pipefail
cd "$(dirname "$0")"

if ! mariadb-admin ping >/dev/null 2>&1; then
    service mariadb start >/dev/null || (mysqld_safe >/dev/null 2>&1 &)
    for _ in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
if ! redis-cli ping >/dev/null 2>&1; then
    redis-server --daemonize yes --dir /tmp >/dev/null
    for _ in $(seq 30); do redis-cli ping >/dev/null 2>&1 && break; sleep 1; done
fi

mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS pmc DEFAULT CHARSET utf8mb4;
CREATE DATABASE IF NOT EXISTS ums DEFAULT CHARSET utf8mb4;
CREATE USER IF NOT EXISTS 'pmc'@'localhost' IDENTIFIED BY 'pmc';
CREATE USER IF NOT EXISTS 'pmc'@'127.0.0.1' IDENTIFIED BY 'pmc';
GRANT ALL ON pmc.* TO 'pmc'@'localhost';
GRANT ALL ON ums.* TO 'pmc'@'localhost';
GRANT ALL ON pmc.* TO 'pmc'@'127.0.0.1';
GRANT ALL ON ums.* TO 'pmc'@'127.0.0.1';
SQL
mariadb -uroot pmc < src/main/resources/sql/pmc.sql
mariadb -uroot ums < stubs/sql/ums.sql

# self-signed server key for the HTTPS connectors (Jetty, SMS gateway stand-in), made once
mkdir -p target
if [ ! -f target/pmc-keystore.p12 ]; then
    keytool -genkeypair -alias pmc -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" -ext SAN=dns:localhost,ip:127.0.0.1 \
        -storetype PKCS12 -keystore target/pmc-keystore.p12 -storepass pmcpmc -keypass pmcpmc >/dev/null
fi

# the HTTPS connector trusts the certificates of the USB Key stand-in's CA
if [ ! -f target/pmc-truststore.p12 ]; then
    stubs/usbkey/usbkey.sh --ca
    keytool -importcert -noprompt -alias usbkey-ca -file target/usbkey/ca.crt -storetype PKCS12 \
        -keystore target/pmc-truststore.p12 -storepass pmcpmc >/dev/null
fi

# the stub servers (stubs/servers), once, on the build's class path
if ! pgrep -f 'stubs/servers/StubServers.java' >/dev/null; then
    mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null
    nohup java -cp "$(cat target/classpath.txt)" stubs/servers/StubServers.java > target/stub-servers.log 2>&1 &
    for _ in $(seq 60); do grep -q '^stub servers' target/stub-servers.log 2>/dev/null && break; sleep 1; done
fi

if [ "${1:-}" = "--services" ]; then
    exit 0
fi

export MAVEN_OPTS="${MAVEN_OPTS:-} -Djava.library.path=target/native --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED --add-opens java.base/java.lang.reflect=ALL-UNNAMED"
# the connector ports are the ones the settings name
setting() { sed -n "s/^$1=//p" src/main/resources/system-config.properties; }
exec mvn -B jetty:run -Dhttp.port="$(setting http.port)" -Dhttps.port="$(setting https.port)"
