#!/usr/bin/env bash
# Called by the pom (generate-sources), from the project's root.
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/<scope>/, puts their classes on
# the class paths, mends what Debian's aapt (v1, Android 10) can't read in their resources, runs aapt
# over src/main/res and the libraries' res (R.java for each package, target/app.ap_), and writes the
# file through which Robolectric finds the manifest and the resources.
set -euo pipefail
T=target
AAR=$T/aar
X=$AAR/x
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PKG=com.evlanex.securities.mBroker
# R packages the code imports beside the app's own.
OWN_EXTRA=mbroker.quote.ui:mobile.broker

mkdir -p $T/classes $T/test-classes $T/generated-sources/r
# The JVM hosts file of the tests: the data hosts on a loopback address of this checkout's own
# (127.0.0.2-201, from its path), so that two checkouts can run their HTTP stand-ins on port 80 at once.
N=$(( $(printf %s "$PWD" | cksum | cut -d' ' -f1) % 200 + 2 ))
sed "/ localhost$/! s/^127\.0\.0\.1 /127.0.0.$N /" stubs/server/resources/stubs/http/hosts > $T/hosts
# Up to date while the pom, the manifest, the res and this script are older than the .ap_.
if [ -f $T/app.ap_ ] && [ -z "$(find pom.xml src/main/AndroidManifest.xml src/main/res build/res.sh -newer $T/app.ap_ 2>/dev/null | head -1)" ]; then
  exit 0
fi

rm -rf $X
for scope in compile runtime test; do
  [ -d $AAR/$scope ] || continue
  for f in $AAR/$scope/*.aar; do
    name=$(basename "$f" .aar)
    d=$X/$scope/$name
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    dest=$T/classes
    [ $scope = test ] && dest=$T/test-classes
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d $dest -x 'META-INF/*'
    done
  done
done

# Fix-ups of the libraries' res for aapt v1.
for res in $X/*/*/res; do
  # a. API 31+ resources (system colours, android:lStar) that the API 29 framework lacks
  rm -rf "$res"/*-v3[0-9]*
  # b. aapt2's <id name=".."/> shorthand
  # c. format on android: attrs redefines them
  # d. android:lStar (API 31) becomes a local attr of the same field name
  # e. fractions in <dimen>
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
    s{<attr name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;
    s{<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;'
  # f. forward references to ids outside values
  find "$res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
done

args=(-S src/main/res)
extra=$OWN_EXTRA
for scope in compile runtime; do
  [ -d $X/$scope ] || continue
  for d in $X/$scope/*; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      args+=(-S "$d/res")
      p=$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$d/AndroidManifest.xml")
      extra="$extra:$p"
    fi
  done
done

mkdir -p src/main/res
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I $FRAMEWORK \
  "${args[@]}" \
  --extra-packages "$extra" \
  ${assets[@]+"${assets[@]}"} \
  -J $T/generated-sources/r \
  -F $T/app.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=$PKG
EOF
