// Stand-in for the SDK maker's sign-in back end (Toy/Bolt: sign-in of each provider type but Nexon.com, e-mail sign-up,
// e-mail user info, second-factor state, terms agreement, sign-out, guest backup codes, recovery with a ticket, leaving the service), which can't be had: endpoints plugged into SdkStandInServer (Bolt family, replies in the
// request's crypto). A guest's npsn is kept per device id (memID); e-mail accounts are the ones signed up
// here or registered by a test (registerEmailAccount); Arena users go by the Arena user number of the server's
// Arena accounts; any other provider's user by the id it sends (memID), else its token. Each sign-in issues a new NP token.
package sdkserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static sdkserver.SdkStandInServer.Envelope.ok;
import static sdkserver.SdkStandInServer.Envelope.error;

public class SignInEndpoints {
    public static final int LOGIN_TYPE_EMAIL = 4;
    public static final int LOGIN_TYPE_GUEST = 9999;
    public static final int LOGIN_TYPE_ARENA = 107;
    /** The server's answers for a sign-in it refuses. */
    public static final int WRONG_PASSWORD = 2004;
    public static final int NOT_REGISTERED = 2005;
    public static final int ALREADY_REGISTERED = 2006;
    public static final int UNSUPPORTED_TYPE = 2007;
    public static final int INVALID_BACKUP_CODE = 2008;

    private final SdkStandInServer server;
    private final AccountsEndpoints accounts;
    private final AtomicLong nextNpsn = new AtomicLong(20001);
    // "type/memID" -> npsn
    private final Map<String, Long> users = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<Long, Boolean> signedOut = new ConcurrentHashMap<>();
    private final Map<Long, String> emails = new ConcurrentHashMap<>();
    // guest backup code (MG token) -> the guest's npsn
    private final Map<String, Long> backupCodes = new ConcurrentHashMap<>();
    // recovery ticket the InSign page handed out -> the user's npsn
    private final Map<String, Long> tickets = new ConcurrentHashMap<>();

