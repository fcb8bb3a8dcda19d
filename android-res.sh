#!/bin/bash
# Run by Maven in target/ at generate-sources (see pom.xml). Maven puts no AAR on a class path and
# the Debian aapt compiles the resources, so this unpacks each AAR that copy-dependencies put in
# aar/<scope>/, puts its classes in classes/ (test-classes/ for test AARs) and packs the app's
# resources and assets with those of the runtime AARs into resources.ap_, which Robolectric loads.
set -e
rm -rf aar-x generated-sources/aapt
mkdir -p classes test-classes generated-sources/aapt
res=
packages=
for aar in aar/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir=aar-x/$scope/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
    to=classes
    if [ "$scope" = test ]; then to=test-classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$to" && jar xf "../$jar"); fi
    done
    if [ "$scope" = compile ] || [ "$scope" = runtime ]; then
        if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
# aapt v1 does not know aapt2's <id name="x"/>.
sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' aar-x/*/*/res/values/*.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res -A ../src/main/assets \
    --extra-packages "${packages#:}" -J generated-sources/aapt -F resources.ap_
# The committed R classes of the app and of androidx.fragment stand in for aapt's.
rm generated-sources/aapt/com/example/myapp/R.java generated-sources/aapt/androidx/fragment/R.java
