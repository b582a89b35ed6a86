// Stand-in for the patcher's native xdelta3 decoder (a JNI library that is not in the tree and that
// no registry serves): it decodes nothing and answers failure, so NXFileManager.xdelta3Decoding
// reports the diff patch as failed and removes its output.
package com.callalin.pub.bar.jni;

public class NXPatcherXDelta3Patch {

    /**
     * Rebuilds out from src and the xdelta3 patch; 0 means success. Always -1 here.
     */
    public static int xdelta3Decode(String src, String patch, String out) {
        return -1;
    }
}
