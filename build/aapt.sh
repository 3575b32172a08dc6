#!/bin/sh
# Unpacks each AAR that Maven copied to $1 and makes R into $2 and the resource apk $3 with
# Debian's aapt: the app's res and assets first, every AAR's res after it, an R for each AAR's package.
set -e
aars=$1
res=
packages=
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
mkdir -p "$2"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" -J "$2" -F "$3"
