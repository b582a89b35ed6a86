package kr.co.callalin.npaccount.auth.util;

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
}
