#!/usr/bin/env bash
# Runs Maven with the stand-in server up: starts stubs/server/StubServer.java in its own process,
# points the app's JVM at it (hosts file, trust store), runs the given Maven arguments, and stops
# the server again.
#   bash tools/run.sh -B test                 the tests
#   bash tools/run.sh -q test -Dtest=StartApp the app's start
set -euo pipefail
cd "$(dirname "$0")/.."
state=target/stub-server
rm -rf "$state" && mkdir -p "$state"
java stubs/server/StubServer.java stubs/server "$state" > "$state/console.log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 120); do
  [ -f "$state/ready" ] && break
  kill -0 $server 2>/dev/null || { cat "$state/console.log"; exit 1; }
  sleep 0.5
done
[ -f "$state/ready" ] || { echo "stand-in server did not start"; cat "$state/console.log"; exit 1; }
mvn "$@" "-Dnet.args=-Djdk.net.hosts.file=$PWD/$state/hosts -Djavax.net.ssl.trustStore=$PWD/$state/truststore.p12 -Djavax.net.ssl.trustStorePassword=stubserver -Djavax.net.ssl.trustStoreType=PKCS12"
