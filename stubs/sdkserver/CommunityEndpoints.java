// Stand-in for the SDK maker's community server, which can't be had: community info (with its type-4 home
// of main banners, sub banners and threads) and board thread lists, plugged into SdkStandInServer under
// "Community". What it answers is what an operator opened here for a client id.
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommunityEndpoints {
    /** The community server's error codes (NUICommunityErrorCode). */
    public static final int INVALID_PARAMETER = 4;
    public static final int RESTRICT_COUNTRY = 33920;

    private final Map<String, JsonObject> communities = new ConcurrentHashMap<>();

    public static CommunityEndpoints install(SdkStandInServer server) {
        CommunityEndpoints endpoints = new CommunityEndpoints();
        endpoints.routes(server);
        return endpoints;
    }

    /** An operator opens the community of a game (its client id) under an alias, for the given countries. */
    public void openCommunity(String clientId, long communityId, String alias, String... countryCodes) {
        JsonObject community = new JsonObject();
        community.addProperty("communityId", communityId);
        community.addProperty("userTitle", alias);
        community.addProperty("alias", alias);
        JsonArray countries = new JsonArray();
        for (String country : countryCodes) {
            countries.add(country);
        }
        community.add("countryCodes", countries);
        community.add("mainBanners", new JsonArray());
        community.add("subBanners", new JsonArray());
        community.add("threads", new JsonArray());
        communities.put(clientId, community);
    }

    /** A banner on the home: a main banner (place 1) or a sub banner (place 2); linkType is a LinkType name. */
    public void addBanner(String clientId, boolean main, long bannerId, String title, String linkType, String linkValue) {
        JsonObject banner = new JsonObject();
        banner.addProperty("bannerId", bannerId);
        banner.addProperty("title", title);
        banner.addProperty("horizontalImageUrl", "");
        banner.addProperty("verticalImageUrl", "");
        banner.addProperty("linkType", linkType);
        banner.addProperty("linkValue", linkValue);
        banner.addProperty("exposureType", "ALWAYS");
        banner.addProperty("osType", "AOS");
        communities.get(clientId).getAsJsonArray(main ? "mainBanners" : "subBanners").add(banner);
    }

    /** A thread posted on a board of the community. */
    public void addThread(String clientId, long boardId, String boardTitle, long threadId, String title) {
        JsonObject community = communities.get(clientId);
        JsonObject thread = new JsonObject();
        thread.addProperty("threadId", threadId);
        thread.addProperty("communityId", community.get("communityId").getAsLong());
        thread.addProperty("boardId", boardId);
        thread.addProperty("boardTitle", boardTitle);
        thread.addProperty("title", title);
        thread.addProperty("threadType", "NORMAL");
        thread.addProperty("createDate", "2026-12-01T00:00:00");
        thread.addProperty("modifyDate", "2026-12-01T00:00:00");
        thread.addProperty("threadModifyDate", "2026-12-01T00:00:00");
        community.getAsJsonArray("threads").add(thread);
    }

    private void routes(SdkStandInServer server) {
        server.route("Community", "GET", "/api/v1/(community|(board|thread)/([^/]+)/communityInfo)", call -> {
            JsonObject community = communities.get(call.field("clientId"));
            if (community == null) {
                return error(400, INVALID_PARAMETER, "InvalidParameter", "No community for client id '" + call.field("clientId") + "'");
            }
            JsonArray countries = community.getAsJsonArray("countryCodes");
            if (countries.size() > 0 && !countries.contains(new com.google.gson.JsonPrimitive(call.field("countryCode")))) {
                return error(403, RESTRICT_COUNTRY, "RestrictCountry", "Not open in " + call.field("countryCode"));
            }
            JsonObject home = new JsonObject();
            home.add("communityId", community.get("communityId"));
            home.addProperty("communityHomeType", "TYPE4");
            home.add("place1", place(community.getAsJsonArray("mainBanners"), new JsonArray()));
            home.add("place2", place(community.getAsJsonArray("subBanners"), new JsonArray()));
            home.add("place3", place(new JsonArray(), community.getAsJsonArray("threads")));
            JsonObject info = new JsonObject();
            for (String key : new String[]{"communityId", "userTitle", "alias", "countryCodes"}) {
                info.add(key, community.get(key));
            }
            info.addProperty("languageCode", call.header("locale"));
            info.add("communityHome", home);
            return SdkStandInServer.Reply.ok(info);
        });
        server.route("Community", "GET", "/api/v1/board/([^/]+)/threads", call -> {
            JsonArray threads = new JsonArray();
            String boardTitle = "";
            for (JsonObject community : communities.values()) {
                for (com.google.gson.JsonElement thread : community.getAsJsonArray("threads")) {
                    if (thread.getAsJsonObject().get("boardId").getAsString().equals(call.group(1))) {
                        threads.add(thread);
                        boardTitle = thread.getAsJsonObject().get("boardTitle").getAsString();
                    }
                }
            }
            JsonObject list = new JsonObject();
            list.add("threads", threads);
            list.addProperty("totalElements", threads.size());
            list.addProperty("totalPages", 1);
            list.addProperty("numberOfElements", threads.size());
            list.addProperty("boardTitle", boardTitle);
            return SdkStandInServer.Reply.ok(list);
        });
    }

    private static JsonObject place(JsonArray banners, JsonArray threads) {
        JsonObject place = new JsonObject();
        place.add("banners", banners.deepCopy());
        place.add("threads", threads.deepCopy());
        return place;
    }

    private static SdkStandInServer.Reply error(int status, int code, String error, String description) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", code);
        json.addProperty("error", error);
        json.addProperty("errorDescription", description);
        return SdkStandInServer.Reply.json(status, json);
    }
}
