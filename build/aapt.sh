#!/usr/bin/env bash
# Unpacks the support AARs that Maven copied into target/aars and target/test-aars, makes R for the
# app's packages and the libraries' packages with Debian's aapt, and puts the AARs' classes on the
# class paths (target/classes, target/test-classes). Run by the pom in generate-sources.
set -euo pipefail
framework=$1
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
packages=com.alibaba.weex.appframework
res=()
unpack() { # $1: folder of AARs, $2: where their classes go
  [ -d "$1" ] || return 0
  for aar in $(find "$1" -name '*.aar'); do
    dir=${aar%.aar}.x
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$2" && jar xf "$jar" && rm -rf META-INF)
    done
    if [ "$2" = $t/classes ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    fi
  done
}
unpack "$PWD/$t/aars" $t/classes
unpack "$PWD/$t/test-aars" $t/test-classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J $t/generated-sources/r --extra-packages "$packages" -F $t/resources.ap_
