#!/usr/bin/env bash
# Unpacks the project's AARs, puts their classes on the Maven class path and
# compiles the app's + the AARs' resources with aapt (v1), producing
#   target/generated-sources/aapt/**/R.java   (app package + every library package)
#   target/aapt/resources.ap_                 (binary resources for Robolectric)
#   target/aapt/AndroidManifest.xml
# usage: android-resources.sh <target dir> <app package> <framework-res.apk>
set -euo pipefail
T=$1; APP_PKG=$2; FW=$3
BASE=$(cd "$T/.." && pwd)
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "framework-res.apk not found: $FW" >&2; exit 1; }

unzip_to() { # <zip> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

# extract classes.jar (+ libs/*.jar) of every AAR into a class directory;
# *.kotlin_module files are renamed per AAR so that they do not overwrite each other
explode() { # <list file> <unpack dir> <classes dir>
  local list=$1 un=$2 out=$3
  rm -rf "$un"; mkdir -p "$un" "$out"
  [ -s "$list" ] || return 0
  { tr ":" "\n" < "$list"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    local name; name=$(basename "$aar" .aar)
    unzip_to "$aar" "$un/$name"
    for j in "$un/$name/classes.jar" "$un/$name"/libs/*.jar; do
      [ -f "$j" ] || continue
      local tmp="$un/$name/.classes"; rm -rf "$tmp"
      unzip_to "$j" "$tmp"
      if [ -d "$tmp/META-INF" ]; then
        for m in "$tmp"/META-INF/*.kotlin_module; do [ -f "$m" ] && mv "$m" "$tmp/META-INF/${name}__$(basename "$m")"; done
        rm -f "$tmp"/META-INF/MANIFEST.MF
      fi
      cp -r "$tmp"/. "$out"/
      rm -rf "$tmp"
    done
    echo "$aar" >> "$un/.order"
  done
}

explode "$T/aar/main.txt" "$T/aar/main" "$T/classes"
explode "$T/aar/test.txt" "$T/aar/test" "$T/test-classes"

# Rewrites AAR resources (compiled by AGP for aapt2) into what aapt v1 + API 29 framework-res accept
fix_res_for_aapt1() { # <res dir> [lib]
  { grep -rlE 'android:lStar|<id name=|<attr format="[^"]*" name="android:' "$1" || true; } | while read -r f; do
    # android:lStar is API 31: keep the R.styleable.X_android_lStar field androidx.core needs by
    # declaring a same-named app attribute instead; drop android:lStar="..." attribute values
    sed -i -E \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g; s#android:lStar="[^"]*"##g' \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' "$f"
  done
  # <macro> is aapt2-only: inline every @macro/x reference and drop the definitions
  if grep -rq '<macro ' "$1"; then
    local sedf; sedf=$(mktemp)
    grep -rh '<macro name=' "$1" | sed -E 's#.*<macro name="([^"]+)">([^<]*)</macro>.*#\1\t\2#' \
      | awk -F'\t' '{ printf "s\001@macro/%s([^A-Za-z0-9_]|$)\001%s\\1\001g\n", $1, $2 }' > "$sedf"
    grep -rl '<macro name=' "$1" | xargs -r sed -i '/<macro name=/d'
    for _ in 1 2 3; do { grep -rl '@macro/' "$1" || true; } | xargs -r sed -i -E -f "$sedf"; done
    rm -f "$sedf"
  fi
  # aapt v1 rejects fractions in <dimen> ("30%"): declare them as fraction-format dimen items
  { grep -rlE '<dimen name="[^"]+">[0-9.]+%</dimen>' "$1" || true; } | xargs -r sed -i -E \
    's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  # libraries' API 31+ qualifier dirs reference API 31 framework resources (e.g. @android:color/system_*)
  # unknown to API 29 framework-res: drop them (the base resources are used instead, also on SDK 35)
  if [ "${2:-}" = lib ]; then find "$1" -maxdepth 1 -type d -regex '.*-v3[1-9]' -exec rm -rf {} +; fi
  # aapt v1 does not accept forward references to ids (@id/x before @+id/x) in XML files
  { grep -rl '"@id/' "$1" --include='*.xml' --exclude-dir='values*' || true; } | xargs -r sed -i 's#"@id/#"@+id/#g'
}

# resources: app first (highest priority), then libraries in Maven resolution order
OUT=$T/aapt; GEN=$T/generated-sources/aapt
rm -rf "$OUT" "$GEN"; mkdir -p "$OUT/res" "$GEN"
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
# aapt v1 has no "navigation" resource type: stage the app res with res/navigation*/ moved to
# res/xml*/ and @navigation/ references rewritten to @xml/ (R.navigation is re-added to R.java below)
APPRES=$OUT/res/_app
cp -r "$BASE/src/main/res" "$APPRES"
fix_res_for_aapt1 "$APPRES"
NAV_NAMES=()
for nd in "$APPRES"/navigation*; do
  [ -d "$nd" ] || continue
  xd="$APPRES/xml${nd##*/navigation}"; mkdir -p "$xd"
  for f in "$nd"/*.xml; do NAV_NAMES+=("$(basename "$f" .xml)"); mv "$f" "$xd/"; done
  rmdir "$nd"
done
if [ ${#NAV_NAMES[@]} -gt 0 ]; then
  { grep -rl '@navigation/' "$APPRES" || true; } | xargs -r sed -i 's#@navigation/#@xml/#g'
fi
RES_ARGS=(-S "$APPRES")
PKGS=()
if [ -f "$T/aar/main/.order" ]; then
  while read -r aar; do
    name=$(basename "$aar" .aar); d="$T/aar/main/$name"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      cp -r "$d/res" "$OUT/res/$name"
      fix_res_for_aapt1 "$OUT/res/$name" lib
      RES_ARGS+=(-S "$OUT/res/$name")
    fi
    if [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then PKGS+=("$pkg"); fi
  done < "$T/aar/main/.order"
fi
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

set -x
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$OUT/AndroidManifest.xml" -I "$FW" \
  "${RES_ARGS[@]}" \
  --custom-package "$APP_PKG" --extra-packages "$EXTRA" \
  -J "$GEN" -F "$OUT/resources.ap_"
set +x

# check: every R.styleable field a library's R.txt lists for a styleable that the library itself
# declares exists in the R.java generated for its package (else NoSuchFieldError at run time).
# Other R.txt entries may be stale (resources of older dependency versions) and are only counted.
MISSING=0; STALE=0
while read -r aar; do
  name=$(basename "$aar" .aar); d="$T/aar/main/$name"
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  r="$GEN/${pkg//.//}/R.java"
  { grep -rhoE 'declare-styleable name="[^"]+"' "$d/res" 2>/dev/null || true; } | sed -E 's/.*name="([^"]+)"/\1/' > "$d/.own-styleables"
  awk -v pkg="$pkg" 'FILENAME == ARGV[1] { own[$1] = 1; next }
       FILENAME == ARGV[2] { if (match($0, /public static final class [a-z]+ /)) { t = substr($0, RSTART + 26, RLENGTH - 27) }
                             if (match($0, /int(\[\])? [A-Za-z0-9_]+ ?=/)) { x = substr($0, RSTART, RLENGTH - 1); sub(/ $/, "", x); sub(/.* /, "", x); have[t " " x] = 1 }
                             next }
       !(($2 " " $3) in have) {
         hard = 0
         if ($2 == "styleable") { n = $3; while (n != "") { if (n in own) { hard = 1; break } if (!sub(/_[^_]*$/, "", n)) break } }
         print (hard ? "MISSING " : "stale ") pkg ": R." $2 "." $3 }' "$d/.own-styleables" "$r" "$d/R.txt" > "$d/.rcheck"
  if grep -q '^MISSING' "$d/.rcheck"; then grep '^MISSING' "$d/.rcheck" >&2; MISSING=1; fi
  STALE=$((STALE + $(grep -c '^stale' "$d/.rcheck" || true)))
done < "$T/aar/main/.order"
echo "R check: $STALE stale R.txt entries not generated (see target/aar/main/*/.rcheck)"
[ $MISSING = 0 ] || { echo "R fields missing (would be NoSuchFieldError at run time)" >&2; exit 1; }

# re-create R.navigation (aliases of the R.xml ids) in every generated R.java
if [ ${#NAV_NAMES[@]} -gt 0 ]; then
  NAMES=$(printf '%s\n' "${NAV_NAMES[@]}" | sort -u | paste -sd' ' -)
  find "$GEN" -name R.java | while read -r r; do
    awk -v names="$NAMES" '
      BEGIN { n = split(names, a, " "); for (i = 1; i <= n; i++) want[a[i]] = 1 }
      /public static final class xml/ { inxml = 1 }
      inxml && /^    }/ { inxml = 0 }
      inxml && match($0, /int [A-Za-z0-9_]+=0x[0-9a-f]+/) {
        split(substr($0, RSTART + 4, RLENGTH - 4), kv, "="); if (kv[1] in want) ids[kv[1]] = kv[2]
      }
      { lines[NR] = $0 }
      END {
        for (i = 1; i < NR; i++) print lines[i]
        print "    public static final class navigation {"
        for (k in ids) printf "        public static final int %s=%s;\n", k, ids[k]
        print "    }"
        print lines[NR]
      }' "$r" > "$r.tmp" && mv "$r.tmp" "$r"
  done
fi
