#!/usr/bin/env bash
# Unpacks the copied libraries: each AAR into target/aar/<name>, its classes.jar and libs/*.jar and
# each plain jar into target/classes (kept whole, .kotlin_module files too). Then aapt links the
# app's resources with every library's into target/resources.ap_ and writes R for the app and each
# library package into target/generated-sources/r.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes aar generated-sources/r
for f in deps/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d classes; done
done
for f in deps/*.jar; do unzip -qo "$f" -d classes; done
res=() packages=()
for d in aar/*; do
  [ -s "$d/R.txt" ] || continue
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay --non-constant-id -M ../../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../../src/main/res "${res[@]}" \
  -J generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
