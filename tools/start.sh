#!/usr/bin/env bash
# The start: runs the stub school service, opens AcessoActivity under Robolectric against it, saves a PNG of
# the screen (target/start.png) and prints its texts, then stops the service.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8080}
node stubs/server/server.js "$PORT" > target-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null; rm -f target-server.log' EXIT
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.1; done
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dtaldenex.server="http://127.0.0.1:$PORT/" "$@"
