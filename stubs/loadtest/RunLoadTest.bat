#!/usr/bin/env bash
# Stand-in for RunLoadTest.bat, the Windows batch file that PxLoadTestLauncher starts (it is not in
# the tree): runs app.windows.screen.test.PxLoadTest <environment> <users file> <messages file>
# with the client's classes (target/classes, built by ./start.sh or `mvn -q compile`).
# The launcher's fixed environment env:caliban names a remote host; here the setting LOADTEST_ENV
# (default env:bespoke:http://127.0.0.1:18080, the stand-in clinical server) takes its place.
# Each run works in its own folder, target/loadtest/<users file name>, where the client's
# Windows-style paths (C:\ …) land as plain folders, so runs started together keep their stores apart.
# As ./start.sh does for the client, the folder gets the classes as mobileworking.jar (with its
# JarVersionDate) and fileslist.txt naming it, which the software checksum reads.
set -euo pipefail
env_arg=$1
[ "$env_arg" = env:caliban ] && env_arg=${LOADTEST_ENV:-env:bespoke:http://127.0.0.1:18080}
users=$(readlink -f -- "$2")
messages=$(readlink -f -- "$3")
root=$(cd "$(dirname "$(readlink -f -- "$0")")/../.." && pwd)
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
if [ ! -f "$root/target/native/libPxMobileUtils.so" ]; then
	mkdir -p "$root/target/native"
	gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
		-o "$root/target/native/libPxMobileUtils.so" "$root/stubs/native/PxMobileUtils.c"
fi
name=$(basename "$users" .csv)
run="$root/target/loadtest/${name##*\\}"
mkdir -p "$run/C:\\"
cd "$run"
printf 'JarVersionDate: %s\n' "$(date +%Y%m%d%H%M%S)" > manifest.txt
jar --create --file mobileworking.jar --manifest manifest.txt -C "$root/target/classes" .
echo /mobileworking.jar > fileslist.txt
exec java -Xmx384m -Djava.library.path="$root/target/native" \
	--add-exports jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED \
	-cp "mobileworking.jar:$(cat "$root/target/cp.txt")" \
	app.windows.screen.test.PxLoadTest "$env_arg" "$users" "$messages"
