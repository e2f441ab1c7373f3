#!/bin/bash
# Build step run by pom.xml (generate-sources): unpacks the AARs that Maven copied into target/aar and
# target/aar-test, puts their classes on the class paths (target/classes, target/test-classes), makes R.java
# for the app and every AAR package with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1
cd "$base/target"
mkdir -p classes test-classes generated-sources/r test-classes/com/android/tools
for kind in aar aar-test; do
  [ -d "$kind" ] || continue
  dest=$PWD/classes; [ "$kind" = aar-test ] && dest=$PWD/test-classes
  for f in "$kind"/*.aar; do
    [ -f "$f" ] || continue
    d=${f%.aar}
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; (cd "$d" && "$JAVA_HOME/bin/jar" xf "../$(basename "$f")")
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$dest"
    done
  done
done
res=(); pkgs=()
for d in aar/*/; do
  # androidx.core (brought by androidx.work) defines the same attributes as support-compat: its R comes from those
  [ -d "$d/res" ] && [ "$d" != aar/androidx.core.core/ ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.ap_
android_custom_package=cn.elvenia.jishulink
EOT
