#!/usr/bin/env bash
# Starts the school server stand-in with stubs/school-data.json, then the app under Robolectric
# from its launcher screen; each screen reached is written to target/screens/ and its texts printed.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java -Djdk.net.hosts.file=stubs/hosts -cp "target/classes:$(cat target/cp.txt)" school.SchoolServer stubs/school-data.json &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -B -q surefire:test -Dtest=LaunchApp
