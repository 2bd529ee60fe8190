#!/usr/bin/env bash
# Resources and sources for the Maven build (phase generate-sources): what Gradle's Android plugin does.
# 1. unpack the AARs (classes into target/classes, res fixed for aapt1)
# 2. aapt1 links src/main/res (+ pinned ids of the committed R.java files) with every AAR's res and the
#    assets into target/robolectric/resources.ap_, and writes R for com.almevio.main
# 3. the attr/anim type swap is undone (tools/ResIdRemap.java); R of the AAR packages and com.almevio.glide
# 4. Robolectric's test_config.properties; src/main/java less build/left-out.txt into target/included-src
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/robolectric $T/generated-sources/r $T/generated-test-resources/robolectric/com/android/tools

python3 tools/resbuild.py unpack
# the resource link is skipped when nothing it reads has changed
STAMP=$(cat src/main/AndroidManifest.xml tools/resbuild.py tools/ResIdRemap.java $(find src/main/res src/main/assets tools/android-extra -type f | sort) \
  $(find src/main/java -name R.java | sort) <(ls $T/aar) 2>/dev/null | md5sum | cut -d' ' -f1)
if [ "$(cat $T/robolectric/.stamp 2>/dev/null)" = "$STAMP" ] && [ -f $T/robolectric/resources.ap_ ]; then
  python3 tools/resbuild.py sources
  exit 0
fi
bash tools/android-extra/build.sh
python3 tools/resbuild.py appres

S_ARGS=(-S $T/app-res)
for d in $T/aar/*/res; do
  S_ARGS+=(-S "$d")
done
mkdir -p src/main/assets
rm -rf $T/r-linked && mkdir -p $T/r-linked
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml \
  -I $T/android-extra/android-extra.apk -I $FRAMEWORK \
  "${S_ARGS[@]}" -A src/main/assets \
  -J $T/r-linked --custom-package com.almevio.main \
  --output-text-symbols $T/robolectric -F $T/robolectric/linked.ap_ 2>&1 \
  | grep -v 'entry index beyond type entryCount' || true
test -f $T/robolectric/linked.ap_ || { echo "aapt failed"; exit 1; }

mkdir -p $T/generated-sources/r/com/almevio/main
cp $T/r-linked/com/almevio/main/R.java $T/generated-sources/r/com/almevio/main/R.java
java tools/ResIdRemap.java 01=04,04=01 $T/robolectric/linked.ap_ $T/robolectric/resources.ap_ \
  $T/robolectric/R.txt $T/generated-sources/r/com/almevio/main/R.java
python3 tools/resbuild.py libr

cat > $T/generated-test-resources/robolectric/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/robolectric/resources.ap_
PROPS
python3 tools/resbuild.py sources
echo "$STAMP" > $T/robolectric/.stamp
