#!/bin/bash
# Usage: aapt.sh <basedir> <target dir> <R package>
# Compiles src/main/res + the res/ of every exploded AAR into one resource apk (target/resources.ap_)
# and generates R.java for the app package and for every AAR package (same ids) into
# target/generated-sources/aapt.
set -euo pipefail
BASE=$1; TARGET=$2; RPKG=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$TARGET/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$GEN"

# aapt (v1) does not know the <id name="x"/> shorthand that newer AARs use in values: rewrite it
grep -rlE '<id ' "$TARGET"/aar/main/*/res --include='*.xml' 2>/dev/null \
  | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'

# Debian's framework-res.apk is API 29; android:lStar (API 31) is unknown to it. Drop that one
# styleable entry (androidx.core ColorStateListItem); R.styleable.ColorStateListItem_android_lStar goes away.
grep -rl 'name="android:lStar"' "$TARGET"/aar/main/*/res --include='*.xml' 2>/dev/null \
  | xargs -r sed -i -E '/<attr name="android:lStar"[[:space:]]*\/>/d'

res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$TARGET"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  # a library R that the sources already hold (androidx.fragment) is not generated twice
  if [ -n "$p" ] && [ "$p" != "$RPKG" ] && [ -s "$d/R.txt" ] && [ ! -f "$BASE/src/main/java/${p//.//}/R.java" ]; then
    pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK" \
  --custom-package "$RPKG" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"
