#!/usr/bin/env bash
# Android steps Maven has no plugin for: install aapt when absent, unpack the AARs that copy-dependencies left in target/aars,
# build R and the resource apk with aapt, and write Robolectric's test config.
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
t=target
rm -rf $t/aar
mkdir -p $t/classes $t/test-classes/com/android/tools $t/aar $t/generated-sources/r $t/tmp
res=()
pkgs=(com.example.zyghfeedback com.telnodex.zysdk)
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  case "$name" in monitor-*|espresso-*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  d=$t/aar/$name
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*'; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.zenbevio.ddzjdb
CONF
