#!/bin/bash
# Unpacks library classes, makes library resources readable by aapt v1, runs aapt (R classes and the
# resources APK) and writes Robolectric's test_config.properties.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=()
PK=""
for f in $T/aar/*.aar; do
  n=$(basename $f .aar); d=$T/aar/$n
  rm -rf $d; mkdir -p $d; (cd $d && unzip -qo ../$n.aar)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../aar/$n/classes.jar -x 'META-INF/*')
  if [ -d $d/res ]; then
    find $d/res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    find $d/res -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    S+=(-S $d/res)
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    # the first commit holds androidx.cardview.R itself
    [ "$p" != androidx.cardview ] && PK="$PK:$p"
  fi
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
# Debian's aapt v1 refuses the agreement pages' non-ASCII file names; under Robolectric the WebView
# loads nothing, so they are left out of the resources APK here (aapt's default ignore list, plus *.html).
export ANDROID_AAPT_IGNORE='!.svn:!.git:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*.scc:*~:*.html'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "${PK#:}"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.evtevik.hulunote
P
