#!/bin/sh
# Builds the native detector stand-in (cardio_detector.c) under the library names DetectorNativeMethods loads.
# Usage: build.sh OUTPUT_DIR JAVA_HOME
set -e
out="$1"; jdk="$2"
mkdir -p "$out"
for lib in cardioDecider cardioRecognizer opencv_core opencv_imgproc; do
    cc -shared -fPIC -O1 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$lib.so" "$(dirname "$0")/cardio_detector.c"
done
