#!/usr/bin/env bash
# The resource step of the Maven build (generate-sources). It unpacks the AARs that
# copy-dependencies put in target/aar and puts their classes in target/classes, where kotlinc,
# javac and surefire see them. It links the app's res/ with theirs into one resource apk with
# Debian's aapt, which also writes the library R classes; the app's own R stays R.java. Last it
# tells Robolectric where the apk and the manifest are.
set -euo pipefail
cd "$(dirname "$0")"
out=target
rm -rf $out/aar-unpacked $out/generated-sources/aapt
mkdir -p $out/aar-unpacked $out/classes $out/generated-sources/aapt $out/test-classes/com/android/tools
res=()
packages=()
for aar in $out/aar/*.aar; do
  dir=$out/aar-unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $out/classes; fi
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither <id name="x"/> nor a format on an android: attribute.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -m -J $out/generated-sources/aapt \
  -F $out/resources.ap_
rm $out/generated-sources/aapt/com/alnetor/minirobot/R.java
cat > $out/test-classes/com/android/tools/test_config.properties <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.alnetor.minirobot
CONFIG
