#!/usr/bin/env bash
# Puts the classes of each AAR on the class paths and makes R with Debian's aapt
# (Maven puts no AAR on a class path). Called by the pom in generate-sources.
set -euo pipefail
base=$1
target=$2
ex=$target/aars/exploded
mkdir -p "$ex" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# dependents before their dependencies, so that their resources win
rank() {
    case $1 in
        *design*) echo 1 ;; *jiaozivideoplayer*) echo 2 ;; *glide*) echo 3 ;;
        *recyclerview*) echo 4 ;; *appcompat*) echo 5 ;; *support-compat*) echo 9 ;; *) echo 6 ;;
    esac
}

res=()
pkgs=()
for scope in main test; do
    dest=$target/classes
    [ "$scope" = test ] && dest=$target/test-classes
    for aar in "$target"/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        [ "$scope" = test ] && [ -e "$target/aars/main/$(basename "$aar")" ] && continue
        dir=$ex/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        if [ -f "$dir/classes.jar" ]; then
            unzip -qq -o "$dir/classes.jar" -x "META-INF/*" -d "$dest" 2>/dev/null || [ $? -eq 11 ]
        fi
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && res+=("$(rank "$dir") $dir/res")
            if [ -s "$dir/R.txt" ]; then
                pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
            fi
        fi
    done
done

args=()
while read -r _ dir; do
    [ -n "$dir" ] && args+=(-S "$dir")
done < <(printf '%s\n' "${res[@]}" | sort -n -k1,1)

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.smart.video.downloader.pro
PROPS
