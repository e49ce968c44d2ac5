#!/bin/sh
# Starts the game (MainActivity under Robolectric) with the redeem-code server stand-in and
# plays it by typed commands from stdin, one a line; "help" lists them. Usage: ./play.sh [< commands.txt]
set -e
cd "$(dirname "$0")"
PLAY=target/test-classes/com/belletra/jsbc/Play.class
if [ ! -f "$PLAY" ] || [ -n "$(find pom.xml src stubs -newer "$PLAY" | head -n 1)" ]; then
	mvn -B -q -o test-compile </dev/null
fi
if [ ! -f target/play.cp ] || [ pom.xml -nt target/play.cp ]; then
	mvn -B -q -o dependency:build-classpath -Dmdep.outputFile=target/play.cp </dev/null
fi
CP="target/test-classes:target/classes:$(cat target/play.cp)"
for j in target/aar/*/classes.jar; do CP="$CP:$j"; done

cp stubs/com/belletra/stub/redeem-codes.txt target/redeem-codes.txt
java -cp target/classes com.belletra.stub.RedeemServer 18765 target/redeem-codes.txt &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT INT TERM

java -Drobolectric.usePreinstrumentedJars=false -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote \
	-cp "$CP" org.junit.runner.JUnitCore com.belletra.jsbc.Play
