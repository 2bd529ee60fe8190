#!/usr/bin/env bash
# The start command: boots the app under Robolectric from its manifest with the stand-in servers running
# (src/test/java/com/almevio/start/StartApp.kt) and writes target/screens/start.png and start.txt.
# Extra -D options go to Maven, e.g. -Dstart.activity=<class> to open another screen first.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=com.almevio.start.StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
cat target/screens/start.txt
