#!/usr/bin/env bash
# Android resource step of the Maven build (bound to generate-sources by exec-maven-plugin).
#   $1 = ${project.build.directory}   $2 = extra Java packages that get their own R (a:b:c)
#   $3 = AARs (groupId.artifactId, a:b) whose classes are used but whose resources are left out
# Input : src/main/AndroidManifest.xml, src/main/res, src/main/assets, and the AARs that
#         maven-dependency-plugin copied to target/aar/ (compile/runtime) and target/aar-test/ (test).
# Output: target/generated-sources/r/**/R.java, target/resources.ap_,
#         AAR classes unzipped into target/classes (main) and target/test-classes (test),
#         target/test-classes/com/android/tools/test_config.properties (read by Robolectric).
set -euo pipefail; shopt -s nullglob
T=$1; EXTRA=${2:-}; NORES=:${3:-}:
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "aapt.sh: needs Debian packages aapt and android-framework-res" >&2; exit 1; }
# nothing changed since the last run: keep every output (R.java untouched, so javac has nothing to redo)
if [ -f "$T/resources.ap_" ] && [ -f "$T/test-classes/com/android/tools/test_config.properties" ] && [ -z "$(find pom.xml src/main/AndroidManifest.xml \
     src/main/res src/main/assets src/build "$T"/aar "$T"/aar-test -newer "$T/resources.ap_" -print -quit 2>/dev/null)" ]; then
  echo "aapt.sh: resources up to date"; exit 0
