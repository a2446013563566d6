#!/usr/bin/env bash
# Unpacks the app's AAR dependencies and links the resources with Debian's aapt (API 29 framework).
# Called by Maven at the initialize phase (see pom.xml): $1 = project dir, $2 = build dir.
set -euo pipefail
base=$1 out=$2
aars=$out/aars unpacked=$out/aar-unpacked gen=$out/generated-sources/r
rm -rf "$unpacked" "$gen" && mkdir -p "$unpacked" "$gen" "$out/classes" "$out/test-aar-classes"

# Classes of each AAR (classes.jar and libs/*.jar) go on the class path through target/classes.
resdirs=() packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 reads neither <id name=".."/> (aapt2 only) nor android: attrs redefined with a format.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
    resdirs+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# Test-only AARs (Robolectric's androidx.test:monitor) stay off the app's class path.
for aar in "$out"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  unzip -q -o -p "$aar" classes.jar > "$out/test-aar.jar"
  unzip -qq -o "$out/test-aar.jar" -d "$out/test-aar-classes"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
