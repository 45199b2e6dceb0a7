#!/usr/bin/env bash
# Unpacks the AAR dependencies for a plain Maven build and runs Debian's aapt (see README.md).
#   main: classes.jar (+ libs/*.jar) of each AAR into target/classes, then aapt makes R (app + the AARs' packages)
#         and target/careworker.apk (resources, manifest, assets) that Robolectric loads.
#   test: the test-scope AARs' classes into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
case "$1" in
  main) AARS=$T/aar; OUT=$T/classes ;;
  test) AARS=$T/aar-test; OUT=$T/test-classes ;;
esac
mkdir -p "$OUT" "$T/aar-x"
res=() pkgs=()
for aar in "$AARS"/*.aar; do
  [ -e "$aar" ] || continue
  x=$T/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$x" ]; then
    mkdir -p "$x" && unzip -q -o "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$OUT" -x 'META-INF/*'
    done
  fi
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    res+=(-S "$x/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
[ "$1" = main ] || exit 0
mkdir -p $T/generated-sources/aapt
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/aapt -F $T/careworker.apk ${extra:+--extra-packages "$extra"}
