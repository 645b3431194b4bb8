#!/bin/bash
# Unpacks the AAR dependencies onto the class path and makes R and the resource table with aapt.
set -e
cd "$(dirname "$0")/target"
mkdir -p aars classes test-classes/com/android/tools generated-sources/r
res=()
packages=()
for dir in aar-files aar-test-files; do
    classes=classes
    [ "$dir" = aar-test-files ] && classes=test-classes
    for aar in "$dir"/*.aar; do
        name=$(basename "$aar" .aar)
        [ "$dir" = aar-test-files ] && [ -f "aar-files/$name.aar" ] && continue
        if [ ! -d "aars/$name" ]; then
            unzip -qo "$aar" -d "aars/$name"
            [ ! -f "aars/$name/classes.jar" ] || unzip -qo "aars/$name/classes.jar" -d "$classes"
        fi
        if [ "$dir" = aar-files ]; then
            [ -d "aars/$name/res" ] && res+=(-S "aars/$name/res")
            if [ -s "aars/$name/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aars/$name/AndroidManifest.xml")")
            fi
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_ --extra-packages "$extra"
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_merged_assets=$PWD/../src/main/assets
android_custom_package=com.dradevo.iplphoto.suit
EOF