    private SignInEndpoints(SdkStandInServer server, AccountsEndpoints accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    public static SignInEndpoints install(SdkStandInServer server, AccountsEndpoints accounts) {
        SignInEndpoints endpoints = new SignInEndpoints(server, accounts);
        endpoints.routes();
        return endpoints;
    }

    /** An e-mail account exists with this password (its owner signed up earlier). */
    public void registerEmailAccount(String email, String password) {
        passwords.put(email.toLowerCase(), password);
        accounts.registerEmailAccount(email);
    }

    /** The InSign page signed this user in: the ticket it hands the app (the page's part, a test's own call). */
    public String issueTicket(long npsn) {
        String ticket = "ticket-" + npsn + "-" + System.nanoTime();
        tickets.put(ticket, npsn);
        return ticket;
    }

    /** Whether the user signed out on the server since its last sign-in. */
    public boolean signedOut(long npsn) {
        return signedOut.getOrDefault(npsn, false);
    }

    private void routes() {
        server.route("Bolt", "POST", "/sdk/signIn\\.nx", call -> {
            int type;
            try {
                type = Integer.parseInt(call.field("memType"));
            } catch (NumberFormatException e) {
                return error(UNSUPPORTED_TYPE, "Unknown memType.");
            }
            String memID = call.field("memID");
            if (type == NexonComEndpoints.LOGIN_TYPE_NXCOM) {
                return null; // Nexon.com members: NexonComEndpoints
            }
            if (type == LOGIN_TYPE_ARENA) {
                // By e-mail and password, or by the Arena user number a second factor passed (with its security token).
                String userNo = call.field("securityToken").isEmpty() ? server.arenaUserNo(memID, call.field("accessToken")) : call.field("globalUserNo");
                return userNo == null || userNo.isEmpty() ? error(WRONG_PASSWORD, "Wrong e-mail or password.") : signedIn(type, userNo);
            }
            if (memID.isEmpty() && type != LOGIN_TYPE_EMAIL && type != LOGIN_TYPE_GUEST) {
                memID = call.field("accessToken");
            }
            if (memID.isEmpty()) {
                return error(UNSUPPORTED_TYPE, "memID is empty.");
            }
            if (type == LOGIN_TYPE_EMAIL) {
                String password = passwords.get(memID.toLowerCase());
                if (password == null) {
                    return error(NOT_REGISTERED, "Not a registered e-mail account.");
                }
                if (!password.equals(call.field("accessToken"))) {
                    return error(WRONG_PASSWORD, "Wrong password.");
                }
                return signedIn(type, memID.toLowerCase());
            }
            return signedIn(type, memID);
        });
        server.route("Bolt", "POST", "/sdk/signUpNPAA\\.nx", call -> {
            String email = call.field("email").toLowerCase();
            if (email.isEmpty() || call.field("password").isEmpty()) {
                return error(UNSUPPORTED_TYPE, "email and password are required.");
            }
            if (passwords.containsKey(email)) {
                return error(ALREADY_REGISTERED, "Already registered.");
            }
            registerEmailAccount(email, call.field("password"));
            return signedIn(LOGIN_TYPE_EMAIL, email);
        });
        server.route("Bolt", "POST", "/sdk/getEmailUserInfo\\.nx", call -> {
            String email = emails.get(call.npsn());
            if (email == null) {
                return error(2501, "Not an e-mail user.");
            }
            JsonObject json = new JsonObject();
            json.addProperty("errorCode", 0);
            json.addProperty("errorText", "");
            json.addProperty("email", email);
            JsonObject extend = new JsonObject();
            extend.addProperty("id", String.valueOf(call.npsn()));
            json.add("extend", extend);
            return SdkStandInServer.Reply.ok(json);
        });
        // No user here has a second factor: each is NOT_OTP_USER (0) under the id asked about.
        server.route("Bolt", "POST", "/sdk/(getUserSecurityInfo|getArenaUserSecurityInfo)\\.nx", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("securityId", call.field(call.group(1).startsWith("getArena") ? "platformUserId" : "memberSN"));
            result.addProperty("securityState", 0);
            return ok(result);
        });
        server.route("Bolt", "POST", "/sdk/agreeTerms\\.nx", call -> {
            if (call.npsn() == 0) {
                return error(2501, "Not signed in.");
            }
            JsonObject result = new JsonObject();
            result.add("termIDs", call.body.get("termIDs"));
            return ok(result);
        });
        // Guest backup: a signed-in guest gets a code; restoring it on a device makes that device's
        // guest sign-in (its memID) sign in as the guest the code names.
        server.route("Bolt", "POST", "/sdk/createMGToken\\.nx", call -> {
            if (call.npsn() == 0) {
                return error(2501, "Not signed in.");
            }
            String code = Long.toString(call.npsn(), 36).toUpperCase() + "-" + Long.toString(System.nanoTime() % 1679616, 36).toUpperCase();
            backupCodes.put(code, call.npsn());
            JsonObject result = new JsonObject();
            result.addProperty("mgToken", code);
            return ok(result);
        });
        server.route("Bolt", "POST", "/sdk/validateMGToken\\.nx", call ->
                backupCodes.containsKey(call.field("mgToken")) ? ok(new JsonObject()) : error(INVALID_BACKUP_CODE, "Invalid backup code."));
        server.route("Bolt", "POST", "/sdk/restoreGuestData\\.nx", call -> {
            Long npsn = backupCodes.remove(call.field("mgToken"));
            if (npsn == null) {
                return error(INVALID_BACKUP_CODE, "Invalid backup code.");
            }
            users.put(LOGIN_TYPE_GUEST + "/" + call.field("memID"), npsn);
            return ok(new JsonObject());
        });
        // Recovery: the user the ticket names becomes this device's guest (its uuid) and signs in.
        server.route("Bolt", "POST", "/sdk/recoverUserWithTicket\\.nx", call -> {
            Long npsn = tickets.remove(call.header("ias-ticket"));
            if (npsn == null) {
                return error(2501, "Invalid ticket.");
            }
            users.put(LOGIN_TYPE_GUEST + "/" + call.field("uuid"), npsn);
            return signedIn(LOGIN_TYPE_GUEST, call.field("uuid"));
        });
        server.route("Bolt", "POST", "/sdk/unregisterService\\.nx", call -> {
            if (call.npsn() == 0) {
                return error(2501, "Not signed in.");
            }
            users.values().removeIf(npsn -> npsn == call.npsn());
            signedOut.put(call.npsn(), true);
            return ok(new JsonObject());
        });
        server.route("Bolt", "POST", "/sdk/signOut\\.nx", call -> {
            if (call.npsn() == 0) {
                return error(2501, "Not signed in.");
            }
            signedOut.put(call.npsn(), true);
            return ok(new JsonObject());
        });
    }

    private SdkStandInServer.Reply signedIn(int type, String memID) {
        long npsn = users.computeIfAbsent(type + "/" + memID, k -> nextNpsn.getAndIncrement());
        String token = "tk-" + type + "-" + npsn + "-" + System.nanoTime();
        server.signIn(npsn, token);
        signedOut.remove(npsn);
        JsonObject result = new JsonObject();
        result.addProperty("npSN", npsn);
        result.addProperty("npToken", token);
        result.addProperty("memType", type);
        result.addProperty("umKey", type + ":" + npsn);
        result.addProperty("npaCode", "NPA" + npsn);
        if (type == LOGIN_TYPE_EMAIL) {
            result.addProperty("emailId", memID);
            emails.put(npsn, memID);
        }
        result.add("termsAgree", new com.google.gson.JsonArray());
        result.addProperty("loginResultType", 0);
        return ok(result);
    }
}
