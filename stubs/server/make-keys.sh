#!/usr/bin/env bash
# Stand-in for the app's backend: makes the TLS key store of standin.StandInServer and the trust
# store that the app's JVM uses for it (the commands of StandInServer.java's top comment).
# Usage: bash stubs/server/make-keys.sh <dir>   -> <dir>/server.p12, <dir>/server.crt, <dir>/truststore.p12
# (password "changeit"); does nothing when <dir>/truststore.p12 is already there.
set -euo pipefail
dir="${1:?usage: make-keys.sh <dir>}"
[ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/server.crt"
san="dns:sdk.example,dns:123.sdk.example,dns:log.example,dns:localhost,ip:127.0.0.1"
for h in sim-market numbers-market linemarket service appservice api-host adsite rahnama lineshop market; do
    san="dns:www.$h.example,$san"
done
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.sim-market.example" \
    -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit -ext "SAN=$san"
keytool -exportcert -alias standin -rfc -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.crt"
keytool -importcert -noprompt -alias standin -file "$dir/server.crt" -storetype PKCS12 \
    -keystore "$dir/truststore.p12" -storepass changeit
