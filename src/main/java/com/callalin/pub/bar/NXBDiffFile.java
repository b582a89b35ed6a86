package com.callalin.pub.bar;

import org.json.JSONObject;

/**
 * A binary diff (xdelta3) from the resource in Resource to its new version. It is described by the
 * same keys as a resource file.
 */
class NXBDiffFile extends NXPatcherFileBase {

    NXBDiffFile(String baseUrl, JSONObject obj) {
        super(baseUrl, obj);
    }
}
