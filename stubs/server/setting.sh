#!/usr/bin/env bash
# The stand-in server's setting, made from the URLs in the app's code (SRC): a hosts file for the
# JVM (-Djdk.net.hosts.file) that maps every host they name to 127.0.0.1, a self-signed
# certificate for those hosts (keystore.p12 for the server, truststore.p12 for the app's side)
# and the list of those URLs (urls), where tests and the start find the addresses to serve.
set -euo pipefail
src=$1 out=$2
hosts=$( { grep -rhoE '"https?://[^/":?"]+' "$src" | sed -E 's#"https?://##'
           grep -rhoE 'HOSTNAME = "[^"]+"' "$src" | sed -E 's/.*"(.*)"/\1/'; } | sort -u)
mkdir -p "$out"
src=$(cd "$src" && pwd)
cd "$out"
grep -rhoE '"https?://[^"]+' "$src" | sed 's/^"//' | sort -u > urls
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > hosts
rm -f keystore.p12 truststore.p12 standin.crt
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
  -ext "SAN=$(echo $hosts | sed 's/^/dns:/; s/ /,dns:/g')" \
  -keystore keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias standin -keystore keystore.p12 -storepass changeit -file standin.crt
keytool -importcert -noprompt -alias standin -file standin.crt \
  -keystore truststore.p12 -storetype PKCS12 -storepass changeit
