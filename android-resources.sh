#!/bin/bash
# Unpacks the aar dependencies that maven-dependency-plugin copied to TARGET/aar-files, puts their
# classes on the compile and test class paths, and makes R and the resource apk with Debian's aapt.
# Usage: android-resources.sh TARGET
set -euo pipefail
target=$1
base=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/tmp" \
  "$target/generated-sources/r"
rm -rf "$target/aar"

# Packages whose R class the first commit already holds.
own_r=" androidx.cardview com.solvolia.connectionfactory sqip.verifybuyer "
res_dirs=()
packages=(sqip.internal)

unpack() {  # aar, folder for its classes
  local aar=$1 classes=$2 dir
  dir="$target/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
  done
  if [ "$classes" = "$target/classes" ] && [ -d "$dir/res" ]; then
    # aapt v1 does not know AAPT2's short <id name="x"/> form.
    find "$dir/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    res_dirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      local package
      package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      case "$own_r" in *" $package "*) ;; *) packages+=("$package") ;; esac
    fi
  fi
  return 0
}

for aar in "$target"/aar-files/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar-files/test/*.aar; do
  [ -f "$target/aar-files/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_dirs[@]}" \
  --custom-package com.privador.android.sdk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.privador.android.sdk
EOF
