#!/usr/bin/env bash
# Makes R.java and resources.ap_ with Debian's aapt from src/main/res and each AAR's res/, and
# unpacks each AAR's classes into target/classes, since Maven puts no AAR on a class path.
# Usage (from the project's root, as the pom runs it): bash android-res.sh TARGET_DIR
set -euo pipefail
target=$(cd "$1" && pwd)
aar=$target/aar
rm -rf "$aar/x" "$target/generated-sources/r"
mkdir -p "$aar/x" "$target/classes" "$target/generated-sources/r" "$target/tmp"
res=(-S src/main/res)
pkgs=()
for f in "$aar"/*.aar; do
    d=$aar/x/$(basename "$f" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then (cd "$target/classes" && jar xf "$j"); fi
    done
    if [ -d "$d/res" ]; then
        # aapt 1 takes no <id name="x"/> shorthand.
        find "$d/res" -name '*.xml' -exec sed -i 's/<id \(name="[^"]*"\)\s*\/>/<item type="id" \1\/>/g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${res[@]}"
