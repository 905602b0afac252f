#!/usr/bin/env bash
# Unpacks the AARs' classes into the class paths, makes R from the manifest and resources, and makes the
# cloud stand-in's TLS key store (a self-signed certificate for euapi.gizwits.com) that the tests trust.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")" && pwd)"
unpack() { # unpack AAR_DIR CLASSES_DIR
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        tmp="$target/aars/tmp"
        rm -rf "$tmp" && mkdir -p "$tmp"
        (cd "$tmp" && jar xf "$aar")
        for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
            [ -e "$j" ] && (cd "$2" && jar xf "$j")
        done
    done
    rm -rf "$2/META-INF" "$target/aars/tmp"
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"
mkdir -p "$target/generated-sources/r"
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
[ -e "$target/cloud.p12" ] || keytool -genkeypair -keystore "$target/cloud.p12" -storetype PKCS12 -storepass heatzy \
    -alias euapi -keyalg RSA -keysize 2048 -validity 3650 -dname CN=euapi.gizwits.com -ext san=dns:euapi.gizwits.com
