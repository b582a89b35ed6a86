// Stand-in for the SDK maker's event-keys settings (Bolt getEventKeys: per game service, the marketing
// tools it uses and each event's key at each tool), which can't be had: an endpoint plugged into
// SdkStandInServer. A service's settings are the ones a test defined (useTools, defineEventKey); a
// service with none gets a Bolt error.
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventKeysEndpoints {
    public static final int NOT_SET_UP = 9404;

    private static final class Settings {
        final JsonObject marketingTool = new JsonObject();
        final JsonArray eventKeys = new JsonArray();
    }

    // service id -> its settings
    private final Map<String, Settings> services = new ConcurrentHashMap<>();

    public static EventKeysEndpoints install(SdkStandInServer server) {
        EventKeysEndpoints endpoints = new EventKeysEndpoints();
        server.route("Bolt", "POST", "/toy/sdk/getEventKeys", endpoints::eventKeys);
        return endpoints;
    }

    /** Which marketing tools the service uses (Firebase Analytics, NXLog, Adjust with its app token). */
    public void useTools(String serviceId, boolean fa, boolean nxLog, boolean adjust, String adjustAppToken) {
        JsonObject tool = settings(serviceId).marketingTool;
        tool.addProperty("useFA", fa);
        tool.addProperty("useNxLog", nxLog);
        tool.addProperty("useAdjust", adjust);
        tool.addProperty("adjustAppToken", adjustAppToken);
        JsonObject secret = new JsonObject();
        for (String part : new String[]{"secretId", "info1", "info2", "info3", "info4"}) {
            secret.addProperty(part, 0);
        }
        tool.add("appSecret", secret);
    }

    /** An event of the service and its key at each tool. */
    public void defineEventKey(String serviceId, String title, String fAKey, String nxLogKey, String adjustKey) {
        JsonObject key = new JsonObject();
        key.addProperty("title", title);
        key.addProperty("fAKey", fAKey);
        key.addProperty("nxLogKey", nxLogKey);
        key.addProperty("adjustKey", adjustKey);
        settings(serviceId).eventKeys.add(key);
    }

    private Settings settings(String serviceId) {
        return services.computeIfAbsent(serviceId, k -> new Settings());
    }

    private SdkStandInServer.Reply eventKeys(SdkStandInServer.Call call) {
        JsonObject json = new JsonObject();
        Settings settings = services.get(call.header("x-toy-service-id"));
        if (settings == null) {
            json.addProperty("errorCode", NOT_SET_UP);
            json.addProperty("errorText", "No event keys are set up for this service.");
            return SdkStandInServer.Reply.ok(json);
        }
        JsonObject result = new JsonObject();
        result.addProperty("projectId", call.header("x-toy-service-id"));
        result.add("eventKeys", settings.eventKeys);
        if (settings.marketingTool.size() > 0) {
            result.add("marketingTool", settings.marketingTool);
        }
        json.addProperty("errorCode", 0);
        json.addProperty("errorText", "");
        json.add("result", result);
        return SdkStandInServer.Reply.ok(json);
    }
}
