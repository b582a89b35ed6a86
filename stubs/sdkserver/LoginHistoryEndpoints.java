// Stand-in for the SDK maker's login history back end (Bolt family), which can't be had: endpoints
// plugged into SdkStandInServer. Each user's (npsn header) recent logins live in memory; a test's own
// call records them (recordLogin), as the real server does at each sign-in.
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginHistoryEndpoints {
    /** NXToyErrorCode.LOGIN_HISTORY_NO_DATA */
    public static final int NO_DATA = 4202;

    private final Map<Long, JsonArray> histories = new ConcurrentHashMap<>();
    private final Map<Long, Boolean> exposed = new ConcurrentHashMap<>();

    public static LoginHistoryEndpoints install(SdkStandInServer server) {
        LoginHistoryEndpoints endpoints = new LoginHistoryEndpoints();
        endpoints.routes(server);
        return endpoints;
    }

    /** The user signed in at loginDate from country. */
    public void recordLogin(long npsn, String loginDate, String country, String email) {
        JsonObject login = new JsonObject();
        login.addProperty("loginDate", loginDate);
        login.addProperty("country", country);
        login.addProperty("email", email);
        histories.computeIfAbsent(npsn, k -> new JsonArray()).add(login);
    }

    public boolean isExposed(long npsn) {
        return exposed.getOrDefault(npsn, true);
    }

    private void routes(SdkStandInServer server) {
        server.route("Bolt", "POST", "/sdk/getLoginHistory\\.nx", call -> {
            JsonArray list = histories.get(call.npsn());
            if (list == null || list.isEmpty()) {
                return reply(NO_DATA, "No login history.", null);
            }
            JsonObject result = new JsonObject();
            result.add("histories", list.deepCopy());
            return reply(0, "", result);
        });
        server.route("Bolt", "POST", "/sdk/deleteLoginHistory\\.nx", call -> {
            histories.remove(call.npsn());
            return reply(0, "", new JsonObject());
        });
        server.route("Bolt", "POST", "/sdk/updateExposureLoginHistory\\.nx", call -> {
            exposed.put(call.npsn(), "1".equals(call.field("isExposed")));
            return reply(0, "", new JsonObject());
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
