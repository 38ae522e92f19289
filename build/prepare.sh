#!/usr/bin/env bash
# Does for Maven what the Android Gradle plugin would: unpacks the AARs into target/classes, moves ultraviewpager
# to AndroidX, runs the data binding layout processor, and links the resources with Debian's aapt (R and the .ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target A=target/aar G=${GEN_DIR:-target/generated} PKG=com.lanvera.streamz
CP=$(cat $T/tool-classpath.txt)
if [ ! -f $A/.done ]; then
    rm -rf $A
    mkdir -p $A $T/classes $T/test-classes
    for f in $T/aars/*.aar; do
        n=$(basename "$f" .aar)
        unzip -q -o "$f" -d $A/$n
        case $n in monitor-*|espresso-idling-resource-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
        for j in $A/$n/classes.jar $A/$n/libs/*.jar; do
            [ -f "$j" ] && unzip -q -o "$j" -d $out
        done
    done
    java -cp "$CP" build/RemapSupport.java $T/classes/com/tmall/ultraviewpager
    # aapt v1 rejects android: attributes that a library declares again with a format
    sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' $A/constraintlayout-*/res/values/values.xml
    touch $A/.done
fi
rm -rf $G/res $G/binding $G/layout-info $G/r
mkdir -p $G/r $G/class-log $G/class-info
java -cp "$CP" build/DataBindingLayouts.java $PKG src/main/res $G/res $G
res="-S $G/res" pkgs=""
for d in $A/*/; do
    [ -d $d/res ] && res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk -J $G/r -F ${AP_FILE:-$T/resources.ap_} --extra-packages "${pkgs#:}"
