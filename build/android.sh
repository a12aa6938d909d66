#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes,
# compiles src/main/res with the AARs' resources through Debian's aapt (v1), compiles the R classes
# apart from the sources, and tells Robolectric where the manifest and the resource apk are.
#   build/android.sh ANDROID_ALL_JAR FRAMEWORK_RES_APK
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
android_all=$1 framework=$2
target=$here/target
main=$here/src/main
cd "$target"
mkdir -p aar classes r-src test-classes/com/android/tools

# 1. Unpack each AAR once; its classes.jar and libs/*.jar go into target/classes
for aar in aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=aar/$name
  [ -f "$dir/.done" ] && [ -f "classes/.unpacked-$name" ] && continue
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d classes -x 'META-INF/MANIFEST.MF'
  done
  # aapt v1 reads neither <id name=..> in values, nor format= on android: attributes in a
  # declare-styleable, nor @id/ before its @+id/ in a layout: write them the old way
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  touch "$dir/.done" "classes/.unpacked-$name"
done

# 2. aapt: the app's resources over the libraries' ones, one R for each package
res_args=(-S "$main/res")
packages=(sollatix.com.ndfilterexpert sollatix.com.timerlibrary lib.core.timer app.license)
for dir in aar/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
rm -rf r-src && mkdir -p r-src
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J r-src -F resources.ap_

# 3. The R classes are huge: javac compiles them apart from the main sources
find r-src -name R.java > r-sources.txt
javac -nowarn -encoding UTF-8 -source 8 -target 8 -cp "$android_all" -d classes @r-sources.txt 2>&1 \
  | grep -v '^warning: \[options\]\|^[0-9]* warning' || true

# 4. Robolectric's view of the app
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=sollatix.com.ndfilterexpert.pro
PROPS
