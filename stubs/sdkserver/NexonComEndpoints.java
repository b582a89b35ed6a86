// Stand-in for the Nexon.com membership sign-in back end (Bolt family), which can't be had: endpoints
// plugged into SdkStandInServer that check a Nexon.com id and password and give its member identifiers
// and Nexon SN, and signs a Nexon.com member in on the SDK's server (signIn.nx for memType 1, by id and
// password or, after Nexon OTP, by member SN with the security token; other types are left to the other
// plug-ins); for a signed-in member it lists the games it plays, gives its
// Nexon SN encrypted for the membership site and tells whether the membership still exists. Accounts
// live in memory; a test's own calls create them (registerAccount) and withdraw them (secede), as a
// sign-up or withdrawal on the membership web site would.
package sdkserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NexonComEndpoints {
    /** Wrong id or password (AuthErrorCode.InvalidSignUpCredentials). */
    public static final int INVALID_CREDENTIALS = 5018;

    /** NXToyLoginType.LoginTypeNXCom. */
    public static final int LOGIN_TYPE_NXCOM = 1;

    /** The user is no Nexon member (any more). */
    public static final int NOT_A_MEMBER = 5019;

    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    // npsn of a signed-in member -> its id
    private final Map<Long, String> signedIn = new ConcurrentHashMap<>();
    private final SdkStandInServer server;

    private NexonComEndpoints(SdkStandInServer server) {
        this.server = server;
    }

    public static NexonComEndpoints install(SdkStandInServer server) {
        NexonComEndpoints endpoints = new NexonComEndpoints(server);
        endpoints.routes(server);
        return endpoints;
    }

    /** A Nexon.com account with this id and password exists. */
    public void registerAccount(String id, String password) {
        long nexonSN = 7_000_000L + accounts.size();
        JsonObject account = new JsonObject();
        account.addProperty("passwd", password);
        account.addProperty("memberId", id);
        account.addProperty("guid", "guid-" + nexonSN);
        account.addProperty("memberType", 1);
        account.addProperty("nexonSN", nexonSN);
        accounts.put(id.toLowerCase(), account);
    }

    /** The member withdrew on the membership web site. */
    public void secede(String id) {
        accounts.remove(id.toLowerCase());
    }

    /** The member signed in as this call's user, null when none (or it withdrew). */
    private JsonObject member(SdkStandInServer.Call call) {
        String id = signedIn.get(call.npsn());
        return id == null ? null : accounts.get(id);
    }

    private JsonObject check(SdkStandInServer.Call call) {
        JsonObject account = accounts.get(call.field("id").toLowerCase());
        return account != null && account.get("passwd").getAsString().equals(call.field("passwd")) ? account : null;
    }

    private void routes(SdkStandInServer server) {
        server.route("Bolt", "POST", "/sdk/signIn\\.nx", call -> {
            if (!String.valueOf(LOGIN_TYPE_NXCOM).equals(call.field("memType"))) {
                return null;
            }
            JsonObject byToken = call.field("securityToken").isEmpty() ? null : accounts.values().stream()
                    .filter(a -> a.get("nexonSN").getAsString().equals(call.field("memberSN"))).findFirst().orElse(null);
            JsonObject account = byToken != null ? byToken : accounts.get(call.field("memID").toLowerCase());
            if (account == null || byToken == null && !account.get("passwd").getAsString().equals(call.field("accessToken"))) {
                return reply(INVALID_CREDENTIALS, "Wrong id or password.", null);
            }
            long npsn = 30_000_000L + account.get("nexonSN").getAsLong() % 1_000_000L;
            String token = "tk-nxcom-" + npsn + "-" + System.nanoTime();
            this.server.signIn(npsn, token);
            signedIn.put(npsn, account.get("memberId").getAsString().toLowerCase());
            JsonObject result = new JsonObject();
            result.addProperty("npSN", npsn);
            result.addProperty("npToken", token);
            result.addProperty("memType", LOGIN_TYPE_NXCOM);
            result.addProperty("umKey", LOGIN_TYPE_NXCOM + ":" + npsn);
            result.addProperty("npaCode", "NPA" + npsn);
            JsonObject nexonUser = new JsonObject();
            nexonUser.add("NexonSN", account.get("nexonSN"));
            result.add("nkUserInfo", nexonUser);
            result.add("termsAgree", new com.google.gson.JsonArray());
            result.addProperty("loginResultType", 0);
            return reply(0, "", result);
        });
        server.route("Bolt", "POST", "/sdk/(getJoinServiceListByNpsn|getEncryptTokenByNexonSN|getNexonUserStatus)\\.nx", call -> {
            JsonObject account = member(call);
            if (account == null) {
                return reply(NOT_A_MEMBER, "Not a Nexon member.", null);
            }
            JsonObject result = new JsonObject();
            switch (call.group(1)) {
                case "getJoinServiceListByNpsn":
                    com.google.gson.JsonArray mobile = new com.google.gson.JsonArray();
                    mobile.add("Service " + call.header("x-toy-service-id"));
                    result.add("mobileList", mobile);
                    result.add("pcList", new com.google.gson.JsonArray());
                    break;
                case "getEncryptTokenByNexonSN":
                    result.addProperty("encrypt", java.util.Base64.getEncoder().encodeToString(account.get("nexonSN").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
                    break;
                default:
                    result.add("memberId", account.get("memberId"));
            }
            return reply(0, "", result);
        });
        server.route("Bolt", "POST", "/sdk/validateNXLogin\\.nx", call -> {
            JsonObject account = check(call);
            if (account == null) {
                return reply(INVALID_CREDENTIALS, "Wrong id or password.", null);
            }
            JsonObject result = new JsonObject();
            result.add("memberId", account.get("memberId"));
            result.add("guid", account.get("guid"));
            result.add("memberType", account.get("memberType"));
            return reply(0, "", result);
        });
        server.route("Bolt", "POST", "/sdk/getNexonSNByNXKLogin\\.nx", call -> {
            JsonObject account = check(call);
            if (account == null) {
                return reply(INVALID_CREDENTIALS, "Wrong id or password.", null);
            }
            JsonObject result = account.deepCopy();
            result.remove("passwd");
            result.add("npSN", account.get("nexonSN"));
            return reply(0, "", result);
        });
    }

    private static SdkStandInServer.Reply reply(int code, String text, JsonObject result) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", code);
        json.addProperty("errorText", text);
        if (result != null) {
            json.add("result", result);
        }
        return SdkStandInServer.Reply.ok(json);
    }
}
