// Stand-in for the SDK maker's base plate back ends (the game's information, the terms a screen lists and the
// recipes a plate group shows), which can't be had: Bolt and SDK API endpoints plugged into SdkStandInServer. What they answer is what an operator set
// here.
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static sdkserver.SdkStandInServer.Envelope.ok;

public class PlateEndpoints {
    private final JsonObject gameInfo = new JsonObject();
    // placement -> terms it lists
    private final Map<String, JsonArray> terms = new ConcurrentHashMap<>();
    // plate group -> recipes it shows (a group with none is the server's built-in plate)
    private final Map<String, JsonArray> recipes = new ConcurrentHashMap<>();
    // plate groups the server fails to serve
    private final Map<String, Boolean> unavailable = new ConcurrentHashMap<>();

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

    /** A recipe the plate of this group shows: its type (e.g. MY_ACCOUNT, META), title and meta. */
    public void addRecipe(int group, String type, String title, JsonObject meta) {
        JsonObject recipe = new JsonObject();
        recipe.addProperty("type", type);
        recipe.addProperty("title", title);
        recipe.add("meta", meta);
        recipes.computeIfAbsent(String.valueOf(group), k -> new JsonArray()).add(recipe);
    }

    /** The plate of this group can't be served (the server answers an error). */
    public void failPlate(int group) {
        unavailable.put(String.valueOf(group), true);
    }

    private void routes(SdkStandInServer server) {
        server.routeFirst("InfaceSdkApi", "GET", "/contents/base-plate/recipes", call -> {
            String group = call.field("group-code");
            if (unavailable.containsKey(group)) {
                JsonObject error = new JsonObject();
                error.addProperty("code", 503);
                error.addProperty("message", "Plate " + group + " is unavailable");
                error.addProperty("detail_message", "base-plate group " + group);
                return SdkStandInServer.Reply.json(503, error);
            }
            JsonArray listed = recipes.get(group);
            if (listed == null) {
                return null;
            }
            JsonObject plate = new JsonObject();
            plate.addProperty("display_title", "Plate " + group);
            plate.add("recipes", listed.deepCopy());
            return ok(plate);
        });
        server.route("Bolt", "POST", "/sdk/getGameInfo\\.nx", call -> ok(gameInfo.deepCopy()));
        server.route("Bolt", "POST", "/sdk/getTermsList\\.nx", call -> {
            JsonArray listed = terms.get(call.field("placement"));
            JsonObject result = new JsonObject();
            result.add("terms", listed == null ? new JsonArray() : listed.deepCopy());
            return ok(result);
        });
    }
}
