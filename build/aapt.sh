#!/usr/bin/env bash
# Runs aapt on the app's resources and on those of the support library's AARs (in target/aars),
# writing R.java for the app and for each library package. Each AAR's classes go into
# target/classes, where they are compiled against and loaded, as an app's build merges them.
set -euo pipefail
aapt="$1" framework="$2" r_dir="$3" res_apk="$4"
cd "$(dirname "$0")/.."
mkdir -p "$r_dir" "$(dirname "$res_apk")" target/classes
res=() packages=()
for aar in target/aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
"$aapt" package -f -m --auto-add-overlay --extra-packages "$extra" -J "$r_dir" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$framework" -F "$res_apk"
