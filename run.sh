#!/bin/sh
# Starts the mod in the stand-in client: ./run.sh [DriverClass]  (under xvfb-run -a without a display).
# Typed lines are chat ('/' runs a client command); the client stops when standard input closes.
set -e
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
mkdir -p run
exec java -Dstandin.gameDir=run \
    -cp "alsavex/target/classes:alsavex/target/test-classes:$(cat alsavex/target/classpath.txt)" \
    standin.loader.Launcher "$@"
