#!/bin/bash
# Unpacks the AARs that Maven resolved (target/aars.txt): their classes into target/classes,
# their res for Debian's aapt, which makes R (target/generated-sources/r) and target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
aars=target/aars
rm -rf "$aars" target/generated-sources/r
mkdir -p "$aars/ids/res/values" target/classes target/generated-sources/r
res=() packages=()
for aar in $(tr ':' ' ' < target/aars.txt); do
    dir="$aars/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
# aapt (v1) reads neither <id name="x"/> nor a format given again for a framework attribute
find "$aars" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[a-z|]*" name="(android:[A-Za-z]*)" ?/>#<attr name="\1"/>#g' {} +
# every @+id of all the res dirs, declared before any @id/x refers to it
{
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$aars" | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
    echo '</resources>'
} > "$aars/ids/res/values/ids.xml"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -S "$aars/ids/res" \
    -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
