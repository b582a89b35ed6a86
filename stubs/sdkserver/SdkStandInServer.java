// Stand-in for the SDK maker's own back ends (Bolt and GW-Bolt, Inface SDK-API, Gtable, Boara, Community,
// In-cart, Push, Store/stamp, the NXLog collector), which can't be had: one HTTP server on localhost that answers the endpoints
// the SDK calls with replies built from the request it gets and from what earlier requests stored (tokens,
// cloud saves, consents, carts, stamps). Bolt bodies are decrypted and replies encrypted with the SDK's own
// CipherUtil, as the real protocol does. Each family lives under its own path prefix, named like its
// NXPApplicationConfigInterface.ServerType: point ServerURL.<Type> at urlOf("<Type>").
// Start it alone with: java -cp <classpath> sdkserver.SdkStandInServer [port]
// To add endpoints: route("<ServerType>", "<METHOD>", "<path regex>", call -> Reply.json(...)).
package sdkserver;

import com.callalin.core.util.CipherUtil;
import com.callalin.core_ktx.core.networking.NXPCryptoType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SdkStandInServer implements AutoCloseable {

    /** Bolt result codes (the SDK's NXToyErrorCode numbers). */
    public static final int BOLT_AUTH_NOT_VALID = 2501;
    public static final int BOLT_TOKEN_EXPIRED = 2502;
    /** SDK-API error codes (NXPSdkApiErrorCode). */
    public static final int SDKAPI_NOT_FOUND = 200404;
    public static final int SDKAPI_UNAUTHORIZED = 205001;
    public static final int SDKAPI_EXPIRED = 205002;

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** One request as the server saw it: Bolt bodies already decrypted. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public JsonObject body = new JsonObject();
        public NXPCryptoType crypto = NXPCryptoType.NONE;
        /** The body as sent, for bodies that are no JSON object (NXLog's NDJSON). */
        public String text = "";
        Matcher matcher;

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String header(String name) {
            String value = headers.get(name.toLowerCase());
            return value == null ? "" : value;
        }

        public String group(int index) {
            return matcher.group(index);
        }

        public String field(String name) {
            JsonElement value = body.get(name);
            if (value != null && !value.isJsonNull()) {
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            return query.getOrDefault(name, "");
        }

        public long npsn() {
            try {
                return Long.parseLong(header("npsn"));
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
    }

    public static final class Reply {
        final int status;
        final JsonElement json;
        NXPCryptoType crypto;

        Reply(int status, JsonElement json) {
            this.status = status;
            this.json = json;
        }

        public static Reply json(int status, JsonElement json) {
            return new Reply(status, json);
        }

        public static Reply ok(JsonElement json) {
            return new Reply(200, json);
        }

        public Reply encrypted(NXPCryptoType crypto) {
            this.crypto = crypto;
            return this;
        }
    }

    /**
     * The reply envelope the endpoint plug-ins answer with: errorCode and errorText, and the result on success.
     */
    static final class Envelope {
        private Envelope() {
        }

        static Reply ok(JsonObject result) {
            JsonObject json = new JsonObject();
            json.addProperty("errorCode", 0);
            json.addProperty("errorText", "");
            json.add("result", result);
            return Reply.ok(json);
        }

        static Reply error(int code, String text) {
            JsonObject json = new JsonObject();
            json.addProperty("errorCode", code);
            json.addProperty("errorText", text);
            return Reply.ok(json);
        }
    }

    private static final class Route {
        final String family;
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String family, String method, String path, Handler handler) {
            this.family = family;
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private enum TokenState { VALID, EXPIRED }

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final AtomicInteger dropConnections = new AtomicInteger();
    private final List<String> received = new ArrayList<>();

    // npToken -> state and owner (npsn)
    private final Map<String, TokenState> tokens = new ConcurrentHashMap<>();
    private final Map<String, Long> tokenOwners = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> cloudSaves = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> consents = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> pushTokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> pushPolicies = new ConcurrentHashMap<>();
    private final Map<String, List<String>> trustedDevices = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> carts = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> stamps = new ConcurrentHashMap<>();
    private final Map<String, Boolean> batchNotices = new ConcurrentHashMap<>();
    private final Map<String, String> arenaCodes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> arenaAccounts = new ConcurrentHashMap<>();
    // Arena globalUserNo -> the game account (guid) linked to it
    private final Map<String, String> arenaLinks = new ConcurrentHashMap<>();
    private final List<String> nxlogs = new CopyOnWriteArrayList<>();

    /** Listens on 127.0.0.1; port 0 takes a free one. */
    public SdkStandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        bolt();
        arena();
        sdkApi();
        inface();
        push();
        store();
        nxlog();
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SdkStandInServer server = new SdkStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        // A run on its own serves every area's routes, as the tests install them one by one.
        FacadeEndpoints.install(server);
        OtpEndpoints.install(server);
        NexonComEndpoints.install(server);
        SignInEndpoints.install(server, AccountsEndpoints.install(server));
        BoardEndpoints.install(server);
        KakaoEndpoints.install(server);
        LoginHistoryEndpoints.install(server);
        PoliciesEndpoints.install(server);
        CommunityEndpoints.install(server);
        PlateEndpoints.install(server);
        TermsEndpoints.install(server);
        EventKeysEndpoints.install(server);
        System.out.println("SDK stand-in server on " + server.urlOf(""));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL of one server family, e.g. urlOf("Bolt"). */
    public String urlOf(String serverType) {
        return "http://127.0.0.1:" + port() + "/" + serverType;
    }

    public void route(String family, String method, String path, Handler handler) {
        routes.add(new Route(family, method, path, handler));
    }

    /** Like route, but asked before every route added so far (a plug-in answering a built-in path for what it holds). */
    public void routeFirst(String family, String method, String path, Handler handler) {
        routes.add(0, new Route(family, method, path, handler));
    }

    /** What a signed-in user holds after signing in: its NP token is valid for its npsn. */
    public void signIn(long npsn, String npToken) {
        tokens.put(npToken, TokenState.VALID);
        tokenOwners.put(npToken, npsn);
    }

    /** The npsn whose valid NP token this is, else null: what the SDK maker's other servers ask when a client shows one. */
    public Long ownerOf(String npToken) {
        return tokens.get(npToken) == TokenState.VALID ? tokenOwners.get(npToken) : null;
    }

    /** The token's lifetime ends, as it does on the real servers after a while (a renewed token ends too). */
    public void expireToken(String npToken) {
        tokens.computeIfPresent(npToken, (k, v) -> TokenState.EXPIRED);
    }

    /** An operator posts a batch notice for a community. */
    public void postBatchNotice(String communityId) {
        batchNotices.put(communityId, true);
    }

    /** The next n requests lose their connection before any reply (a network fault). */
    public void dropNextConnections(int n) {
        dropConnections.set(n);
    }

    /** Every log the NXLog collector took, in order: one JSON object each. */
    public List<String> nxlogs() {
        return new ArrayList<>(nxlogs);
    }

    /** "METHOD /Family/path" of every request received, in order. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            synchronized (this) {
                received.add(exchange.getRequestMethod() + " " + rawPath);
            }
            if (dropConnections.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                exchange.close();
                return;
            }
            String[] parts = rawPath.split("/", 3);
            String family = parts.length > 1 ? parts[1] : "";
            Call call = new Call(exchange.getRequestMethod(), "/" + (parts.length > 2 ? parts[2] : ""));
            exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            parseQuery(exchange.getRequestURI().getRawQuery(), call.query);
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            call.text = new String(bytes, StandardCharsets.UTF_8);

            Reply reply = null;
            for (Route route : routes) {
                if (!route.family.equals(family) || !route.method.equals(call.method)) {
                    continue;
                }
                Matcher matcher = route.path.matcher(call.path);
                if (matcher.matches()) {
                    call.matcher = matcher;
                    if (!call.header("content-type").contains("ndjson") && !readBody(call, bytes, "Bolt".equals(family))) {
                        reply = Reply.json(400, error("errorCode", 400, "errorText", "Unreadable body"));
                        break;
                    }
                    reply = route.handler.handle(call);
                    // A plug-in answers null for a call it does not serve: the next route may.
                    if (reply != null) {
                        break;
                    }
                }
            }
            if (reply == null) {
                reply = Reply.json(404, error("errorCode", 404, "errorText", "No such endpoint: " + call.method + " " + rawPath));
            }
            byte[] out = reply.json == null ? new byte[0] : reply.json.toString().getBytes(StandardCharsets.UTF_8);
            NXPCryptoType crypto = reply.crypto != null ? reply.crypto : call.crypto;
            if ("Bolt".equals(family) && reply.status < 300 && crypto != NXPCryptoType.NONE) {
                out = CipherUtil.encrypt(out, crypto, call.npsn());
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        } catch (Exception e) {
            byte[] out = error("errorCode", 500, "errorText", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Plain JSON, or (Bolt) a body encrypted with the common, the sign-up or the user's (npsn) key: the
     * key that yields a JSON object is the one the client used, and the reply goes back the same way.
     */
    private static boolean readBody(Call call, byte[] bytes, boolean encrypted) {
        if (bytes.length == 0) {
            return true;
        }
        NXPCryptoType[] tries = encrypted
                ? new NXPCryptoType[]{NXPCryptoType.NONE, NXPCryptoType.COMMON, NXPCryptoType.PRIVATE, NXPCryptoType.NXCOMSIGNUP}
                : new NXPCryptoType[]{NXPCryptoType.NONE};
        for (NXPCryptoType type : tries) {
            byte[] plain = CipherUtil.decrypt(bytes, type, call.npsn());
            if (plain == null) {
                continue;
            }
            try {
                JsonElement json = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    call.body = json.getAsJsonObject();
                    call.crypto = type;
                    return true;
                }
            } catch (RuntimeException ignored) {
                // not this key
            }
        }
        return false;
    }

    private static JsonObject error(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Number) {
                json.addProperty((String) keysAndValues[i], (Number) value);
            } else {
                json.addProperty((String) keysAndValues[i], String.valueOf(value));
            }
        }
        return json;
    }

    private static JsonObject result(JsonElement result) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", 0);
        json.addProperty("errorText", "");
        json.add("result", result);
        return json;
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            String key = (String) keysAndValues[i];
            if (value instanceof JsonElement) {
                json.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                json.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                json.addProperty(key, (Boolean) value);
            } else if (value != null) {
                json.addProperty(key, String.valueOf(value));
            }
        }
        return json;
    }

    private String newToken(long npsn) {
        String token = "tk-" + UUID.randomUUID();
        signIn(npsn, token);
        return token;
    }

    // ---------------------------------------------------------------- Bolt (Toy SDK server, legacy and core_ktx)

    /** The NP token a Bolt request carries in its npparams header (encrypted hex JSON). */
    private static String boltToken(Call call) {
        String hex = call.header("npparams");
        if (hex.isEmpty()) {
            return "";
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Call params = new Call("", "");
        params.headers.put("npsn", call.header("npsn"));
        return readBody(params, bytes, true) ? params.field("npToken") : "";
    }

    /** Null when the user's token is good (or the call is anonymous), else the Bolt error reply. */
    private Reply boltAuth(Call call) {
        if (call.npsn() == 0) {
            return null;
        }
        TokenState state = tokens.get(boltToken(call));
        if (state == TokenState.VALID) {
            return null;
        }
        int code = state == TokenState.EXPIRED ? BOLT_TOKEN_EXPIRED : BOLT_AUTH_NOT_VALID;
        return Reply.ok(error("errorCode", code, "errorText", state == TokenState.EXPIRED ? "Token expired." : "Invalid token."));
    }

    /** replyCrypto: how the SDK's response class reads the reply; null: as the request came. */
    private void boltRoute(String path, NXPCryptoType replyCrypto, Handler handler) {
        route("Bolt", "POST", path, call -> {
            Reply denied = boltAuth(call);
            return (denied != null ? denied : handler.handle(call)).encrypted(replyCrypto);
        });
    }

    private void bolt() {
        boltRoute("/sdk/getCountry\\.nx", null, call -> {
            String[] country = countryOfMcc(call.field("mcc"), call.header("acceptCountry"));
            return Reply.ok(result(obj("country", country[0], "countryCode", Integer.parseInt(country[1]))));
        });
        // The expired token is what the client renews with, so this route checks ownership only.
        route("Bolt", "POST", "/sdk/createNPToken\\.nx", call -> {
            String old = boltToken(call);
            if (!tokens.containsKey(old) || tokenOwners.get(old) != call.npsn()) {
                return Reply.ok(error("errorCode", BOLT_AUTH_NOT_VALID, "errorText", "Invalid token.")).encrypted(NXPCryptoType.PRIVATE);
            }
            tokens.put(old, TokenState.EXPIRED);
            return Reply.ok(result(obj("npToken", newToken(call.npsn())))).encrypted(NXPCryptoType.PRIVATE);
        });
        boltRoute("/toy/sdk/isExistBatchNotice", null, call ->
                Reply.ok(result(obj("isExist", batchNotices.containsKey(call.field("commId"))))));
        boltRoute("/sdk/updatePrimaryPlatform\\.nx", null, call -> call.field("ppToken").isEmpty()
                ? Reply.ok(error("errorCode", 5017, "errorText", "ppToken is required."))
                : Reply.ok(result(obj("platformType", call.field("platformType"), "platformUserId", call.field("platformUserId")))));
        boltRoute("/sdk/encryptForIdentityVerification\\.nx", null, call -> call.npsn() == 0
                ? Reply.ok(error("errorCode", BOLT_AUTH_NOT_VALID, "errorText", "Sign-in required."))
                : Reply.ok(result(obj("state", UUID.randomUUID().toString(), "webToken", "wt-" + call.npsn() + "-" + UUID.randomUUID()))));
    }

    /** Arena accounts (GW-Bolt): e-mail codes, sign-up, password sign-in, membership links. */
    private void arena() {
        boltRoute("/sdk/arena/sendCodeByEmail\\.nx", null, call -> {
            String code = String.valueOf(100000 + Math.abs((call.field("email") + call.field("uuid")).hashCode()) % 900000);
            arenaCodes.put(call.field("email"), code);
            return Reply.ok(result(obj("email", call.field("email"))));
        });
        boltRoute("/sdk/arena/verifyCode\\.nx", null, call -> call.field("verificationCode").equals(arenaCodes.get(call.field("email")))
                ? Reply.ok(result(obj("email", call.field("email"))))
                : Reply.ok(error("errorCode", 5017, "errorText", "Wrong verification code.")));
        boltRoute("/sdk/arena/signUp\\.nx", null, call -> {
            if (arenaAccounts.containsKey(call.field("email"))) {
                return Reply.ok(error("errorCode", 5001, "errorText", "Account exists."));
            }
            return Reply.ok(result(obj("globalUserNo", addArenaAccount(call.field("email"), call.field("passwd")))));
        });
        boltRoute("/sdk/getGlobalUserNoByArenaLogin\\.nx", null, call -> {
            JsonObject account = arenaAccounts.get(call.field("userID"));
            if (account == null || !account.get("passwd").getAsString().equals(call.field("passwd"))) {
                return Reply.ok(error("errorCode", BOLT_AUTH_NOT_VALID, "errorText", "Wrong id or password."));
            }
            return Reply.ok(result(obj("globalUserNo", account.get("globalUserNo"), "guid", arenaLinks.getOrDefault(account.get("globalUserNo").getAsString(), ""))));
        });
        boltRoute("/sdk/getUserSecurityInfoLookup\\.nx", null, call ->
                Reply.ok(result(obj("securityId", call.field("securityId"), "securityState", Integer.parseInt(call.field("securityState"))))));
        boltRoute("/sdk/linkMembership\\.nx", null, call -> {
            arenaLinks.put(call.field("memberId"), call.field("prevGuid"));
            return Reply.ok(result(obj("guid", call.field("prevGuid"), "memberId", call.field("memberId"))));
        });
        boltRoute("/sdk/conflictUserInfo\\.nx", null, call -> Reply.ok(result(obj("lastMemberType", Integer.parseInt(call.field("prevMemberType")),
                "os", "A", "email", "", "lastAccessedAt", Instant.now().toString()))));
    }

    /** An Arena account with this e-mail and password exists (signed up on the Arena site): its Arena user number. */
    public String registerArenaAccount(String email, String passwd) throws NoSuchAlgorithmException {
        return addArenaAccount(email, sha512(passwd));
    }

    // Arena accounts keep the password in one form: its SHA-512 digest (lower-case hex), as the SDK's sign-up
    // and getGlobalUserNoByArenaLogin send it.
    private String addArenaAccount(String email, String digest) {
        String globalUserNo = String.valueOf(5_000_000 + arenaAccounts.size());
        arenaAccounts.put(email, obj("passwd", digest, "globalUserNo", globalUserNo));
        return globalUserNo;
    }

    /** The Arena user number of the account with this e-mail and password (as a sign-in sends it); null when there is none. */
    String arenaUserNo(String email, String passwd) throws NoSuchAlgorithmException {
        JsonObject account = arenaAccounts.get(email);
        return account != null && account.get("passwd").getAsString().equals(sha512(passwd)) ? account.get("globalUserNo").getAsString() : null;
    }

    private static String sha512(String text) throws NoSuchAlgorithmException {
        return String.format("%0128x", new BigInteger(1, MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** The code the last sendCodeByEmail mailed to this address (the user's mailbox). */
    public String arenaCodeSentTo(String email) {
        return arenaCodes.get(email);
    }

    private static String[] countryOfMcc(String mcc, String fallback) {
        switch (mcc) {
            case "450": return new String[]{"KR", "410"};
            case "440": return new String[]{"JP", "392"};
            case "310": return new String[]{"US", "840"};
            case "460": return new String[]{"CN", "156"};
            case "466": return new String[]{"TW", "158"};
            default: return new String[]{fallback, "0"};
        }
    }

    // ---------------------------------------------------------------- Inface SDK-API

    /** Null when the auth-token (or "Authorization: Toy <token>") is good, else the SDK-API error. */
    private Reply sdkApiAuth(Call call) {
        String token = call.header("auth-token");
        if (token.isEmpty()) {
            token = call.header("Authorization").replaceFirst("^Toy ", "");
        }
        TokenState state = tokens.get(token);
        if (state == TokenState.VALID) {
            return null;
        }
        int code = state == TokenState.EXPIRED ? SDKAPI_EXPIRED : SDKAPI_UNAUTHORIZED;
        return Reply.json(401, error("code", code, "message", state == TokenState.EXPIRED ? "Expired auth token" : "Unauthorized auth token",
                "detail_message", "auth-token of " + call.path));
    }

    private void sdkApiRoute(String method, String path, Handler handler) {
        route("InfaceSdkApi", method, path, call -> {
            Reply denied = sdkApiAuth(call);
            return denied != null ? denied : handler.handle(call);
        });
    }

    private void sdkApi() {
        // A new token for the user (guid header) on this device; only for a user the server gave one before.
        route("InfaceSdkApi", "POST", "/use-case/auth-token/toy", call -> {
            String guid = call.header("guid");
            List<String> held = new ArrayList<>();
            tokenOwners.forEach((token, owner) -> {
                if (String.valueOf(owner).equals(guid)) {
                    held.add(token);
                }
            });
            if (held.isEmpty() || call.header("uuid").isEmpty()) {
                return Reply.json(401, error("code", SDKAPI_UNAUTHORIZED, "message", "Unauthorized auth token", "detail_message", "unknown user " + guid));
            }
            held.forEach(token -> tokens.put(token, TokenState.EXPIRED));
            return Reply.ok(obj("result", obj("auth_token", newToken(Long.parseLong(guid)))));
        });
        sdkApiRoute("GET", "/user-meta/cloud-save/meta/list", call -> {
            JsonArray list = new JsonArray();
            String prefix = call.header("gid") + "/" + call.header("guid") + "/";
            cloudSaves.forEach((key, save) -> {
                if (key.startsWith(prefix)) {
                    JsonObject meta = save.deepCopy();
                    meta.remove("data");
                    list.add(meta);
                }
            });
            return Reply.ok(obj("result", obj("meta_list", list)));
        });
        sdkApiRoute("GET", "/user-meta/cloud-save/([0-9A-F]+)", call -> {
            JsonObject save = cloudSaves.get(cloudSaveKey(call));
            return save == null ? cloudSaveMissing(call) : Reply.ok(obj("result", save));
        });
        sdkApiRoute("PUT", "/user-meta/cloud-save/([0-9A-F]+)", call -> {
            String now = Instant.now().toString();
            JsonObject old = cloudSaves.get(cloudSaveKey(call));
            JsonObject save = obj("guid", call.header("guid"), "file_key", hexToText(call.group(1)), "data", call.field("data"),
                    "created_at", old == null ? now : old.get("created_at").getAsString(), "modified_at", now);
            cloudSaves.put(cloudSaveKey(call), save);
            return Reply.ok(obj("result", save));
        });
        sdkApiRoute("DELETE", "/user-meta/cloud-save/([0-9A-F]+)", call -> {
            JsonObject save = cloudSaves.remove(cloudSaveKey(call));
            return save == null ? cloudSaveMissing(call) : Reply.ok(obj("result", save));
        });
        route("InfaceSdkApi", "GET", "/contents/consent-popup/game/([^/]+)/placement/([^/]+)", call -> {
            JsonObject agreed = consents.get(call.group(1) + "/" + call.group(2) + "/" + call.header("guid"));
            return Reply.ok(obj("result", obj("id", call.group(1) + "-" + call.group(2), "gid", call.group(1),
                    "placement_code", call.group(2), "button_type", "AGREE_DISAGREE",
                    "contents_info", obj("locale", call.field("locale"), "country", call.field("country")),
                    "agreement_status", agreed == null ? 0 : agreed.get("agreement_status").getAsInt(),
                    "agreed_at", agreed == null ? null : agreed.get("agreed_at").getAsString())));
        });
        sdkApiRoute("GET", "/user-meta/consent-popup/game/([^/]+)/placement/([^/]+)/agreement", call -> {
            JsonObject agreed = consents.get(call.group(1) + "/" + call.group(2) + "/" + call.header("guid"));
            return Reply.ok(obj("result", agreed != null ? agreed : obj("agreement_status", 0)));
        });
        sdkApiRoute("POST", "/user-meta/consent-popup/game/([^/]+)/placement/([^/]+)/agreement", call -> {
            JsonObject agreed = obj("agreement_status", Boolean.parseBoolean(call.field("is_agreed")) ? 1 : 2,
                    "agreed_at", Instant.now().toString());
            consents.put(call.group(1) + "/" + call.group(2) + "/" + call.header("guid"), agreed);
            return Reply.ok(obj("result", agreed));
        });
        sdkApiRoute("GET", "/contents/base-plate/recipes", call -> Reply.ok(obj("result", obj(
                "display_title", "Plate " + call.field("group-code"),
                "recipes", array(obj("type", "link", "title", call.header("locale"), "meta", obj("market", call.header("app-market"))))))));
        sdkApiRoute("GET", "/use-case/sdk/keys", call -> Reply.ok(obj("service", "sdk-use-case-svc",
                "result", obj("api_keys", obj("incart", "key-" + call.header("gid"), "boara", "key-" + call.header("gid"))))));
        sdkApiRoute("GET", "/use-case/trusted-device/registered-status", call -> {
            List<String> devices = trustedDevices.computeIfAbsent(call.header("guid"), k -> new ArrayList<>());
            synchronized (devices) {
                if (!devices.contains(call.header("uuid"))) {
                    devices.add(call.header("uuid"));
                }
                return Reply.ok(obj("result", obj("status", devices.size() <= 3 ? 1 : 0,
                        "current_device_count", devices.size(), "max_device_count", 3)));
            }
        });
    }

    private static String cloudSaveKey(Call call) {
        return call.header("gid") + "/" + call.header("guid") + "/" + call.group(1);
    }

    private static Reply cloudSaveMissing(Call call) {
        return Reply.json(404, error("code", SDKAPI_NOT_FOUND, "message", "Not found", "detail_message", "No cloud save " + hexToText(call.group(1))));
    }

    private static String hexToText(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static JsonArray array(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }

    // ---------------------------------------------------------------- Gtable, Boara, In-cart (Community: CommunityEndpoints)

    private void inface() {
        route("Gtable", "GET", "/([^/]+)\\.json", call -> Reply.ok(obj("eve_gameinfo_id", "eve-" + call.group(1))));
        route("BoaraServer", "GET", "/box-api/v1/badge", call -> call.header("x-inface-api-key").isEmpty()
                ? Reply.json(401, obj("error", obj("code", 401, "message", "No api key", "data", "x-inface-api-key")))
                : Reply.ok(obj("data", obj("newRecordNum", call.field("senderIds").isEmpty() ? 0 : call.field("senderIds").split(",").length))));
        route("Incart", "POST", "/v1/cart/(init|items|count)", call -> {
            if (call.header("x-inface-api-key").isEmpty() || call.header("token").isEmpty()) {
                return Reply.json(401, obj("error_code", 401, "error_message", "Unauthorized", "error_name", "INVALID_TOKEN"));
            }
            if ("init".equals(call.group(1))) {
                String cartId = "cart-" + call.header("shop_id") + "-" + Math.abs(call.header("token").hashCode());
                carts.putIfAbsent(cartId, obj("count", 0));
                return Reply.ok(obj("cart_id", cartId, "status", "ACTIVE"));
            }
            JsonObject cart = carts.get(call.field("cart_id"));
            if (cart == null) {
                return Reply.json(404, obj("error_code", 404, "error_message", "No such cart", "error_name", "CART_NOT_FOUND"));
            }
            if ("items".equals(call.group(1))) {
                cart.addProperty("count", cart.get("count").getAsInt() + call.body.getAsJsonArray("products").size());
                return Reply.ok(obj("cart_id", call.field("cart_id")));
            }
            return Reply.ok(obj("count", cart.get("count").getAsInt()));
        });
    }

    // ---------------------------------------------------------------- Push

    private void push() {
        route("Push", "POST", "/sdk/push/token", call -> {
            if (call.field("pushToken").isEmpty() || call.field("npToken").isEmpty()) {
                return Reply.json(400, obj("error", "invalid_request", "errorDescription", "pushToken and npToken are required"));
            }
            pushTokens.put(call.field("svcID") + "/" + call.field("udid"), call.body);
            return Reply.ok(new JsonObject());
        });
        route("Push", "POST", "/sdk/push/(ack|click)", call -> call.field("svcID").isEmpty() && call.field("svcId").isEmpty()
                ? Reply.json(400, obj("error", "invalid_request", "errorDescription", "svcID is required"))
                : Reply.ok(new JsonObject()));
        route("Push", "GET", "/sdk/push/policy/svcID/([^/]+)/npToken/([^/]+)", call -> {
            JsonObject saved = pushPolicies.getOrDefault(call.group(1) + "/" + call.group(2), new JsonObject());
            return Reply.ok(obj("errorCode", 0, "push", obj("policies", policies(saved.get("push"), false)),
                    "kind", obj("policies", policies(saved.get("kind"), true))));
        });
        route("Push", "POST", "/sdk/push/policy", call -> {
            pushPolicies.put(call.field("svcID") + "/" + call.field("npToken"), call.body);
            return Reply.ok(obj("errorCode", 0));
        });
    }

    /**
     * {"ad": true} as saved becomes {"ad": {"enable": true, "name": "ad"}}; a game's push kind also carries its
     * category, empty here: the SDK sends a kind's key and state only, its category id and title are the console's.
     */
    private static JsonObject policies(JsonElement saved, boolean game) {
        JsonObject out = new JsonObject();
        if (saved != null && saved.isJsonObject()) {
            saved.getAsJsonObject().entrySet().forEach(e -> out.add(e.getKey(), obj("enable", e.getValue().getAsBoolean(), "name", e.getKey(),
                    "category", game ? new JsonObject() : null)));
        }
        return out;
    }

    // ---------------------------------------------------------------- Store (stamp API)

    private void storeRoute(String method, String path, Handler handler) {
        route("Store", method, path, call -> call.header("x-toy-ticket").isEmpty()
                ? Reply.json(401, obj("error_code", 401, "error", "invalid_ticket", "error_description", "x-toy-ticket is required"))
                : handler.handle(call));
    }

    private Reply stampMissing(Call call) {
        return Reply.json(404, obj("error_code", 404, "error", "not_found", "error_description", "No stamp " + call.field("stamp_id")));
    }

    private void store() {
        storeRoute("GET", "/v1/enter", call -> Reply.ok(obj("client_id", call.field("client_id"), "market_type", call.field("market_type"),
                "public_key_data", "pk-" + call.field("package_name"), "delivery_v2", true)));
        storeRoute("POST", "/v1/check/country", call -> Reply.ok(obj("is_purchasable", !call.header("sdkUUID").isEmpty())));
        storeRoute("POST", "/v1/(issue|subscription/issue)", call -> {
            String id = (call.group(1).startsWith("sub") ? "sub-" : "stamp-") + UUID.randomUUID();
            stamps.put(id, obj("product_id", call.field("product_id"), "user_id", call.field("user_id"), "tx_status", 10,
                    "market_type", call.field("market_type"), "service_payload", call.field("service_payload")));
            return Reply.ok(obj(call.group(1).startsWith("sub") ? "subscription_id" : "stamp_id", id,
                    "enc_user_id", Integer.toHexString(call.field("user_id").hashCode()), "payload", call.field("service_payload")));
        });
        storeRoute("POST", "/v1/purchase", call -> {
            JsonObject stamp = stamps.get(call.field("stamp_id"));
            if (stamp == null) {
                return stampMissing(call);
            }
            stamp.addProperty("tx_status", 40);
            stamp.addProperty("stamp_token", "st-" + call.field("stamp_id"));
            return Reply.ok(obj("stamp_id", call.field("stamp_id"), "stamp_token", "st-" + call.field("stamp_id")));
        });
        storeRoute("POST", "/v1/finish", call -> {
            String id = call.field("stamp_token").replaceFirst("^st-", "");
            JsonObject stamp = stamps.get(id);
            if (stamp == null) {
                return Reply.json(404, obj("error_code", 404, "error", "not_found", "error_description", "No stamp token"));
            }
            stamp.addProperty("tx_status", 50);
            return Reply.ok(obj("stamp_token", call.field("stamp_token")));
        });
        storeRoute("POST", "/v1/stamp/status", call -> {
            JsonObject stamp = stamps.get(call.field("stamp_id"));
            return stamp == null ? stampMissing(call) : Reply.ok(obj("stamp_id", call.field("stamp_id"), "tx_status", stamp.get("tx_status")));
        });
        storeRoute("POST", "/v1/market/([^/]+)/products", call -> Reply.ok(obj("pids", JsonParser.parseString(
                call.body.has("pids") && call.body.get("pids").isJsonArray() ? call.body.get("pids").toString() : "[]"))));
        storeRoute("GET", "/v1/([^/]+)/product/([^/]+)", call -> Reply.ok(obj("remain_quantity", 1, "mq", false, "restrict", false)));
        storeRoute("GET", "/v1/histories", call -> {
            JsonArray histories = new JsonArray();
            stamps.forEach((id, stamp) -> {
                if (stamp.get("tx_status").getAsInt() == 50 && stamp.get("user_id").getAsString().equals(call.field("npsn"))) {
                    histories.add(obj("price", "0", "currency", "", "product_id", stamp.get("product_id"), "purchase_date", 0,
                            "order_id", id, "product_name", stamp.get("product_id"), "market_type", stamp.get("market_type")));
                }
            });
            return Reply.ok(obj("histories", histories));
        });
        storeRoute("POST", "/v1/restore/mp", call -> {
            JsonArray restore = new JsonArray();
            stamps.forEach((id, stamp) -> {
                if (stamp.get("tx_status").getAsInt() == 40 && stamp.get("user_id").getAsString().equals(call.field("user_id"))) {
                    restore.add(obj("products", array(obj("product_id", stamp.get("product_id"), "quantity", 1)), "tx_status", 40,
                            "stamp_id", id, "stamp_token", stamp.get("stamp_token"), "service_payload", stamp.get("service_payload")));
                }
            });
            return Reply.ok(obj("restore_stamps", restore));
        });
        storeRoute("POST", "/v1/subscription/link", call -> stamps.containsKey(call.field("subscription_id"))
                ? Reply.ok(obj("subscription_id", call.field("subscription_id"), "user_id", stamps.get(call.field("subscription_id")).get("user_id")))
                : Reply.json(404, obj("error_code", 404, "error", "not_found", "error_description", "No subscription")));
        storeRoute("GET", "/v1/subscriptions", call -> {
            JsonArray subscriptions = new JsonArray();
            stamps.forEach((id, stamp) -> {
                if (id.startsWith("sub-") && stamp.get("user_id").getAsString().equals(call.field("user_id"))) {
                    subscriptions.add(obj("subscription_key", id, "product_id", stamp.get("product_id"), "user_id", stamp.get("user_id"),
                            "state", "ACTIVE", "service_payload", stamp.get("service_payload")));
                }
            });
            return Reply.ok(obj("subscriptions", subscriptions));
        });
    }

    // ---------------------------------------------------------------- NXLog collector (point AnalyticsRegionHost at urlOf("NXLog"))

    private void nxlog() {
        route("NXLog", "POST", "/client\\.all\\.secure", call -> {
            List<String> lines = call.text.lines().filter(line -> !line.isBlank()).collect(Collectors.toList());
            if (lines.isEmpty() || !lines.stream().allMatch(line -> JsonParser.parseString(line).isJsonObject())) {
                return Reply.json(400, error("errorCode", 400, "errorText", "Body is no NDJSON of log objects"));
            }
            nxlogs.addAll(lines);
            return Reply.ok(obj("count", lines.size()));
        });
        route("NXLog", "HEAD", "/client\\.all\\.secure", call -> Reply.ok(null));
    }
}
