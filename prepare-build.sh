#!/usr/bin/env bash
# Run by Maven at generate-sources. Unpacks the AARs (their classes into target/classes), makes R
# and the resource package with aapt, writes Robolectric's test config, and lays out
# target/app-src: src/main/java less the files named in the pom's excluded.sources ($1).
set -e
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
# The app's own classes are always compiled afresh, so a file left out leaves no stale class.
rm -rf target/classes/com/daltetix target/classes/unnamed
S=""; P=""
for f in target/aar-files/*.aar; do
  d=target/aars/$(basename "$f" .aar)
  if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../../../$f")
    [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar")
    # Debian's aapt reads ids only in the <item type="id"> form.
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && S="$S -S $d/res"
  P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
rm -rf target/classes/META-INF/*.kotlin_module.aar 2>/dev/null || true
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res $S --auto-add-overlay \
  --extra-packages "${P#:}" -I "$FRAMEWORK" -J target/generated-sources/r -F target/res.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/res.ap_
android_custom_package=com.daltetix.consultation
EOT
rm -rf target/app-src
cp -al src/main/java target/app-src
echo "$1" | sed 's/#.*//' | while read -r path _; do
  [ -n "$path" ] && rm -f "target/app-src/$path"
done
exit 0
