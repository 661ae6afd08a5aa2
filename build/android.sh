#!/usr/bin/env bash
# Unpacks the AARs that the pom copied, puts their classes on the class path, and makes R and the
# binary resources with Debian's aapt; then tells Robolectric where they are.
set -euo pipefail
base=$1; target=$2
aars=$target/aars; gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
res=(); pkgs=()
for aar in "$aars"/*.aar "$aars"/test/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  case "$aar" in */test/*) out=$target/test-classes ;; *) out=$target/classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  [ "$out" = "$target/classes" ] || continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
PROPS
