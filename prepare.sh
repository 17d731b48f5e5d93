#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the class path (the test AARs' through
# surefire's additionalClasspathElements), makes R with aapt, and makes the stub news server's
# certificate and hosts file and Robolectric's test config.
set -euo pipefail
t=target
host=newsfeed1.example # the news server's host, after MainActivity.lastcharVal
mkdir -p $t/classes $t/aar/test-classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
    d=${aar%.aar}
    unzip -qo "$aar" -d "$d"
    out=$t/classes
    [[ $aar == $t/aar/test/* ]] && out=$t/aar/test-classes
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
    if [ -d "$d/res" ] && [[ $aar == $t/aar/main/* ]]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.beldevia.multinews
EOF
echo "127.0.0.1 $host localhost" > $t/hosts
[ -f $t/stub.p12 ] || keytool -genkeypair -keystore $t/stub.p12 -storetype PKCS12 -storepass changeit -alias news \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=$host -ext SAN=dns:$host
