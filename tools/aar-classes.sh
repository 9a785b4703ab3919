#!/bin/sh
# usage: aar-classes.sh AAR_DIR CLASSES_DIR TEST_CLASSES_DIR MAIN_DIR
# 1. every AAR copied to AAR_DIR by maven-dependency-plugin: classes.jar + libs/*.jar -> CLASSES_DIR
#    (Maven puts the output dir first on the compile and test class paths: kotlinc, javac, surefire see it)
# 2. MAIN_DIR/res (the app's resources, first) and the res/ of all AARs -> Debian's aapt (framework-res
#    API 29) -> R.java for the app's packages and every library package (--extra-packages), compiled
#    into CLASSES_DIR; resources.ap_ + test_config.properties for Robolectric.
# Each step is skipped when its inputs have not changed since the last run.
set -e
aars="$1"; out="$2"; tout="$3"; main="$4"; fw=/usr/share/android-framework-res/framework-res.apk
manifest="$main/AndroidManifest.xml"; abs=$(cd "$aars/.." && pwd); gen="$abs/aapt-gen"
mkdir -p "$out" "$tout/com/android/tools" "$abs/assets"
stamp1=$(ls -l "$aars" | md5sum | cut -d' ' -f1)
if [ "$(cat "$abs/aar.stamp" 2>/dev/null)" != "$stamp1" ] || [ ! -f "$out/androidx/core/R.class" ]; then
  for a in "$aars"/*.aar; do
    [ -e "$a" ] || continue
    d="${a%.aar}.x"; rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$a" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/versions/*' 'module-info.class' -d "$out" 2>/dev/null || true
    done
  done
  # aapt v1 (framework-res API 29) rejects aapt2-era resources: rewrite them (see aapt1_fix.py)
  python3 "$(dirname "$0")/aapt1_fix.py" "$aars"/*.x
  echo "$stamp1" > "$abs/aar.stamp"; rm -f "$abs/res.stamp"
fi
stamp2=$( (cat "$manifest"; find "$main/res" "$main/assets" -type f 2>/dev/null | sort | xargs cat) | md5sum | cut -d' ' -f1)
if [ "$(cat "$abs/res.stamp" 2>/dev/null)" != "$stamp2" ] || [ ! -f "$out/com/evrizo/mobile/android/evrizo/R.class" ]; then
  S="-S $main/res"; P="com.evrizo.mobile.android"
  for d in "$aars"/*.x; do
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && P="$P:$pkg"
    [ -d "$d/res" ] && S="$S -S $d/res"
  done
  rm -rf "$gen"; mkdir -p "$gen"
  A=""; [ -d "$main/assets" ] && A="-A $main/assets"
  aapt package -f -m --auto-add-overlay --non-constant-id -M "$manifest" -I "$fw" $S $A -J "$gen" \
       --extra-packages "$P" -F "$abs/resources.ap_"
  python3 "$(dirname "$0")/r_lstar.py" $(find "$gen" -name R.java)
  javac -nowarn -d "$out" $(find "$gen" -name R.java)
  rm -rf "$abs/assets"; mkdir -p "$abs/assets"; [ -d "$main/assets" ] && cp -r "$main/assets/." "$abs/assets/"
  echo "$stamp2" > "$abs/res.stamp"
fi
printf 'android_resource_apk=%s/resources.ap_\nandroid_merged_manifest=%s\nandroid_merged_assets=%s/assets\nandroid_custom_package=com.evrizo.mobile.android.evrizo\n' \
  "$abs" "$(cd "$main" && pwd)/AndroidManifest.xml" "$abs" > "$tout/com/android/tools/test_config.properties"
