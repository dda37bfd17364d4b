#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to TARGET/aars onto the class path and runs aapt over the
# app's resources and theirs: R.java for the compile, TARGET/resources.ap_ and the
# test_config.properties that Robolectric reads.
set -euo pipefail
target=${1:-target}
root=$(pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-x"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-x/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    # test-only AARs (androidx.*, which Robolectric brings) go into the test class path
    case "$name" in androidx.*) classes="$target/test-classes" ;; *) classes="$target/classes" ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
    case "$name" in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
done
# the stand-ins in stubs/ keep their own resources (stubs/res) and R packages
[ -d stubs/res ] && res_args=(-S stubs/res "${res_args[@]}")
packages+=(com.tapadoo.android)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${assets[@]}" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
abs=$(cd "$target" && pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$abs/resources.ap_
android_custom_package=com.garrenia.xuanwheel
PROPS
