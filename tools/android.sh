#!/usr/bin/env bash
# Android build step that Maven can't do by itself (run by the pom in generate-sources):
# puts each AAR's classes on the class path, makes R and the resource apk with Debian's aapt,
# and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-config/com/android/tools
res=() pkgs=()
for a in $t/aar/*.aar; do
  d=${a%.aar}/
  [ -d "$d" ] || unzip -qo "$a" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $t/classes
  for j in "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $t/classes; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "com.bravenix:${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/app.apk \
  --extra-packages "$extra"
cat > $t/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.drive.rider
PROPS
# The stand-in servers' key and the trust store that holds their certificate (see stubs/hosts).
if [ ! -f $t/stub-trust.p12 ] || [ stubs/hosts -nt $t/stub-trust.p12 ]; then
  rm -f $t/stub-server.p12 $t/stub-trust.p12
  hosts=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/hosts)
  keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
    -ext "SAN=${hosts%,}" -keystore $t/stub-server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore $t/stub-server.p12 -storepass changeit -file $t/stub-server.cer
  keytool -importcert -noprompt -alias stub -file $t/stub-server.cer -keystore $t/stub-trust.p12 -storetype PKCS12 -storepass changeit
fi
