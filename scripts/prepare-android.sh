#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that dependency:copy put in
# target/aars, puts their classes on the compile/test classpath and runs Debian's aapt to make
# R.java (the app's and each library package's) and the resource apk Robolectric loads.
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
# nothing to do when the resource apk is newer than every input
if [ -f "$target/resources.ap_" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$target"/aars* -newer "$target/resources.ap_" | head -1)" ]; then
    exit 0
fi
rm -rf "$target/aar" "$gen"
mkdir -p "$target/aar" "$gen" "$target/classes" "$target/test-classes"
res_args=()
packages=()
for aar in "$target"/aars/*.aar "$target"/aars-test/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    unzip -qo "$aar" -d "$dir"
    case $aar in
        */aars-test/*) out=$target/test-classes ;;
        *) out=$target/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qqo "$jar" -d "$out"
    done
    if [ -n "$(find "$dir/res" -type f 2>/dev/null | head -1)" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
