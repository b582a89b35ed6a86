// Stand-in for the SDK maker's Bolt start-up endpoints (enterToy, the SDK's initialisation, and
// checkMaintenance for a game server), which can't be had: routes plugged into SdkStandInServer.
// enterToy answers the service configuration for the service id the request names, echoes the
// terms/policy versions the device sent and derives the country from the network's mcc (MTK's usage
// only once a test's own call turned it on);
// checkMaintenance answers for the game server code the request carries (x-game-server-code),
// under maintenance only when a test's own call put it there; getVisibleEvePlacements answers those
// of the asked Eve placements that have a page, which only a test's own call gives one.
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static sdkserver.SdkStandInServer.Envelope.ok;

public class FacadeEndpoints {
    private final Set<String> underMaintenance = ConcurrentHashMap.newKeySet();
    private final Set<String> evePlacements = ConcurrentHashMap.newKeySet();
    private volatile JsonObject lorralorUsage;

    public static FacadeEndpoints install(SdkStandInServer server) {
        FacadeEndpoints endpoints = new FacadeEndpoints();
        server.route("Bolt", "POST", "/sdk/enterToy\\.nx", endpoints::enterToy);
        server.route("Bolt", "POST", "/sdk/checkMaintenance\\.nx", endpoints::checkMaintenance);
        server.route("Bolt", "POST", "/sdk/getVisibleEvePlacements\\.nx", endpoints::visibleEvePlacements);
        return endpoints;
    }

    /** Puts a game server under maintenance (a test's own call). */
    public void maintain(String gameServerCode) {
        underMaintenance.add(gameServerCode);
    }

    /** Turns on MTK for the service (1 for on, per feature), as its console does (a test's own call). */
    public void useLorralor(int streaming, int survey, int screenshot) {
        JsonObject usage = new JsonObject();
        usage.addProperty("useStreaming", streaming);
        usage.addProperty("useSurvey", survey);
        usage.addProperty("useScreenshot", screenshot);
        lorralorUsage = usage;
    }

    /** Gives an Eve placement a page (a test's own call). */
    public void publishEve(String placement) {
        evePlacements.add(placement);
    }

    private SdkStandInServer.Reply visibleEvePlacements(SdkStandInServer.Call call) {
        JsonArray visible = new JsonArray();
        com.google.gson.JsonElement asked = call.body.get("placements");
        if (asked != null && asked.isJsonArray()) {
            for (com.google.gson.JsonElement placement : asked.getAsJsonArray()) {
                if (evePlacements.contains(placement.getAsString())) visible.add(placement.getAsString());
            }
        }
        JsonObject result = new JsonObject();
        result.add("placements", visible);
        return ok(result);
    }

    private SdkStandInServer.Reply enterToy(SdkStandInServer.Call call) {
        String serviceId = call.header("x-toy-service-id");
        JsonObject service = new JsonObject();
        service.addProperty("title", "Service " + serviceId);
        service.addProperty("clientId", "client-" + serviceId);
        service.addProperty("loginUIType", 1);
        service.addProperty("termsApiVer", parse(call.field("termsApiVer")));
        service.addProperty("policyApiVer", parse(call.field("policyApiVer")));
        JsonArray memberships = new JsonArray();
        memberships.add(9999);
        service.add("useMemberships", memberships);
        service.addProperty("useTPA", 1);
        service.add("lorralorUsage", lorralorUsage);

        JsonObject result = new JsonObject();
        result.add("service", service);
        result.addProperty("country", "450".equals(call.field("mcc")) ? "KR" : call.header("acceptCountry"));
        result.add("termsAgree", new JsonArray());
        return ok(result);
    }

    private SdkStandInServer.Reply checkMaintenance(SdkStandInServer.Call call) {
        String gameServerCode = call.header("x-game-server-code");
        JsonObject result = new JsonObject();
        result.addProperty("gameServerCode", gameServerCode);
        result.addProperty("isMaintenance", underMaintenance.contains(gameServerCode));
        return ok(result);
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
