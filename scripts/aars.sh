#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar (and the test-only ones in target/aar-test), then
# makes every R.java and the resource table (target/resources.ap_) with Debian's aapt.
# $1: the framework-res.apk to compile against.
set -e
cd target/aar-test
for f in *.aar; do
  [ -f "../aar/$f" ] || [ -d "${f%.aar}" ] || (mkdir -p "${f%.aar}" && cd "${f%.aar}" && jar xf "../$f" classes.jar)
done
cd ../aar
for f in *.aar; do
  d="${f%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "../$f")
    if [ -f "$d/res/values/values.xml" ]; then sed -i 's#<id name=#<item type="id" name=#' "$d/res/values/values.xml"; fi
  fi
done
# androidx.cardview's R.java is checked in (src/main/java), with fixed numbers: not generated.
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' */AndroidManifest.xml | sort -u | grep -vx 'androidx.cardview' | tr '\n' ':')
res=$(for d in */res; do printf -- '-S %s ' "target/aar/$d"; done)
cd ../..
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$1" -J target/generated-sources/r \
  --extra-packages "${pkgs}com.melrodor.chat:com.zaldavio.kutility:com.app.melrodor:com.facebook" \
  -F target/resources.ap_
