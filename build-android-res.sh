#!/usr/bin/env bash
# Unpack the AARs that maven-dependency-plugin copied to $T/aar-files, put their classes on the
# class path (target/classes), and link all resources with Debian's aapt:
#   - R.java for the app package, com.melvato.easyfont (its styleables) and every library with resources
#   - $T/resources.ap_ (resources.arsc + compiled XML + assets) for Robolectric's binary resources
set -euo pipefail
T=${1:?target dir}
FRAMEWORK_RES=${2:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r"

S_ARGS=(-S src/main/res)          # first -S wins on a clash: app resources override libraries
A_ARGS=()
[ -d src/main/assets ] && A_ARGS+=(-A src/main/assets)
PKGS=(com.melvato.easyfont)
shopt -s nullglob
for aar in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do unzip -qqo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    # aapt1 does not know aapt2's <id name="x"/> shorthand
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    S_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -F "$T/resources.ap_"
echo "aapt: R for $(find "$T/generated-sources/r" -name R.java | wc -l) packages"
