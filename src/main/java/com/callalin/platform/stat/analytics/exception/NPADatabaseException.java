package com.callalin.platform.stat.analytics.exception;

public class NPADatabaseException extends Exception {
    public NPADatabaseException(Throwable cause) {
        super(cause);
    }
}
