#!/usr/bin/env bash
# Called by the build (pom.xml) with the build folder. Unpacks each AAR that maven-dependency-plugin
# copied into <build>/aar: its classes go onto the classpath (androidx.test.* into test-classes, which
# Robolectric needs), its resources to aapt, which makes R for the app and for each AAR package, and
# <build>/resources.ap_ that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res=(); packages=()
for aar in "$out"/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  classes="$out/classes"
  case "${aar##*/}" in androidx.test.*) classes="$out/test-classes";; esac
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m -J "$out/generated-sources/r" -F "$out/resources.ap_" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")"
