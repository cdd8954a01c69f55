#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of each unpacked AAR on the class
# path, packages the app's and the AARs' resources with Debian's aapt, writes the R classes and
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/aar-res" "$t/generated-sources/r" "$t/classes/com/android/tools"
args=() pkgs=com.bin.david.smarttable
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar) d="$t/aars/$(basename "$a" .aar)"
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  [ -s "$d/R.txt" ] || continue
  pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$t/aar-res/$n"
  # This aapt's reading of newer AAR resources needs three rewrites.
  find "$t/aar-res/$n" -name '*.xml' -path '*/values*' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]*") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
  find "$t/aar-res/$n" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  args+=(-S "$t/aar-res/$n")
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I "$fw" --auto-add-overlay --custom-package com.dordevio.pinyincards --extra-packages "$pkgs" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
# This aapt refuses non-ASCII asset names, so the assets go into the package with jar.
rm -rf "$t/apk-assets" && mkdir -p "$t/apk-assets" && cp -r src/main/assets "$t/apk-assets/assets"
jar --update --no-manifest --file "$t/resources.ap_" -C "$t/apk-assets" assets
cat > "$t/classes/com/android/tools/test_config.properties" <<EOP
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
EOP
