#!/usr/bin/env bash
# Run by Maven (generate-sources): lays out the sources the build compiles in <out>:
# every file of src/main/java but those that <excluded list> names (one path under src/main/java a line;
# the word "none" instead of a file compiles them all), and every file of stubs/.
# usage: prepare-sources.sh <basedir> <out> <excluded list | none>
set -euo pipefail
base=$1; out=$2; list=$3
rm -rf "$out"; mkdir -p "$out"
cp -r "$base/src/main/java/." "$out/"
if [ -d "$base/stubs" ]; then cp -r "$base/stubs/." "$out/"; fi
n=0
if [ "$list" != none ] && [ -f "$list" ]; then
  while IFS= read -r f; do
    [ -n "$f" ] || continue
    rm -f "$out/$f"; n=$((n + 1))
  done < "$list"
fi
echo "prepare-sources.sh: $(find "$out" -name '*.kt' -o -name '*.java' | wc -l) source files, $n left out"
