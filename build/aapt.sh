#!/bin/bash
# Unpacks the support library AARs onto the class paths and links the app's resources with aapt,
# writing R for the app and for each library package, and the resource APK Robolectric loads.
set -e
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar"
packages=()
resdirs=()
for scope in main test; do
  [ -d "$target/aars/$scope" ] || continue
  classes="$target/classes"; [ $scope = test ] && classes="$target/test-classes"
  for aar in $(find "$target/aars/$scope" -name '*.aar' | sort); do
    dir="$target/aar/${aar#$target/aars/$scope/}"
    dir="${dir%.aar}"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ $scope = main ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resdirs+=(-S "$dir/res")
    fi
  done
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra" \
  -S src/main/res "${resdirs[@]}" "${assets[@]}"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
