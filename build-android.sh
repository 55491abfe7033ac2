#!/bin/sh
# Unpacks the AARs that Maven copied (classes onto the class paths), runs aapt for R and the resource
# APK, and writes Robolectric's test_config.properties. Called by the pom in generate-sources.
set -e
T="$1"; B="$(cd "$(dirname "$0")" && pwd)"
unpack() { # $1 = main|test, $2 = classes dir
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aar-x/$1/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
      mkdir -p "$d" "$T/aar-x/$1-classes" && unzip -q -o "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$j" ] && unzip -q -o "$j" -d "$T/aar-x/$1-classes"
      done
    fi
  done
  mkdir -p "$2" && cp -a "$T/aar-x/$1-classes/." "$2/"
}
unpack main "$T/classes"
unpack test "$T/test-classes"
res="-S $B/src/main/res"; pkgs="com.lanrovan.android.financelib:com.lanrovan.guarder:com.soltabex.share"
for d in "$T"/aar-x/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" $res -A "$B/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.lanrovan.android.workovertime
P
