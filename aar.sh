#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the classes of every AAR (copied to target/aar by
# maven-dependency-plugin) into target/classes, runs aapt once over the app's and the AARs' resources to
# write R for the app and each library package, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes" "$T/aar-x" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  x="$T/aar-x/$name"
  if [ ! -d "$x" ]; then
    mkdir -p "$x"
    unzip -q -o "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$T/classes"
    for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  fi
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    res+=(-S "$x/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus
EOF
