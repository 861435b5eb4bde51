#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, resources beside them), then runs
# Debian's aapt over the app's and the libraries' resources: it writes R.java for the app and for
# every library package, the resource table target/resources.ap_, and Robolectric's test config.
# Arguments: project dir, build dir, framework-res.apk.
set -euo pipefail
base=$1; target=$2; framework=$3
aars=$target/aars; unpacked=$target/aars-unpacked; gen=$target/generated-sources/r
mkdir -p "$unpacked" "$target/classes" "$gen" "$target/test-config/com/android/tools"
res_args=(); packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" ${assets[@]+"${assets[@]}"} -I "$framework" \
  --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.obriria.tradejini
PROPS
