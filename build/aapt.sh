#!/bin/bash
# Unpacks the AARs that Maven copied, links the app's resources with theirs through Debian's aapt
# (R for the app and each support package, and resources.ap_), and tells Robolectric where they are.
set -euo pipefail
base=$1
target=$2
res_args=()
packages=()
rm -rf "$target/aar/unpacked"
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
unpack() { # aar, directory its classes go to
    dir="$target/aar/unpacked/$(basename "$1" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$2"; fi
}
for aar in "$target"/aar/main/*.aar; do
    unpack "$aar" "$target/classes"
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aar/test/*.aar; do unpack "$aar" "$target/aar-test-classes"; done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.taltarex.pocketdeco
PROPS
