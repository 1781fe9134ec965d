#!/bin/bash
# Puts the classes of the AARs (which Maven leaves off the class path) into target/classes and
# builds R and the resource package with aapt from src/main/res, the AARs' res and src/main/assets.
set -e
cd "$(dirname "$0")"
out=target
gen=$out/generated-sources/r
mkdir -p $out/classes $gen
res=()
packages=()
for aar in $out/aars/*.aar; do
    dir=$out/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $out/classes
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=($(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $gen \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $out/shivsena.ap_
