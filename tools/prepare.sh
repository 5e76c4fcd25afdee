#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs, makes R with Debian's aapt,
# merges the assets, builds the native libraries and tells Robolectric where the app's
# resources are.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native

res_args=()
packages=()
for aar in $T/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*' || true
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in $T/test-aar/*; do
  case "$aar" in
    *.aar) dir=${aar%.aar}; rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
           unzip -qo "$dir/classes.jar" -d $T/test-classes -x 'META-INF/*' || true ;;
  esac
done

# Assets: the app's own, plus the speech model that Debian's pocketsphinx-en-us serves.
rm -rf $T/assets; mkdir -p $T/assets/tdt
cp -r src/main/assets/. $T/assets/
cp /usr/share/pocketsphinx/model/en-us/en-us/{feat.params,mdef,means,noisedict,sendump,transition_matrices,variances} $T/assets/tdt/

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -I $FRAMEWORK -A $T/assets -J $T/generated-sources/r -F $T/resources.ap_

# Native libraries: the app's image code and the speech binding's glue.
JINC="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")/include"
for src in src/main/c/*.c stubs/jni/*.c; do
  [ -f "$src" ] || continue
  name=$(basename "${src%.c}")
  flags=(-shared -fPIC -O2 -I"$JINC" -I"$JINC/linux")
  [ "$name" = voice ] && flags+=($(pkg-config --cflags --libs pocketsphinx sphinxbase))
  gcc "$src" "${flags[@]}" -lm -o $T/native/lib$name.so
done

# TLS key and self-made certificate of the Weibo and update stand-in servers (api.weibo.com,
# update.example); also the trust store of the tests and the start.
[ -f $T/weibo.p12 ] || keytool -genkeypair -keystore $T/weibo.p12 -storetype PKCS12 -storepass weibopass \
  -alias api.weibo.com -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.weibo.com \
  -ext SAN=dns:api.weibo.com,dns:update.example

ABS=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$ABS/$T/resources.ap_
android_merged_manifest=$ABS/src/main/AndroidManifest.xml
android_merged_assets=$ABS/$T/assets
android_custom_package=cn.beita.camera
PROPS
