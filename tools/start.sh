#!/bin/bash
# The start: runs the backend replacement on its own, then the app under Robolectric from its
# launcher against it (the host's part only: grant, a GPS fix, time passing); the screen it reaches
# is saved as target/start.png.
set -e
cd "$(dirname "$0")/.."
PORT="${1:-8089}"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
java -cp "target/test-classes:$(cat target/cp.txt)" backend.Backend "$PORT" &
BACKEND=$!
trap 'kill $BACKEND' EXIT
sleep 1
mvn -q -B surefire:test -Dtest=StartApp -Dbackend.port="$PORT" -Dsurefire.failIfNoSpecifiedTests=false
echo "screenshot: target/start.png"
