// Stand-in for the SDK maker's account back end (Arena sign-up, e-mail code, member link), which can't be
// had: endpoints plugged into SdkStandInServer. Accounts live in memory; a sign-up mails a code (kept here
// for the test to read, as a user would read the mail); codes expire when expireArenaCodes() is called.
package sdkserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountsEndpoints {
    /** Server error codes (the SDK's AuthErrorCode numbers where one fits). */
    public static final int ARENA_ALREADY_EXIST_ID = 5003;
    public static final int INVALID_AUTH = 5017;
    public static final int INVALID_CODE = 5018;
    public static final int CODE_EXPIRED = 5104;
    public static final int NOT_FOUND = 5105;

    private static final class Member {
        final String email;
        final String passwd;
        final String globalUserNo;
        String code;
        boolean codeExpired;
        boolean verified;
        String guid;

        Member(String email, String passwd, String globalUserNo) {
            this.email = email;
            this.passwd = passwd;
            this.globalUserNo = globalUserNo;
        }
    }

    private final Map<String, Member> members = new ConcurrentHashMap<>();
    private final AtomicInteger numbers = new AtomicInteger(700000);

    public static AccountsEndpoints install(SdkStandInServer server) {
        AccountsEndpoints endpoints = new AccountsEndpoints();
        endpoints.arena(server);
        return endpoints;
    }

    /** The code last mailed to this address, or null. */
    public String mailedCode(String email) {
        Member member = members.get(email);
        return member == null ? null : member.code;
    }

    public void expireArenaCodes() {
        members.values().forEach(m -> m.codeExpired = true);
    }

    public boolean isVerified(String email) {
        Member member = members.get(email);
        return member != null && member.verified;
    }

    private void arena(SdkStandInServer server) {
        server.route("Bolt", "POST", "/sdk/arena/signUp\\.nx", call -> {
            String email = call.field("email");
            if (members.containsKey(email)) {
                return error(ARENA_ALREADY_EXIST_ID, "This ID already exists.");
            }
            Member member = new Member(email, call.field("passwd"), String.valueOf(numbers.incrementAndGet()));
            mail(member);
            members.put(email, member);
            return ok(obj("globalUserNo", member.globalUserNo));
        });
        server.route("Bolt", "POST", "/sdk/arena/sendCodeByEmail\\.nx", call -> {
            Member member = members.get(call.field("email"));
            if (member == null) {
                return error(NOT_FOUND, "No such account.");
            }
            mail(member);
            return ok(new JsonObject());
        });
        server.route("Bolt", "POST", "/sdk/arena/verifyCode\\.nx", call -> {
            Member member = members.get(call.field("email"));
            if (member == null || member.code == null || !member.code.equals(call.field("verificationCode"))) {
                return error(INVALID_CODE, "The verification code is not valid.");
            }
            if (member.codeExpired) {
                return error(CODE_EXPIRED, "The verification code has expired.");
            }
            member.verified = true;
            member.code = null;
            return ok(new JsonObject());
        });
        server.route("Bolt", "POST", "/sdk/getGlobalUserNoByArenaLogin\\.nx", call -> {
            Member member = members.get(call.field("userID"));
            if (member == null || !member.passwd.equals(call.field("passwd"))) {
                return error(INVALID_AUTH, "The ID or password is not correct.");
            }
            return ok(obj("globalUserNo", member.globalUserNo, "guid", member.guid));
        });
        server.route("Bolt", "POST", "/sdk/linkMembership\\.nx", call -> {
            String memberId = call.field("memberId");
            Member member = members.values().stream().filter(m -> m.globalUserNo.equals(memberId)).findFirst().orElse(null);
            if (member == null) {
                return error(NOT_FOUND, "No such member.");
            }
            if (!member.verified) {
                return error(5032, "The Arena account is not verified.");
            }
            member.guid = call.field("prevGuid");
            return ok(obj("guid", member.guid, "memberId", memberId));
        });
    }

    private void mail(Member member) {
        member.code = String.format("%06d", (member.globalUserNo.hashCode() * 31 + numbers.incrementAndGet()) % 1000000);
        member.codeExpired = false;
    }

    private static JsonObject obj(String... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                json.addProperty(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return json;
    }

    private static SdkStandInServer.Reply ok(JsonObject result) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", 0);
        json.addProperty("errorText", "");
        json.add("result", result);
        return SdkStandInServer.Reply.ok(json);
    }

    private static SdkStandInServer.Reply error(int code, String text) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", code);
        json.addProperty("errorText", text);
        return SdkStandInServer.Reply.ok(json);
    }
}
