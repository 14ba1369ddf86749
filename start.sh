#!/usr/bin/env bash
# The start: builds, runs the backend stand-in on 127.0.0.1:8931, then the game under Robolectric with the
# JVM's HTTP proxy pointed at the stand-in; stops the stand-in afterwards (one already running is used and kept).
# Usage: bash start.sh ["Method arg arg;Method arg"] [activity class, UnityPlayerActivity by default] [link it is opened with]
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
if ! (exec 3<>/dev/tcp/127.0.0.1/8931) 2>/dev/null; then
  java -cp "target/classes:$(cat target/classpath.txt)" com.telnodex.backend.BackendStandIn 8931 > target/backend.log 2>&1 &
  backend=$!
  trap 'kill $backend' EXIT
  sleep 1
fi
mvn -B surefire:test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false \
  -Dgame.calls="${1:-}" -Dgame.activity="${2:-com.zenbevio.ddzjdb.UnityPlayerActivity}" -Dgame.link="${3:-}" \
  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8931 | grep -vE '^\[INFO\] *$|Download'
