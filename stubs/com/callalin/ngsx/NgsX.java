// Stand-in for the NGS-X (Nexon Game Security, next generation) native SDK, which no registry serves.
// Nothing is protected here: Init and Run answer "not connected" and nothing is detected, unless a
// test's own call sets an outcome (setConnected / detect).
package com.callalin.ngsx;

import android.app.Activity;

import java.util.function.Consumer;

public class NgsX {
    public static final int CODE_NOT_CONNECTED = -1;
    private static final NgsX inst = new NgsX();

    private boolean connected;
    private Consumer<Result> detectListener;

    public static class Result {
        private final boolean ok;
        private final int code;
        private final String message;

        public Result(boolean ok, int code, String message) {
            this.ok = ok;
            this.code = code;
            this.message = message;
        }

        public boolean IsOK() {
            return ok;
        }

        public int Code() {
            return code;
        }

        public String Message() {
            return message;
        }
    }

    public static NgsX getInst() {
        return inst;
    }

    public String GetVersion() {
        return "stand-in";
    }

    public void Init(Activity activity, int requestCode, Consumer<Result> callback) {
        callback.accept(outcome());
    }

    public void Run(String guid, String npaCode, Consumer<Result> callback) {
        callback.accept(outcome());
    }

    public void RegisterDetectListener(Consumer<Result> listener) {
        detectListener = listener;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** Reports a detection to the registered listener, as the engine would on finding a cheat. */
    public void detect(int code, String message) {
        if (detectListener != null) {
            detectListener.accept(new Result(false, code, message));
        }
    }

    private Result outcome() {
        return connected ? new Result(true, 0, "connected") : new Result(false, CODE_NOT_CONNECTED, "not connected");
    }
}
