// Stand-in for the SDK maker's Kakao link and Kakao guild chat back ends, which can't be had: endpoints
// plugged into SdkStandInServer (Bolt family). Links of Kakao ids to game accounts (npsn header) and the
// guild chats with their members and messages live in memory; every answer is built from the request
// and what earlier requests stored. A test may add links other users made earlier (link).
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static sdkserver.SdkStandInServer.Envelope.ok;
import static sdkserver.SdkStandInServer.Envelope.error;

public class KakaoEndpoints {
    /** The SDK's INVALID_NPSN: the Kakao id is not linked to this account, or is linked to another. */
    public static final int INVALID_NPSN = 5012;
    public static final int GUILD_CHAT_NOT_FOUND = 5401;
    public static final int GUILD_CHAT_EXISTS = 5402;
    public static final int GUILD_CHAT_NOT_MEMBER = 5403;
    public static final int GUILD_CHAT_NOT_LEADER = 5404;

    private static final class Link {
        final long npsn;
        final String memberKey;

        Link(long npsn, String memberKey) {
            this.npsn = npsn;
            this.memberKey = memberKey;
        }
    }

    /** A guild chat: its leader, members (Kakao id -> profile) and messages, in order. */
    public static final class GuildChat {
        public final String groupUrlId;
        public final String leader;
        public final String templateId;
        public final Map<String, JsonObject> members = new LinkedHashMap<>();
        public final List<JsonObject> messages = new ArrayList<>();

        GuildChat(String groupUrlId, String leader, String templateId) {
            this.groupUrlId = groupUrlId;
            this.leader = leader;
            this.templateId = templateId;
        }
    }

    // Kakao id -> the game account it is linked to
    private final Map<String, Link> links = new ConcurrentHashMap<>();
    private final Map<String, GuildChat> guildChats = new ConcurrentHashMap<>();

    public static KakaoEndpoints install(SdkStandInServer server) {
        KakaoEndpoints endpoints = new KakaoEndpoints();
        endpoints.links(server);
        endpoints.guildChats(server);
        return endpoints;
    }

    /** A Kakao player linked its id to a game account earlier (another user's connect). */
    public void link(String kakaoId, long npsn) {
        links.put(kakaoId, new Link(npsn, ""));
    }

    public GuildChat guildChat(String chatId) {
        return guildChats.get(chatId);
    }

