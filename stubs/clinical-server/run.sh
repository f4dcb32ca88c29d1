#!/usr/bin/env bash
# Stand-in for the clinical server, not part of the product: compiles the stand-in against the
# client's classes (target/classes, built by ./start.sh or `mvn -q compile`) and starts it on
# 127.0.0.1:<port> (default 18080). Point the client at it with
#   ./start.sh -env:bespoke:http://127.0.0.1:<port>
# It reads data/users.xml and seeds its store from data/seed/*.xml on the first start; what the
# client saves is kept in the store folder (default target/server-store; delete it to reseed).
# `run.sh hash <password>` prints a Salt/Hash pair for data/users.xml.
set -euo pipefail
cd "$(dirname "$0")/../.."
[ target/cp.txt -nt pom.xml ] || mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
cp="target/classes:$(cat target/cp.txt)"
mkdir -p target/server
javac -nowarn -d target/server -cp "$cp" $(find stubs/clinical-server -name '*.java')
if [ "${1:-}" = hash ]; then
	exec java -cp "target/server:$cp" standin.ClinicalServer hash "$2"
fi
# It runs in its store folder, where the Android reference database it builds keeps its working folders.
root=$PWD data=$(realpath "${2:-stubs/clinical-server/data}") store=$(realpath -m "${3:-target/server-store}")
mkdir -p "$store" && cd "$store"
exec java -cp "$root/target/server:$root/$cp" standin.ClinicalServer "${1:-18080}" "$data" "$store"
