#!/usr/bin/env bash
# Stand-in host runner, not part of the product: builds the client (target/classes), the stand-in
# platform and the examples (target/test-classes), and runs one example of the MobileScreen front
# ends on the stand-in platform, in target/run/example (a device folder of its own; FRESH=1 wipes
# it first). Usage: stubs/platform/example.sh <Example> [args]   e.g. PatientAppExample,
# ClinicianAppExample, TestScreensExample, PatientAccountsJob signup. The stand-in server must be
# running (stubs/clinical-server/run.sh 18080). Its console lines start with [example]/[platform];
# the client's own log goes to target/run/example/example.log.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
cp="target/classes:$(cat target/cp.txt)"
mkdir -p target/test-classes target/native
javac -nowarn -encoding UTF-8 -d target/test-classes -cp "$cp" -sourcepath stubs src/test/java/app/clinical/examples/*.java 2>&1 | grep -v '^Note:' || true
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
[ -f target/native/libPxMobileUtils.so ] || gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o target/native/libPxMobileUtils.so stubs/native/PxMobileUtils.c
[ "${FRESH:-0}" = 1 ] && rm -rf target/run/example
mkdir -p 'target/run/example/C:\'
root=$PWD
printf 'JarVersionDate: %s\n' "$(date +%Y%m%d%H%M%S)" > target/manifest.txt
jar --create --file target/run/example/mobileworking.jar --manifest target/manifest.txt -C target/classes .
: > target/run/example/example.log
cd target/run/example
java -Djava.awt.headless=true -Djava.library.path="$root/target/native" \
	--add-exports jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED \
	--add-exports java.base/sun.net.www.protocol.jar=ALL-UNNAMED \
	-cp "$root/target/test-classes:mobileworking.jar:$(cat "$root/target/cp.txt")" "app.clinical.examples.$1" "${@:2}" \
	> example.log 2>&1 &
pid=$!
tail -n +1 -f example.log --pid=$pid | grep --line-buffered -a '^\[example\]\|^\[platform\]'
wait $pid
