#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R with Debian's aapt (run by Maven in generate-sources).
# Usage: android-resources.sh <project dir> <target dir> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; framework=$3
aars=$target/aars
rm -rf "$aars" "$target/test-aar-classes" "$target/generated-sources/r"
mkdir -p "$aars" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"

res_args=(-S "$base/src/main/res")
packages=()

unpack() { # aar, folder for its classes
    local dir=$aars/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'; done
    echo "$dir"
}

compile_aars=$(tr ':' '\n' < "$target/aars-compile.txt")
for aar in $compile_aars; do
    dir=$(unpack "$aar" "$target/classes")
    case "$aar" in */androidx/*) continue ;; esac   # androidx: classes only
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $(tr ':' '\n' < "$target/aars-test.txt"); do
    grep -qxF "$aar" <<< "$compile_aars" || unpack "$aar" "$target/test-aar-classes" > /dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
if ! out=$(aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
        -J "$target/generated-sources/r" -F "$target/resources.ap_" "${res_args[@]}" \
        --extra-packages "$extra" 2>&1); then
    echo "aapt failed:"; echo "$out"; exit 1
fi
