#!/usr/bin/env bash
# Unpacks each aar (its classes beside the app's own, its res/ for aapt), then writes R for the app and
# for each library package whose R is read, the resource apk, and the config Robolectric reads.
# Arguments: project dir, build dir.
set -euo pipefail
base=$1; out=$2
app=welbero.player20.musicmate.playermusic.mate20
unpack() { # aar folder, classes folder
  mkdir -p "$2"
  for a in $(find "$1" -name "*.aar"); do
    d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
  done
}
unpack "$out/aar/main" "$out/classes"
if [ -d "$out/aar/test" ]; then unpack "$out/aar/test" "$out/test-classes"; fi
res=(-S "$base/src/main/res")
pkgs=(com.dalrarix.lib com.afollestad.appthemeengine com.zjsoft.funnyad net.steamcrafted.materialiconlib android.support.v7.preference)
for m in $(find "$out/aar/main" -name AndroidManifest.xml | sort); do
  d=$(dirname "$m")
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)")
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v "^$app\$" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" --extra-packages "$extra"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$app
P
