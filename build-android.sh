#!/usr/bin/env bash
# The Android part of `mvn test` (run by exec-maven-plugin in generate-sources): installs aapt when
# missing, jetifies the support-library AARs, unpacks every AAR's classes onto the class path, links
# the resources with aapt into R sources and target/resources.ap_, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
repo=${1:-$HOME/.m2/repository}
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f $FRAMEWORK ] || need="$need android-framework-res"
command -v unzip >/dev/null || need="$need unzip"
if [ -n "$need" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need >/dev/null
fi

X=$T/aar/x
if [ ! -f $X/.done ] || [ pom.xml -nt $X/.done ] || [ $0 -nt $X/.done ]; then
  rm -rf $X; mkdir -p $X/jetified $T/classes $T/test-classes
  pairs=()
  for aar in $T/aar/main/*.aar; do
    unzip -q -o "$aar" classes.jar -d $X/probe 2>/dev/null || continue
    if unzip -p $X/probe/classes.jar | grep -acE 'android/support/(v7|design|annotation|v4/view|v4/widget|v4/content|v4/app/Fragment)' >/dev/null; then
      pairs+=("$aar" "$X/jetified/$(basename "$aar")")
    fi
  done
  if [ ${#pairs[@]} -gt 0 ]; then
    mvn -B -q -f tools/jetifier/pom.xml -Dmaven.repo.local="$repo" dependency:build-classpath \
      -Dmdep.outputFile=$T/jetifier.cp >/dev/null
    java -cp "$(cat $T/jetifier.cp)" tools/jetifier/Jetify.java "${pairs[@]}" 2>/dev/null
  fi
  for kind in main test; do
    out=$T/classes; [ $kind = test ] && out=$T/test-classes
    for aar in $T/aar/$kind/*.aar; do
      d=$X/$kind/$(basename "$aar" .aar)
      [ -f "$X/jetified/$(basename "$aar")" ] && aar=$X/jetified/$(basename "$aar")
      mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
      done
      if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
        find "$d/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
      fi
    done
  done
  touch $X/.done
fi

res=(-S src/main/res); pkgs=(); mkdir -p $T/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
for d in $X/main/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -I $FRAMEWORK -M src/main/AndroidManifest.xml "${res[@]}" \
  -A $T/assets --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
  "$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
