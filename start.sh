#!/usr/bin/env bash
# Starts the client: px.mw.windows.boot.PxBoot, then app.clinical.MainWindow, in the "local"
# environment (server at http://localhost:8080) unless other arguments are given. Needs a display.
# It builds the PxMobileUtils, PxWebcam and PxMobileCanvas stand-ins (stubs/native) and runs in target/run/app, where the
# client's Windows-style paths (C:\, appDir\…) land as plain folders. The run folder gets what an
# installed client holds: the classes as mobileworking.jar (with its JarVersionDate), a plain
# placeholder image under each name of stubs/images/placeholders.txt, and fileslist.txt naming
# those installed files (the software checksum covers them).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native 'target/run/app/C:\'
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o target/native/libPxMobileUtils.so stubs/native/PxMobileUtils.c
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o target/native/libPxWebcam.so stubs/native/PxWebcam.c
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o target/native/libPxMobileCanvas.so stubs/native/PxMobileCanvas.c
root=$PWD
export PATH="$root/stubs/bin:$PATH"
printf 'JarVersionDate: %s\n' "$(date +%Y%m%d%H%M%S)" > target/manifest.txt
jar --create --file target/run/app/mobileworking.jar --manifest target/manifest.txt -C target/classes .
cd target/run/app
png=iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mM4QSJgGNUwqmH4agAA+NpYH360+R8AAAAASUVORK5CYII=
echo "$png" | base64 -d > placeholder.png
folders=$(sed -n 's/^folders: //p' "$root/stubs/images/placeholders.txt")
for folder in $folders; do
	[ "$folder" = 'res\windows\' ] || folder="res\\windows\\$folder\\"
	grep -v '^#\|^folders:' "$root/stubs/images/placeholders.txt" | while IFS= read -r name; do
		[ -e "$folder$name" ] || cp placeholder.png "$folder$name"
	done
done
{ echo /mobileworking.jar; ls -1 | grep -F 'res\windows\' | sed 's|^|/|'; } > fileslist.txt
[ $# -gt 0 ] || set -- -env:local
exec java -Djava.library.path="$root/target/native" \
	--add-exports jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED \
	--add-exports java.base/sun.net.www.protocol.jar=ALL-UNNAMED \
	-cp "mobileworking.jar:$(cat "$root/target/cp.txt")" px.mw.windows.boot.PxBoot "$@"
