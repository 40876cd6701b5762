#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class path, compiles the
# manifest and resources with aapt into target/resources.ap_, writes R for every package that the
# sources import.
# Usage: resources.sh <build folder>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$1"
cd "$base"

unpack() { # $1 aar folder, $2 classes folder
  local aar name out
  for aar in "$target/aar-files/$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    out="$target/aars/$name"
    rm -rf "$out"; mkdir -p "$out" "$2"
    unzip -q -o "$aar" -d "$out"
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    rm -rf "$2"/META-INF/MANIFEST.MF "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA \
      "$2"/META-INF/versions "$2"/module-info.class
    if [ -d "$out/res" ] && [ "$1" = main ]; then
      mkdir -p "$target/aar-res"; rm -rf "$target/aar-res/$name"
      cp -r "$out/res" "$target/aar-res/$name"
      { grep -rlE '<id name=' "$target/aar-res/$name" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
    fi
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

# The packages whose R the sources import (com.bytedance.metasec keeps its own R), then the AARs'.
packages="com.lib.wd:com.main.wd:com.home.wd:com.login.wd:com.brivotra.wd:com.lanbefen.wd:com.selnerel.wd:com.ixletra.wd:com.valtato.wd:com.wx"
res_args=(-S src/main/res)
for dir in "$target"/aar-res/*; do
  [ -d "$dir" ] || continue
  res_args+=(-S "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aars/$(basename "$dir")/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m -M src/main/AndroidManifest.xml "${res_args[@]}" --auto-add-overlay \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"

