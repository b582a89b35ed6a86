// Stand-in for the SDK maker's base plate back ends (the game's information and the terms a screen lists),
// which can't be had: Bolt endpoints plugged into SdkStandInServer. What they answer is what an operator set
// here.
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlateEndpoints {
    private final JsonObject gameInfo = new JsonObject();
    // placement -> terms it lists
    private final Map<String, JsonArray> terms = new ConcurrentHashMap<>();

    public static PlateEndpoints install(SdkStandInServer server) {
        PlateEndpoints endpoints = new PlateEndpoints();
        endpoints.routes(server);
        return endpoints;
    }

    /** A field of the game's information. */
    public void setGameInfo(String name, String value) {
        gameInfo.addProperty(name, value);
    }

    /** A term the screen (placement) lists; exposureType NORMAL or GDPR. */
    public void addTerm(String placement, int termID, String title, String exposureType) {
        JsonObject term = new JsonObject();
        term.addProperty("termID", termID);
        term.addProperty("title", title);
        term.addProperty("exposureType", exposureType);
        term.add("type", new JsonArray());
        terms.computeIfAbsent(placement, k -> new JsonArray()).add(term);
    }

    private void routes(SdkStandInServer server) {
        server.route("Bolt", "POST", "/sdk/getGameInfo\\.nx", call -> ok(gameInfo.deepCopy()));
        server.route("Bolt", "POST", "/sdk/getTermsList\\.nx", call -> {
            JsonArray listed = terms.get(call.field("placement"));
            JsonObject result = new JsonObject();
            result.add("terms", listed == null ? new JsonArray() : listed.deepCopy());
            return ok(result);
        });
    }

    private static SdkStandInServer.Reply ok(JsonObject result) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", 0);
        json.addProperty("errorText", "");
        json.add("result", result);
        return SdkStandInServer.Reply.ok(json);
    }
}
