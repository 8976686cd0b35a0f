#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars and generates R with Debian's aapt.
# Usage: android-prep.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$target/.." && pwd)
work=$target/aar
gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes"

# Classes of each AAR (and its libs/*.jar) go into the output folder of its scope.
unpack() { # <aar> <classes dir>
  local dir=$work/$(basename "$1" .aar)
  mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
  done
  return 0
}
for aar in "$target"/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done

res_args=()
packages=()
for aar in "$target"/aars/main/*.aar; do
  unpack "$aar" "$target/classes"
  dir=$work/$(basename "$aar" .aar)
  if [ -d "$dir/res" ]; then
    # aapt v1 reads no <id name="x"/> shorthand of aapt2
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "com.linklib:${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

# src/main/java/androidx/appcompat/R$string.java keeps its own numbers: no second string class.
appcompat_r=$gen/androidx/appcompat/R.java
perl -0pi -e 's/\n    public static final class string \{.*?\n    \}//s' "$appcompat_r"
app_r=$gen/com/android/ygq/kankantv/R.java
grep -o 'int [a-z_]* = [0-9]*' "$base/src/main/java/androidx/appcompat/R\$string.java" | while read -r _ name _ id; do
  hex=$(printf '0x%08x' "$id")
  grep -q "public static final int $name=$hex;" "$app_r" || { echo "R\$string.$name is not $hex in aapt's R" >&2; exit 1; }
done
