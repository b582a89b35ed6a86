// Stand-in for the SDK maker's second-factor back end (Nexon OTP and Arena 2FA: a user's security
// state, device registration with Nexon OTP, and validation of the token a security page hands back),
// which can't be had: endpoints plugged into SdkStandInServer (Bolt family). Users have no second
// factor unless a test's own call enrolls them; the security page's part (the user typed the right
// code) is a test's own call too (passSecurityPage), which issues the result token the app then has
// validated. Issued tokens are good once, until expireIssuedTokens.
package sdkserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OtpEndpoints {
    /** NXToyGetUserSecurityInfoResult.SecurityState values. */
    public static final int NOT_OTP_USER = 0;
    public static final int REGISTERED_DEVICE_USER = 1;
    /** A Nexon OTP user whose device is not registered yet: it checks its code on the OTP page. */
    public static final int NEXON_OTP_USER = 2;
    public static final int ARENA_OTP_USER = 3;
    /** The page's token is past its time (NEXON_OTP_EXCEED_THE_PERIOD). */
    public static final int TOKEN_EXPIRED = 3411;
    /** The token is none the page issued (NEXON_OTP_COMPLETION_TOKEN_DECRYPT_FAILED). */
    public static final int TOKEN_UNKNOWN = 3401;

    // user id (platformUserId / memberSN) -> {securityState, subject (globalUserNo / memberSN)}
    private final Map<String, String[]> enrolled = new ConcurrentHashMap<>();
    // issued result token -> subject; expired tokens map to ""
    private final Map<String, String> issued = new ConcurrentHashMap<>();

    public static OtpEndpoints install(SdkStandInServer server) {
        OtpEndpoints endpoints = new OtpEndpoints();
        endpoints.routes(server);
        return endpoints;
    }

    /** The Arena user signs in with an OTP code (ARENA_OTP_USER) under this Arena user number. */
    public void enrollArenaOtp(String platformUserId, String globalUserNo) {
        enrolled.put(platformUserId, new String[]{String.valueOf(ARENA_OTP_USER), globalUserNo});
    }

    /** The Nexon.com member (by id) signs in with Nexon OTP under this member number. */
    public void enrollNexonOtp(String id, long memberSN) {
        enrolled.put(id, new String[]{String.valueOf(NEXON_OTP_USER), String.valueOf(memberSN)});
    }

    /** The security page accepted the user's code: the result token it hands to the app. */
    public String passSecurityPage(String subject) {
        String token = "mfa-" + UUID.randomUUID();
        issued.put(token, subject);
        return token;
    }

    /** Every token issued so far runs out. */
    public void expireIssuedTokens() {
        issued.replaceAll((token, subject) -> "");
    }

    private void routes(SdkStandInServer server) {
        server.route("Bolt", "POST", "/sdk/(getUserSecurityInfo|getArenaUserSecurityInfo)\\.nx", call -> {
            String id = call.field("platformUserId");
            if (id.isEmpty()) {
                id = call.field("memberSN").isEmpty() ? call.field("userID") : call.field("memberSN");
            }
            String[] user = enrolled.get(id);
            JsonObject result = new JsonObject();
            if (user == null) {
                result.addProperty("securityId", id);
                result.addProperty("securityState", NOT_OTP_USER);
            } else {
                String mfaVerifyToken = "verify-" + UUID.randomUUID();
                result.addProperty("securityId", Base64.getEncoder().encodeToString((user[1] + "|" + mfaVerifyToken).getBytes(StandardCharsets.UTF_8)));
                result.addProperty("securityState", Integer.parseInt(user[0]));
            }
            return reply(0, "", result);
        });
        server.route("Bolt", "POST", "/sdk/registerMobileDeviceWithNexonOTP\\.nx", call -> {
            if (call.field("token").isEmpty()) {
                return reply(TOKEN_UNKNOWN, "No registration token.", null);
            }
            enrolled.put(call.field("memberSN"), new String[]{String.valueOf(REGISTERED_DEVICE_USER), call.field("memberSN")});
            return reply(0, "", new JsonObject());
        });
        server.route("Bolt", "POST", "/sdk/validateSecurityInfoWithNexonOtp\\.nx", call -> {
            String subject = call.field("globalUserNo").isEmpty() ? call.field("memberSN") : call.field("globalUserNo");
            String owner = issued.remove(call.field("token"));
            if ("".equals(owner)) {
                return reply(TOKEN_EXPIRED, "The code has expired.", null);
            }
            if (owner == null || !owner.equals(subject)) {
                return reply(TOKEN_UNKNOWN, "Unknown token.", null);
            }
            JsonObject result = new JsonObject();
            result.addProperty("toySecurityToken", "sec-" + subject + "-" + UUID.randomUUID());
            result.addProperty("securityState", ARENA_OTP_USER);
            return reply(0, "", result);
        });
    }

    private static SdkStandInServer.Reply reply(int code, String text, JsonObject result) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", code);
        json.addProperty("errorText", text);
        if (result != null) {
            json.add("result", result);
        }
        return SdkStandInServer.Reply.ok(json);
    }
}
