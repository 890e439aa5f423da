#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin:copy-dependencies copied the AARs.
# $1 = project basedir, $2 = build dir (target)
set -euo pipefail
B=$1; T=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/aapt; IDS=$T/aar-ids/res/values
rm -rf "$GEN" "$T/aars" "$T/test-aars" && mkdir -p "$GEN" "$IDS" "$T/classes" "$T/test-classes" "$T/aars" "$T/test-aars"
# unpack the .aar files that maven-dependency-plugin:copy-dependencies put in target/aar-files/{main,test}
for k in main:aars test:test-aars; do
  for f in "$T/aar-files/${k%%:*}"/*.aar; do
    [ -f "$f" ] && unzip -qo "$f" -d "$T/${k#*:}/$(basename "$f" .aar)"
  done
done

S=(-S "$B/src/main/res"); PKGS=()
for d in "$T"/aars/*/; do
  d=${d%/}
  # 1) library classes -> main output dir (it is on javac/kotlinc/surefire class paths)
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  # 2) library package name -> R class for it
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
  # 3) library res -> overlay, normalised for aapt v1
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"[[:space:]]*/>#<attr name="\1"/>#g' {} +
    S+=(-S "$d/res")
  fi
done
# test-only AARs (androidx.test:monitor, espresso-idling-resource from robolectric) -> test output dir
for d in "$T"/test-aars/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/test-classes"
done
# aapt v1 does not accept forward @id/x refs that aapt2 does: declare every @+id (app and AARs) up front
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$B/src/main/res" "$T"/aars/*/res 2>/dev/null | sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$IDS/aar_ids.xml"
S+=(-S "$T/aar-ids/res")

# Pin every resource that the code reads through a numeric table in src/main/java/app/resources to that
# table's number, so the numbers written in the code keep their values. Only names defined in res are pinned.
TAB=$B/src/main/java/app/resources
{ for d in "${S[@]}"; do [ "$d" = -S ] && continue
    { grep -rhoE '<(string|color) name="[^"]+"|<item type="id" name="[^"]+"' "$d"/values*/ 2>/dev/null || true; } |
      sed -E 's#<item type="id" name="(.*)"#id \1#; s#<(string|color) name="(.*)"#\1 \2#'
    for t in drawable mipmap menu xml color; do
      ls "$d" 2>/dev/null | { grep -E "^$t(-|$)" || true; } | while read -r sub; do
        ls "$d/$sub" | sed -E "s#\.(9\.)?[a-z]+\$##; s#^#$t #"; done
    done
  done; } | sort -u > "$T/res-names.txt"
{ echo '<resources>'
  for tt in ViewIds:id StringResources:string Drawable:drawable ColorResources:color Menu2:menu Mipmap:mipmap XmlResources:xml; do
    sed -nE 's/^[[:space:]]*public static int ([A-Za-z0-9_]+)[[:space:]]*=[[:space:]]*([0-9]+);.*/\1 \2/p' "$TAB/${tt%%:*}.java" |
      awk -v t="${tt#*:}" 'NR==FNR { if ($1 == t) have[$2] = 1; next }
        ($1 in have) { printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, $1, $2 }' "$T/res-names.txt" -
  done
  echo '</resources>'; } > "$IDS/public.xml"

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
# the code also reads R as app.R and unqualified in app.resources
PKGS+=(app app.resources)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | { grep -vx "$APP_PKG" || true; } | paste -sd:)
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" "${S[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$GEN" -F "$T/app-res.apk"

# One full R for the app; every library package gets a tiny R whose nested classes extend the app's
# (JVM field resolution searches superclasses, so androidx.appcompat.R$attr.foo resolves to the app's value).
# This replaces aapt --extra-packages, which writes 40 full copies (84 MB of R.java, ~20 s of javac+lombok).
APP_R="$GEN/${APP_PKG//.//}/R.java"
sed -i 's/public static final class \([a-z]*\) {/public static class \1 {/' "$APP_R"
TYPES=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' "$APP_R")
for p in $(echo "$EXTRA" | tr ':' ' '); do
  mkdir -p "$GEN/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > "$GEN/${p//.//}/R.java"
done

