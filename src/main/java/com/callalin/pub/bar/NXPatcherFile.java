/*
 * Adds to the base file record a download state, starting at NeedResourceDownload, and an optional
 * binary-diff file; the download manager fetches that diff file's path and URL instead whenever
 * the state is NeedBDiffDownload.
 */
package com.callalin.pub.bar;

import androidx.annotation.Keep;

import org.json.JSONObject;

abstract class NXPatcherFile extends NXPatcherFileBase {

    @Keep
    public enum FileState {
        Completed(0),
        NeedResourceDownload(1),
        NeedBDiffDownload(2),
        DownloadFail(3),
        NeedDecodingPatch(4);
        private final int state;

        FileState(final int state) {
            this.state = state;
        }

        public int getValue() {
            return state;
        }
    }

    private FileState fileState;
    private NXBDiffFile bDiffFile = null;

    NXPatcherFile(String baseUrl, JSONObject obj) {
        super(baseUrl, obj);
        setFileState(FileState.NeedResourceDownload);
    }

    NXBDiffFile getBDiffFile() {
        return bDiffFile;
    }

    FileState getFileState() {
        return fileState;
    }

    void setBDiffFile(NXBDiffFile bDiffFile) {
        this.bDiffFile = bDiffFile;
    }

    void setFileState(FileState fileState) {
        this.fileState = fileState;
    }
}
