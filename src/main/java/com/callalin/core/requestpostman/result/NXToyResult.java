package com.callalin.core.requestpostman.result;

import com.google.gson.Gson;

/**
 * A reply of the legacy pipeline: {@code errorCode} 0 is success. Subclasses add a {@code result} payload
 * that Gson fills from the server's JSON.
 */
public class NXToyResult {
    public int errorCode;
    public String errorText = "";
    public String errorDetail = "";
    public int requestTag;

    public NXToyResult() {
    }

    public NXToyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail) {
        this(errorCode, errorText, errorDetail, 0);
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
        this.requestTag = requestTag;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
