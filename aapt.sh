#!/usr/bin/env bash
# generate-sources: unpack the AARs' classes onto the class path (test-only AARs onto the test one),
# then make R and the resource package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p "$1"; out="$(cd "$1" && pwd)"
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
unpack() { # aar, destination
  local tmp="$out/aar-x/$(basename "$1" .aar)"
  rm -rf "$tmp" && mkdir -p "$tmp" && (cd "$tmp" && unzip -qo "$1" 'classes.jar' 'libs/*.jar' 2>/dev/null || true)
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    if [ -e "$jar" ]; then (cd "$2" && unzip -qo "$jar" -x 'META-INF/*' 2>/dev/null || [ $? -le 1 ]); fi
  done
}
for aar in "$out"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  if [ -e "$out/aar/$(basename "$aar")" ]; then unpack "$aar" "$out/classes"; else unpack "$aar" "$out/test-classes"; fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages com.galsatix.jsjklibrary:jst.com.paylibrary
