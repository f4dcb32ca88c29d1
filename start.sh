#!/usr/bin/env bash
# Starts the client: px.mw.windows.boot.PxBoot, then app.clinical.MainWindow, in the "local"
# environment (server at http://localhost:8080) unless other arguments are given. Needs a display.
# It builds the PxMobileUtils stand-in (stubs/native) and runs in target/run/app, where the
# client's Windows-style paths (C:\, appDir\…) land as plain folders.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native 'target/run/app/C:\'
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o target/native/libPxMobileUtils.so stubs/native/PxMobileUtils.c
root=$PWD
cd target/run/app
[ $# -gt 0 ] || set -- -env:local
exec java -Djava.library.path="$root/target/native" \
	--add-exports jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED \
	--add-exports java.base/sun.net.www.protocol.jar=ALL-UNNAMED \
	-cp "$root/target/classes:$(cat "$root/target/cp.txt")" px.mw.windows.boot.PxBoot "$@"
