package com.callalin.pub.bar;

import java.io.Serializable;

/**
 * Patch data that NXFileManager saves and loads whole, in Temp while a patch runs and in Patch once
 * it is done.
 */
class NXPatcherPatch implements Serializable {
    private static final long serialVersionUID = 1L;
}