fi
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# 1. unpack every AAR (groupId.artifactId.aar) into a folder of the same name; put its jars' classes on the
# class path. Support-library AARs go first, so that where AndroidX ships a class of the same name (AndroidX
# pulled in by Cordova) the AndroidX copy, unzipped later, is the one kept.
aars=("$T"/aar/com.android.support.*.aar)
for a in "$T"/aar/*.aar "$T"/aar-test/*.aar; do [[ $a == */aar/com.android.support.* ]] || aars+=("$a"); done
for a in "${aars[@]}"; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  out=$T/classes; [[ $a == "$T"/aar-test/* ]] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$out"; done
done

# 2. library resources for aapt (first -S wins), library packages for --extra-packages
res=(-S src/main/res); pkgs=$EXTRA
for d in "$T"/aar/*/; do
  [[ $NORES == *:$(basename "$d"):* ]] && rm -rf "${d}res"
  [ -n "$(ls -A "${d}res" 2>/dev/null)" ] && res+=(-S "${d}res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs=${pkgs:+$pkgs:}$p
done
# never generate an R where src/main/java has a hand-written one (it keeps its fixed numbers, see step 3)
keep=; for p in ${pkgs//:/ }; do [ -f "src/main/java/${p//.//}/R.java" ] || keep=${keep:+$keep:}$p; done; pkgs=$keep
# aapt (v1) fixes on the unpacked copies: <id name=".."/> is aapt2-only syntax, and an <attr> that the app
# or an earlier library already defined (same name, format/enum) is an error for aapt: keep the first one.
vals=("$T"/aar/*/res/values*/*.xml)
[ ${#vals[@]} -gt 0 ] && awk '
  FNR == 1 { if (out) close(out); out = FILENAME ~ /^src\// ? "/dev/null" : FILENAME ".new"; skip = 0 }
  skip { if ($0 ~ /<\/attr>/) skip = 0; next }
  {
    gsub(/<id name=/, "<item type=\"id\" name=")
    if (match($0, /<attr [^>]*name="[^":]+"/)) {
      n = substr($0, RSTART, RLENGTH); sub(/.*name="/, "", n); sub(/"$/, "", n)
      if ($0 ~ /format="/ || $0 !~ /\/>/) {
        if (n in seen) {
          ind = $0; sub(/<.*/, "", ind); print ind "<attr name=\"" n "\"/>" > out
          if ($0 !~ /\/>/ && $0 !~ /<\/attr>/) skip = 1
          next
        }
        seen[n] = 1
      }
    }
    print > out
  }' src/main/res/values*/*.xml "${vals[@]}" && for f in "${vals[@]}"; do mv "$f.new" "$f"; done

# 3. public.xml pins (the fixed ids of a hand-written R): unpinned types take the lowest free type ids,
# and aapt v1 aborts ("First type is not attr!") when any type lands below attr's type id. So when the
# app pins attr, every other type present gets one entry pinned here, in the free type ids above attr's.
rm -rf "$T/res-pins"; pub=(src/main/res/values*/public*.xml)
if [ ${#pub[@]} -gt 0 ]; then
  mkdir -p "$T/res-pins/values"
  {                                               # "type name" of every resource, after the pins
    sed -n 's/.*<public type="\([a-z]*\)".* id="0x7f\(..\).*/pin \1 \2/p' "${pub[@]}"
    for r in src/main/res "$T"/aar/*/res; do     # the app's own types first, in a stable order
      find "$r" -mindepth 2 -maxdepth 2 -type f ! -path '*/values*' | LC_ALL=C sort |
        sed -E 's#.*/([a-z]+)[^/]*/([^./]+)[^/]*$#res \1 \2#'
    done
    cat src/main/res/values*/*.xml "$T"/aar/*/res/values*/*.xml   # ids: only those declared in values can be pinned
  } | awk '
    function av(tag, k) { return match(tag, " " k "=\"[^\"]*\"") ? substr(tag, RSTART + length(k) + 3, RLENGTH - length(k) - 4) : "" }
    function hex(h,  i, v) { h = tolower(h); for (i = 1; i <= length(h); i++) v = v * 16 + index("0123456789abcdef", substr(h, i, 1)) - 1; return v }
    function found(t, n) { if (!(t in seen)) { seen[t] = n; order[++m] = t } }
    $1 == "pin" { used[hex($3)] = 1; pinned[$2] = 1; if ($2 == "attr") attr = hex($3); next }
    $1 == "res" { found($2, $3); next }
    { s = $0
      while (match(s, /<[a-z-]+ [^>]*>/)) {        # resources declared in values XML
        tag = substr(s, RSTART, RLENGTH); s = substr(s, RSTART + RLENGTH)
        el = substr(tag, 2); sub(/[ \/>].*/, "", el); n = av(tag, "name")
        if (n == "") continue
        if (el == "item") el = av(tag, "type")
        else if (el ~ /-array$/) el = "array"
        else if (el == "attr" && (n ~ /:/ || (tag !~ /format=/ && tag ~ /\/>/))) continue
        if (el ~ /^(string|dimen|color|bool|integer|style|attr|plurals|fraction|drawable|array|id)$/) found(el, n)
      } }
    END {
      if (!attr) { print "aapt.sh: values/public.xml pins ids but not attr" > "/dev/stderr"; exit 1 }
      print "<resources>"; id = attr
      for (i = 1; i <= m; i++) if (!(order[i] in pinned)) {
        while (used[++id]);
        printf "  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>\n", order[i], seen[order[i]], id
      }
      print "</resources>" }' > "$T/res-pins/values/public.xml"
  res=("${res[@]:0:2}" -S "$T/res-pins" "${res[@]:2}")
fi

# 4. R.java for the manifest package + every extra package, and the resource APK for Robolectric
aapt package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -J "$T/generated-sources/r" ${pkgs:+--extra-packages "$pkgs"} \
  -F "$T/resources.ap_"
# the app's permission names stand in the hand-written Manifest.java: no generated copy beside it
rm -f "$T/generated-sources/r/com/bravimex/hub/phone/Manifest.java"

# 5. tell Robolectric where the app is (the file Android's Gradle plugin writes for unit tests). With the
# default binary resources mode, Robolectric 4.18.1 takes resources and assets from the APK; the manifest file
# gives it the receivers it registers, as Android delivers broadcasts to the manifest's receivers.
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"
