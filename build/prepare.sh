#!/usr/bin/env bash
# Build steps Maven has no plugin for, run before javac: the AARs' classes and resources, R and the
# resource apk (aapt), the engine stand-in (gcc), the services stand-in's TLS key (keytool), and a copy
# of android-all without org/apache/http for Robolectric (httpclient supplies those classes).
# Usage: prepare.sh <target dir> <android-all jar>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
cd "$target"

res=(-S "$base/src/main/res")
pkgs=com.braravik.android:com.luckydice.imracer
mkdir -p classes aar-test-classes generated-sources/r native android-all
for aar in aar/*.aar; do
    dir=aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d classes
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
for aar in aar-test/*.aar; do
    unzip -p "$aar" classes.jar > aar-test/classes.jar
    unzip -qo aar-test/classes.jar -x 'META-INF/*' -d aar-test-classes
done

aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package com.valnetec.entertainment.fatalrace --extra-packages "$pkgs" -F resources.ap_

jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o native/libege.core.android.so "$base/stubs/engine/ege_core_android.c"

if [ ! -f stub-trust.p12 ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=data.stats.example \
        -ext SAN=dns:data.stats.example,dns:stats.feedback-server.example -keystore stub-server.p12 -storepass changeit -keypass changeit
    keytool -exportcert -alias stub -keystore stub-server.p12 -storepass changeit -file stub-server.crt
    keytool -importcert -noprompt -alias stub -file stub-server.crt -keystore stub-trust.p12 -storepass changeit
fi

copy=android-all/$(basename "$2")
if [ ! -f "$copy" ]; then
    cp "$2" "$copy.tmp" && zip -qd "$copy.tmp" 'org/apache/http/*' && mv "$copy.tmp" "$copy"
fi
