#!/usr/bin/env bash
# Starts the app: the server replacement (stubs/api/server.py) on this machine, the app under Robolectric
# pointed at it through the api.domain setting (manifest's Application class, then the launcher activity,
# whose screen texts are printed), then stops the server again.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8765}
python3 stubs/api/server.py "$port" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dapi.domain="http://127.0.0.1:$port/api/"
