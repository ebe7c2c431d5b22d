#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to TARGET/aars and compiles src/main/res with their res by
# Debian's aapt. The committed R.java files stay the id table: a first pass lists what is defined
# (R.txt), a generated public.xml pins those ids, and a second pass writes TARGET/resources.ap_
# and the libraries' R classes.
# Usage: tools/aapt.sh TARGET FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
manifest=$root/src/main/AndroidManifest.xml
aar=$target/aar
gen=$target/generated-sources/aapt
pass1=$target/aapt-pass1
pinned=$target/aapt-pinned
mkdir -p "$aar" "$target/classes" "$gen" "$pass1" "$pinned/values"

res=(-S "$root/src/main/res")
packages=()
for f in "$target"/aars/*.aar; do
  name=$(basename "$f" .aar)
  if [ ! -d "$aar/$name" ] || [ "$f" -nt "$aar/$name" ]; then
    rm -rf "${aar:?}/$name"
    unzip -qo "$f" -d "$aar/$name"
    for jar in "$aar/$name"/classes.jar "$aar/$name"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
    done
  fi
  [ -d "$aar/$name/res" ] && res+=(-S "$aar/$name/res")
  pkg=$(grep -o 'package="[^"]*"' "$aar/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")

run_aapt() { # extra arguments
  aapt package -f -m -M "$manifest" "$@" --auto-add-overlay -I "$framework" --extra-packages "$extra"
}

# pass 1: what is defined
run_aapt "${res[@]}" -J "$pass1" --output-text-symbols "$pass1"

# public.xml: each resource of the committed R files that R.txt lists keeps its committed id
grep -rhoE '<style name="[^"]+"' "$root/src/main/res" | cut -d'"' -f2 | sort -u > "$pass1/styles.txt"
awk '
  FILENAME ~ /styles\.txt$/ { k = $0; gsub(/\./, "_", k); style[k] = $0; next }
  FILENAME ~ /R\.java$/ {
    if ($0 ~ /class [a-z]+ \{/) { t = $0; sub(/.*class /, "", t); sub(/ .*/, "", t) }
    if ($0 ~ /public static final int [A-Za-z0-9_]+ = [0-9]+;/) { v = $7; sub(/;/, "", v); id[t " " $5] = v }
    next
  }
  $1 == "int" && ($2 " " $3) in id && !seen[$2 " " $3]++ {
    name = $3
    if ($2 == "style" && name in style) name = style[name]
    if ($2 == "id") items = items sprintf("    <item type=\"id\" name=\"%s\"/>\n", name)
    printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $2, name, id[$2 " " $3]
  }
  BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
  END { printf "%s</resources>\n", items }
' "$pass1/styles.txt" "$root/src/main/java/cn/com/jalrenia/island/R.java" \
  "$root/src/main/java/cn/carbs/android/library/R.java" "$pass1/R.txt" > "$pinned/values/public.xml"

# pass 2: the resources with the pinned ids, and the libraries' R classes
rm -rf "$gen"
mkdir -p "$gen"
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
run_aapt -S "$pinned" "${res[@]}" "${assets[@]}" -F "$target/resources.ap_" -J "$gen"
rm -f "$gen/cn/com/jalrenia/island/R.java" "$gen/cn/carbs/android/library/R.java"
