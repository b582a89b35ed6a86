// Stand-in for the SDK maker's game meta info and e-mail account back ends (per-character key/value meta
// info; which e-mail accounts exist), which can't be had: endpoints plugged into SdkStandInServer (Bolt
// family, bodies and replies in the request's crypto). Meta info lives in memory per user (npsn header),
// world and character; e-mail accounts are the ones a test registered (registerEmailAccount).
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static sdkserver.SdkStandInServer.Envelope.ok;
import static sdkserver.SdkStandInServer.Envelope.error;

public class AccountsEndpoints {
    public static final int META_NOT_FOUND = 5201;

    // npsn -> "world/character" -> meta info object
    private final Map<String, Map<String, JsonObject>> metaInfos = new ConcurrentHashMap<>();
    private final Map<String, Boolean> emailAccounts = new ConcurrentHashMap<>();

    public static AccountsEndpoints install(SdkStandInServer server) {
        AccountsEndpoints endpoints = new AccountsEndpoints();
        endpoints.metaInfo(server);
        endpoints.emailAccounts(server);
        return endpoints;
    }

    /** An e-mail account exists (its owner signed up earlier). */
    public void registerEmailAccount(String email) {
        emailAccounts.put(email.toLowerCase(), true);
    }

    private void emailAccounts(SdkStandInServer server) {
        server.route("Bolt", "POST", "/sdk/isRegisteredNPAA\\.nx", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("isRegistered", emailAccounts.containsKey(call.field("email").toLowerCase()) ? 1 : 0);
            return ok(result);
        });
    }

    private Map<String, JsonObject> of(SdkStandInServer.Call call) {
        return metaInfos.computeIfAbsent(String.valueOf(call.npsn()), k -> new ConcurrentHashMap<>());
    }

    private static String key(SdkStandInServer.Call call) {
        return call.field("worldId") + "/" + call.field("characterId");
    }

    private static JsonObject info(SdkStandInServer.Call call, JsonElement metaInfo) {
        JsonObject info = new JsonObject();
        info.addProperty("worldId", call.field("worldId"));
        info.addProperty("characterId", call.field("characterId"));
        info.add("metaInfo", metaInfo);
        return info;
    }

    private void metaInfo(SdkStandInServer server) {
        server.route("Bolt", "POST", "/sdk/createMetaInfo\\.nx", call -> {
            JsonElement meta = call.body.get("metaInfo");
            JsonObject info = info(call, meta != null && meta.isJsonObject() ? meta : new JsonObject());
            of(call).put(key(call), info);
            return ok(wrap("metaInfo", info));
        });
        server.route("Bolt", "POST", "/sdk/getMetaInfo\\.nx", call -> {
            JsonObject info = of(call).get(key(call));
            return info == null ? error(META_NOT_FOUND, "No meta info.") : ok(wrap("metaInfo", info));
        });
        server.route("Bolt", "POST", "/sdk/deleteMetaInfo\\.nx", call -> of(call).remove(key(call)) == null
                ? error(META_NOT_FOUND, "No meta info.")
                : ok(new JsonObject()));
        server.route("Bolt", "POST", "/sdk/getMetaInfoListByNpsns\\.nx", call -> {
            JsonObject contents = new JsonObject();
            JsonElement npsns = call.body.get("npsns");
            if (npsns != null && npsns.isJsonArray()) {
                for (JsonElement npsn : npsns.getAsJsonArray()) {
                    JsonArray list = new JsonArray();
                    metaInfos.getOrDefault(npsn.getAsString(), Map.of()).values().forEach(list::add);
                    contents.add(npsn.getAsString(), list);
                }
            }
            return ok(wrap("contents", contents));
        });
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject json = new JsonObject();
        json.add(key, value);
        return json;
    }
}
