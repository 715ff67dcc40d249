#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class path, fixes their
# res/ for Debian's aapt (v1), makes R for the app and every AAR package plus the resource package
# Robolectric reads, and compiles the native-library stand-ins (stubs/native) with gcc.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/aar-res $T/generated-sources/r $T/native

stamp=$T/android-build.stamp
if [ -f $stamp ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml src/main/assets stubs/native tools $T/aars -newer $stamp 2>/dev/null | head -1)" ]; then
  exit 0
fi
# The AARs are unpacked again only when they or this script change.
unpack=1
if [ -f $T/aar.stamp ] && [ -z "$(find tools $T/aars -newer $T/aar.stamp | head -1)" ]; then unpack=0; fi

pkgs=()
resdirs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ $unpack = 1 ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    dest=$T/classes
    case "$name" in monitor-*) dest=$T/test-classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  res=$T/aar-res/$name
  if [ $unpack = 1 ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    rm -rf "$res"; cp -r "$dir/res" "$res"
    # aapt v1 fixes: "@id/x" outside values*/, android: attrs with a format, and <id name=.../>
    find "$res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
      -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
  fi
  [ -d "$res" ] && resdirs+=(-S "$res")
done

extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/app.ap_ --extra-packages "$extra"

# Stand-ins for the 15 native libraries that EZAudioCutMTAPP loads.
for lib in AudioEnergyLib ObjCoreLib RMFFMpegLib RMFilterLib RMNNRLib lamemp3 RMWavFileLib \
    RMAudioProcessLib RMVocalRemoveLib RMRuomuLib libFLAC RMAubioLib RMAudioLib RMTagLib TinyXML2Lib; do
  gcc -shared -fPIC -o $T/native/lib$lib.so stubs/native/empty.c
done
touch $stamp $T/aar.stamp
