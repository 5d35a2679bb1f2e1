#!/bin/bash
# Run by exec-maven-plugin in generate-sources (cwd = project basedir), after
# maven-dependency-plugin copied every aar dependency to target/aar/<scope>/*.aar.
#  1. unzips each aar; its classes.jar (+ libs/*.jar) is extracted into target/classes
#     (test-scope aars: target/test-classes), which javac and surefire already have on the class path;
#  2. Debian's aapt compiles src/main/res + the res/ of every compile/runtime aar into
#     target/resources.ap_ (resources.arsc, binary manifest, assets/) and writes R.java for the
#     app and for every aar package (--extra-packages), all with the same ids;
#  3. writes com/android/tools/test_config.properties, the file Robolectric looks up.
set -euo pipefail
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
X="unzip -qo"; command -v unzip >/dev/null || X="${JAVA_HOME:+$JAVA_HOME/bin/}jar xf"  # unzip: 5x faster
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target; MANIFEST=$PWD/src/main/AndroidManifest.xml
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"
if ! grep -q '<uses-sdk' "$MANIFEST"; then  # add what Gradle's manifest merger would (else targetSdk=24)
  sed "0,/<application/s//<uses-sdk android:minSdkVersion=\"${MIN_SDK:-21}\" android:targetSdkVersion=\"${TARGET_SDK:-35}\" \/>\n    <application/" \
    "$MANIFEST" > "$T/AndroidManifest.xml"
  MANIFEST=$T/AndroidManifest.xml
fi
RES=(-S src/main/res); PKGS=()
for aar in "$T"/aar/*/*.aar; do
  [ -f "$aar" ] || continue
  scope=$(basename "$(dirname "$aar")"); d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && $X "$aar")
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && $X "$j"); fi
  done
  case $scope in compile|runtime) ;; *) continue ;; esac
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt2-only shorthand <id name="x"/> (lifecycle, savedstate) -> aapt1's <item type="id" .../>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then  # library code reads its own R class -> generate it
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sed '/^$/d' | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -I "$FW" -M "$MANIFEST" "${RES[@]}" "${ASSETS[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
PROPS
