package com.callalin.platform.stat.analytics.exception;

import com.callalin.datasdk.util.NPALogger;

public class NPAExceptionManager {
    private static final NPAExceptionManager INSTANCE = new NPAExceptionManager();

    public static NPAExceptionManager getInstance() {
        return INSTANCE;
    }

    public NPADatabaseException createNPADatabaseException(Exception e) {
        return new NPADatabaseException(e);
    }

    public void writeException(Exception e) {
        NPALogger.e("NXLog exception : " + e);
    }
}
