// Stand-in for the NGS-M (Nexon Game Security mobile) native SDK, which no registry serves.
// Nothing is protected here: init and run answer "not connected" and no token is issued, unless a
// test's own call sets an outcome (setConnected / setToken).
package com.callalin.ngsm;

import android.app.Activity;

import java.util.function.Consumer;

public class Ngsm {
    public static final int RESPONSE_NOT_CONNECTED = -1;
    private static final Ngsm inst = new Ngsm();

    private boolean connected;
    private String token = "E5001";
    private int pauseCount;
    private int resumeCount;

    public static Ngsm getInst() {
        return inst;
    }

    public String getNativeVersion() {
        return "stand-in";
    }

    public void ngsmInit(Activity activity, int versionCode, Consumer<NgsmResult> callback) {
        callback.accept(outcome());
    }

    public void ngsmRun(String path, String gameId, Consumer<NgsmResult> callback) {
        callback.accept(outcome());
    }

    public void ngsmPause() {
        pauseCount++;
    }

    public void ngsmResume() {
        resumeCount++;
    }

    /** Looked up by reflection; answers "E5001" (token does not exist) unless a test set a token. */
    public String GetNgsmToken(String npaCode, String userId) {
        return token;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getPauseCount() {
        return pauseCount;
    }

    public int getResumeCount() {
        return resumeCount;
    }

    private NgsmResult outcome() {
        return connected ? new NgsmResult(true, 0, "connected") : new NgsmResult(false, RESPONSE_NOT_CONNECTED, "not connected");
    }
}
