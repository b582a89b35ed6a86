package kr.co.callalin.npaccount.auth.util;

import android.content.Context;
import android.os.Build;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import java.util.UUID;

/**
 * Identifiers of the OTP/2FA checks.
 */
public class NXPIdentifierUtil {

    private NXPIdentifierUtil() {
    }

    /** A new identifier for one OTP authentication (each check asks under its own). */
    public static String generateOtpAuthIdentifier() {
        return UUID.randomUUID().toString();
    }

    /**
     * This device as the second-factor servers know it: "A:model:OS version:device uuid" (the uuid,
     * field 3, names the device on its own).
     */
    public static String getOtpDeviceIdentifier(Context context) {
        return "A:" + Build.MODEL.replace(':', ' ') + ":" + Build.VERSION.RELEASE + ":" + NXToyCommonPreferenceController.getInstance().getUUID();
    }
}
