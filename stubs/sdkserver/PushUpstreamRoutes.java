// Stand-in for the game back end that a rich push's "upstream" button posts to (the button's upUrl,
// NXPPush.sendUpstream), which can't be had: plugs into SdkStandInServer under the Push family at
// /upstream and keeps each button press it is sent. Install with new PushUpstreamRoutes(server) and
// give the button server.urlOf("Push") + "/upstream" as its upUrl.
package sdkserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushUpstreamRoutes {
    private final List<JsonObject> presses = new CopyOnWriteArrayList<>();

    public PushUpstreamRoutes(SdkStandInServer server) {
        server.route("Push", "POST", "/upstream", call -> {
            if (call.field("name").isEmpty()) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "invalid_request");
                error.addProperty("errorDescription", "name is required");
                return SdkStandInServer.Reply.json(400, error);
            }
            presses.add(call.body);
            JsonObject reply = new JsonObject();
            reply.addProperty("name", call.field("name"));
            reply.addProperty("index", call.field("index"));
            return SdkStandInServer.Reply.ok(reply);
        });
    }

    /** The bodies of the button presses received, in order. */
    public List<JsonObject> presses() {
        return presses;
    }
}
