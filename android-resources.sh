#!/usr/bin/env bash
# Links the app's resources with those of the AARs through Debian's aapt: R for the app
# and for every library package (one set of ids), BuildConfig, the resource APK that Robolectric
# loads and the test_config.properties that points Robolectric at it. The AARs' classes go into
# the output folder, so that they are on the compile and test class paths.
# Usage: android-resources.sh AAR_DIR GENERATED_DIR TARGET_DIR
set -euo pipefail
aars=$1 gen=$2 target=$3
base=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
packages=(com.sydato.apps.evc.android com.sydato.ui com.sydato.ui.themeable com.sydato.chameleon
  com.sydato.common com.sydato.models com.sydato.persistence com.sydato.rest com.sydato.materialscroller)
resdirs=(-S "$base/src/main/res")
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
done
for dir in "$aars"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resdirs+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${packages[*]}")
for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -x "META-INF/*" -d "$target/classes"
done
rm -rf "$gen" && mkdir -p "$gen" "$target/robolectric-config/com/android/tools"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  "${resdirs[@]}" "${assets[@]}" -I "$framework" --extra-packages "$extra" -F "$target/resources.ap_"
for package in com.sydato.android com.sydato.rest; do
  mkdir -p "$gen/${package//.//}"
  cat > "$gen/${package//.//}/BuildConfig.java" <<JAVA
package $package;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.sydato.android";
  public static final String BUILD_TYPE = "debug";
}
JAVA
done
cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.sydato.android
PROPS
