// Stand-in for the SDK maker's board back ends (URL call settings of placements, the region's
// customer center), which can't be had: Bolt endpoints plugged into SdkStandInServer. What they
// answer is what an operator set here, looked up by the request's fields.
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static sdkserver.SdkStandInServer.Envelope.ok;

public class BoardEndpoints {
    private final Map<String, JsonObject> urlCallSettings = new ConcurrentHashMap<>();
    private volatile String customerCenter = "toy_cs";
    private final Map<Integer, JsonArray> banners = new ConcurrentHashMap<>();
    private final Map<String, Integer> bannerClicks = new ConcurrentHashMap<>();

    public static BoardEndpoints install(SdkStandInServer server) {
        BoardEndpoints endpoints = new BoardEndpoints();
        endpoints.routes(server);
        return endpoints;
    }

    /** An operator links a placement to a URL opened as type (an NXPUrlCallSettingsType name). */
    public void putUrlCallSetting(String placementId, String url, String type) {
        JsonObject setting = new JsonObject();
        setting.addProperty("placementId", placementId);
        setting.addProperty("url", url);
        setting.addProperty("type", type);
        urlCallSettings.put(placementId, setting);
    }

    /** "toy_cs", "ncs" or a Zendesk address: the customer center of the users' region. */
    public void setCustomerCenter(String customerCenter) {
        this.customerCenter = customerCenter;
    }

    /** An operator adds a banner (NXToyBanner fields) to a banner group. */
    public void addBanner(int groupCode, JsonObject banner) {
        banners.computeIfAbsent(groupCode, k -> new JsonArray()).add(banner);
    }

    /** How many clicks of clickType (image 0, button 1) were counted for the banner in the group. */
    public int clicksOf(int groupCode, int bannerSn, int clickType) {
        return bannerClicks.getOrDefault(groupCode + "/" + bannerSn + "/" + clickType, 0);
    }

    private void routes(SdkStandInServer server) {
        server.route("Bolt", "POST", "/sdk/getBannerList\\.nx", call -> {
            JsonObject result = new JsonObject();
            JsonArray list = banners.get(Integer.parseInt(call.field("groupCode")));
            result.add("bannerList", list == null ? new JsonArray() : list.deepCopy());
            return ok(result);
        });
        server.route("Bolt", "POST", "/sdk/incrBannerClickCount\\.nx", call -> {
            bannerClicks.merge(call.field("groupCode") + "/" + call.field("bannerSn") + "/" + call.field("clickType"), 1, Integer::sum);
            return ok(new JsonObject());
        });
        server.route("Bolt", "POST", "/sdk/getUrlCallSettings\\.nx", call -> {
            JsonArray found = new JsonArray();
            JsonElement ids = call.body.get("placementIds");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject setting = urlCallSettings.get(id.getAsString());
                    if (setting != null) {
                        found.add(setting);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("urlCallSettings", found);
            return ok(result);
        });
        server.route("Bolt", "POST", "/sdk/getArenaCsInfo\\.nx", call -> {
            JsonObject csInfo = new JsonObject();
            csInfo.addProperty("url", customerCenter);
            JsonObject result = new JsonObject();
            result.add("csInfo", csInfo);
            return ok(result);
        });
    }
}
