# Called by pom.xml: unpacks the AARs, puts their classes on the class path, and has aapt make R and resources.apk.
set -e
cd target/aar
S=; P=
for a in *.aar; do
    d=$(basename $a .aar)
    rm -rf $d; unzip -qo $a -d $d
    if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d ../classes -x 'META-INF/*'; fi
    if [ -d $d/res ]; then S="$S -S $d/res"; fi
    P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
mkdir -p ../generated-sources/r
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M ../../src/main/AndroidManifest.xml -S ../../src/main/res $S --extra-packages $(echo $P | cut -c2-) \
    -J ../generated-sources/r -F ../resources.apk
