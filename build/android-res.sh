#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin) before compiling.
# Maven puts no AAR on a class path, so this unpacks each AAR that Maven copied to target/aar/:
# the classes.jar of a main AAR goes into target/classes, that of a test-only AAR into
# target/test-classes. Debian's aapt then links src/main/res with every AAR's res/ against
# framework-res.apk: it writes com.brivatix.R and each AAR package's R to target/generated-sources/aapt,
# and the resource APK that Robolectric loads (named in test_config.properties).
set -euo pipefail
base=$1
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/aapt
work=$target/aar-unpacked
rm -rf "$gen" "$work"
mkdir -p "$gen" "$work" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
if [ -d "$base/src/main/res" ]; then res_args+=(-S "$base/src/main/res"); fi
packages=()
for aar in "$target"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$target/aar/main/$name.aar" ]; then dest=$target/classes; else dest=$target/test-classes; fi
    if [ -f "$dir/classes.jar" ]; then (cd "$dest" && jar xf "$dir/classes.jar" && rm -rf META-INF/MANIFEST.MF); fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # Debian's aapt knows <item type="id"> but not the shorter <id> tag.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I "$framework" -J "$gen" ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brivatix
PROPS
