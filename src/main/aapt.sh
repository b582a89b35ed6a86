#!/bin/bash
# Unpacks each AAR that Maven copied, puts its classes beside the project's own, and makes R.java for the
# project's packages and every AAR with resources (one shared table), and the resource apk that Robolectric reads.
set -e
t=target; pk="com.callalin.platform.ui:io.lorralor.sharedmodule:io.lorralor.sdk.common:io.lorralor.sdk.sectionsurvey:com.callalin.pub.bar"; res=""
mkdir -p $t/classes
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*'; done
  # Kotlin finds an AAR's top-level functions (e.g. core-ktx's ViewGroup.children) through its .kotlin_module
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" 'META-INF/*.kotlin_module' -d $t/classes 2>/dev/null || true; }; done
  [ -d "$d/res" ] || continue
  # aapt v1 reads ids only in the <item type="id"> form
  find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
  # nor forward @id references in layouts, nor constraintlayout 2 attributes (the project keeps 1.1.3)
  find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' -e '/app:barrierMargin=/d' {} +
  res="$res -S $d/res"
  pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$pk" -F $t/resources.ap_
