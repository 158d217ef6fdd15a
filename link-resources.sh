#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path and links
# the app's resources over theirs with Debian's aapt. Robolectric reads the result through
# test_config.properties.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res="-S src/main/res"
packages=""
for aar in $t/aar/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$t/aar-x/$name
	unzip -qo "$aar" -d "$dir"
	case $name in androidx.test.*)
		unzip -qo "$dir/classes.jar" -d $t/test-classes
		continue
	esac
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
	[ -d "$dir/res" ] && res="$res -S $dir/res"
	packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
	--extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk \
	-J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=app.club.appic.routersetting
EOF
