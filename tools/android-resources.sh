#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class paths and makes R with aapt.
# target/aar-runtime.txt and target/aar-test.txt are ':'-separated AAR paths written by dependency:build-classpath.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r $T/aar-ids/values
runtime=$(tr ':' '\n' < $T/aar-runtime.txt | sed '/^$/d')
testonly=$(tr ':' '\n' < $T/aar-test.txt | sed '/^$/d' | grep -vxF -f <(echo "$runtime") || true)
unpack() { # aar, classes dir
  local d=$T/aars/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    find "$d/res" -name '*.xml' -print0 2>/dev/null | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g'
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  echo "$d"
}
resargs=() ; pkgs=()
ids=$T/aar-ids/values/ids.xml
echo '<resources>' > $ids.tmp
for a in $runtime; do
  d=$(unpack "$a" $T/classes)
  [ -d "$d/res" ] && resargs+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    awk '$2=="id"{print "  <item type=\"id\" name=\""$3"\"/>"}' "$d/R.txt" >> $ids.tmp
  fi
done
for a in $testonly; do unpack "$a" $T/test-classes > /dev/null; done
sort -u $ids.tmp | grep -v '^<resources>' > $ids.body; { echo '<resources>'; cat $ids.body; echo '</resources>'; } > $ids; rm -f $ids.tmp $ids.body
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${resargs[@]}" -S $T/aar-ids --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