    private void links(SdkStandInServer server) {
        server.route("Bolt", "POST", "/sdk/validateNPSNtoLinkMemID\\.nx", call -> {
            Link link = links.get(call.field("memID"));
            return link != null && link.npsn == call.npsn() ? ok(new JsonObject()) : error(INVALID_NPSN, "Not linked to this account.");
        });
        server.route("Bolt", "POST", "/sdk/validateLinkMemIDtoNPSN\\.nx", call -> {
            Link link = links.get(call.field("memID"));
            return link == null || link.npsn == call.npsn() ? ok(new JsonObject()) : error(INVALID_NPSN, "Linked to another account.");
        });
        server.route("Bolt", "POST", "/sdk/linkKakaoIDtoNPSN\\.nx", call -> {
            if (call.field("memID").isEmpty() || call.npsn() == 0L) {
                return error(400, "memID and npsn are required.");
            }
            // A Kakao id links to one account: linking again moves it, and the account's older link goes.
            links.values().removeIf(link -> link.npsn == call.npsn());
            links.put(call.field("memID"), new Link(call.npsn(), call.field("memberKey")));
            return ok(new JsonObject());
        });
        server.route("Bolt", "POST", "/sdk/unlinkMemIDtoNPSN\\.nx", call -> {
            boolean removed = links.values().removeIf(link -> link.npsn == call.npsn() && link.memberKey.equals(call.field("memberKey")));
            return removed ? ok(new JsonObject()) : error(INVALID_NPSN, "Not linked to this account.");
        });
        server.route("Bolt", "POST", "/sdk/getNPSNs\\.nx", call -> {
            JsonArray npsns = new JsonArray();
            JsonObject linkWithSNS = new JsonObject();
            JsonElement ids = call.body.get("memIDs");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    Link link = links.get(id.getAsString());
                    JsonArray linked = new JsonArray();
                    if (link != null) {
                        linked.add(link.npsn);
                    }
                    npsns.add(link != null ? link.npsn : 0L);
                    linkWithSNS.add(id.getAsString(), linked);
                }
            }
            JsonObject result = new JsonObject();
            result.add("npSNs", npsns);
            result.add("linkWithSNS", linkWithSNS);
            return ok(result);
        });
    }

    private static JsonObject profile(SdkStandInServer.Call call) {
        JsonObject profile = new JsonObject();
        profile.addProperty("roleId", call.field("roleId"));
        profile.addProperty("guid", call.field("guid"));
        profile.addProperty("userId", call.field("userId"));
        profile.addProperty("memberName", call.field("memberName"));
        return profile;
    }

    private void guildChats(SdkStandInServer server) {
        server.route("Bolt", "POST", "/sdk/createKakaoGuildChat\\.nx", call -> {
            String chatId = call.field("chatId");
            GuildChat chat = new GuildChat(call.field("groupUrlId"), call.field("myId"), call.field("templateId"));
            chat.members.put(call.field("myId"), profile(call));
            if (guildChats.putIfAbsent(chatId, chat) != null) {
                return error(GUILD_CHAT_EXISTS, "The guild chat exists.");
            }
            return ok(new JsonObject());
        });
        server.route("Bolt", "POST", "/sdk/joinKakaoGuildChat\\.nx", call -> member(call, false, chat -> {
            chat.members.put(call.field("myId"), profile(call));
            return ok(new JsonObject());
        }));
        server.route("Bolt", "POST", "/sdk/updateKakaoGuildChatProfile\\.nx", call -> member(call, true, chat -> {
            chat.members.put(call.field("myId"), profile(call));
            return ok(new JsonObject());
        }));
        server.route("Bolt", "POST", "/sdk/leaveKakaoGuildChat\\.nx", call -> member(call, true, chat -> {
            chat.members.remove(call.field("myId"));
            return ok(new JsonObject());
        }));
        server.route("Bolt", "POST", "/sdk/deleteKakaoGuildChat\\.nx", call -> leader(call, chat -> {
            guildChats.remove(call.field("chatId"));
            return ok(new JsonObject());
        }));
        // The target is named by its Kakao id or by the user id of its profile.
        server.route("Bolt", "POST", "/sdk/kickFromKakaoGuildChat\\.nx", call -> leader(call, chat -> {
            String target = call.field("targetUserId");
            return chat.members.entrySet().removeIf(member -> member.getKey().equals(target)
                    || target.equals(member.getValue().get("userId").getAsString()))
                    ? ok(new JsonObject())
                    : error(GUILD_CHAT_NOT_MEMBER, "Not a member.");
        }));
        server.route("Bolt", "POST", "/sdk/sendFeedMessageToKakaoGuildChat\\.nx", call -> member(call, true, chat -> {
            chat.messages.add(call.body.deepCopy());
            return ok(new JsonObject());
        }));
        server.route("Bolt", "POST", "/sdk/sendTemplateMessageToKakaoGuildChat\\.nx", call -> member(call, true, chat -> {
            chat.messages.add(call.body.deepCopy());
            return ok(new JsonObject());
        }));
    }

    private interface ChatHandler {
        SdkStandInServer.Reply handle(GuildChat chat);
    }

    private SdkStandInServer.Reply member(SdkStandInServer.Call call, boolean mustBeMember, ChatHandler handler) {
        GuildChat chat = guildChats.get(call.field("chatId"));
        if (chat == null) {
            return error(GUILD_CHAT_NOT_FOUND, "No such guild chat.");
        }
        synchronized (chat) {
            if (mustBeMember && !chat.members.containsKey(call.field("myId"))) {
                return error(GUILD_CHAT_NOT_MEMBER, "Not a member.");
            }
            return handler.handle(chat);
        }
    }

    private SdkStandInServer.Reply leader(SdkStandInServer.Call call, ChatHandler handler) {
        return member(call, true, chat -> chat.leader.equals(call.field("myId"))
                ? handler.handle(chat)
                : error(GUILD_CHAT_NOT_LEADER, "Only the leader may do this."));
    }
}
