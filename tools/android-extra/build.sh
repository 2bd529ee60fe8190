#!/bin/bash
# Builds the tiny resource package `android` (id 0x01) that declares the framework names newer than API 29 which the
# AARs use (attr/lStar, 65 color/system_*), pinned to their real ids; aapt gets it as an extra -I before framework-res.apk:
#   aapt package -f -x -M tools/android-extra/AndroidManifest.xml -S tools/android-extra/res -F target/android-extra/android-extra.apk
# Run from the checkout root.
set -e
mkdir -p target/android-extra
aapt package -f -x -M tools/android-extra/AndroidManifest.xml -S tools/android-extra/res -F target/android-extra/android-extra.apk
