package com.callalin.core.toylog;

import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core_ktx.core.log.model.DefaultCategory;

/**
 * The legacy one-argument logging facade; it hands every call to
 * {@link com.callalin.core_ktx.core.log.ToyLog} with no category.
 */
public final class ToyLog {

    private ToyLog() {
    }

    public static void d(String message) {
        com.callalin.core_ktx.core.log.ToyLog.INSTANCE.d(DefaultCategory.NONE, message, java.util.Collections.emptyMap());
    }

    public static void dd(String message) {
        com.callalin.core_ktx.core.log.ToyLog.INSTANCE.dd(message);
    }

    public static void i(String message) {
        com.callalin.core_ktx.core.log.ToyLog.INSTANCE.i(DefaultCategory.NONE, message, java.util.Collections.emptyMap());
    }

    public static void e(String message) {
        com.callalin.core_ktx.core.log.ToyLog.INSTANCE.e(DefaultCategory.NONE, message, java.util.Collections.emptyMap());
    }

    public static void it(NXToyIntegrationTestCode integrationTestCode, String message) {
        com.callalin.core_ktx.core.log.ToyLog.INSTANCE.it(DefaultCategory.NONE, integrationTestCode.toNXPIntegrationTestCode(), message);
    }

    public static void setSendToServer(boolean isSend) {
        com.callalin.core_ktx.core.log.ToyLog.INSTANCE.setSendToServer(isSend);
    }
}
