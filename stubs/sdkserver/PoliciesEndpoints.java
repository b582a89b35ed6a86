// Stand-in for the SDK maker's consent policy back end (which policies a service uses, and per user
// whether the phone number / e-mail is registered under them), which can't be had: endpoints plugged
// into SdkStandInServer (Bolt family). The service's policies are the ones a test defined
// (definePolicy); each user's status (0 unset, 1 agreed, 2 disagreed) follows their put/delete calls.
// The Nexon Open API state is the user's status under policy 6. Funds settlement (policy 3) stands at 2
// until the user's birth year and month, put by the age check, show an adult.
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static sdkserver.SdkStandInServer.Envelope.ok;
import static sdkserver.SdkStandInServer.Envelope.error;

public class PoliciesEndpoints {
    public static final int SIGN_IN_REQUIRED = SdkStandInServer.BOLT_AUTH_NOT_VALID;
    public static final int FUNDS_SETTLEMENT = 3;
    public static final int NEXON_OPEN_API = 6;
    // age of majority for funds settlement purchases
    private static final int ADULT_AGE = 18;

    // policy type -> title
    private final Map<Integer, String> policies = new ConcurrentHashMap<>();
    // npsn -> policy type -> status
    private final Map<Long, Map<Integer, Integer>> statuses = new ConcurrentHashMap<>();
    // npsn -> policy type -> registered phone number / e-mail
    private final Map<Long, Map<Integer, String>> registered = new ConcurrentHashMap<>();

    public static PoliciesEndpoints install(SdkStandInServer server) {
        PoliciesEndpoints endpoints = new PoliciesEndpoints();
        endpoints.routes(server);
        return endpoints;
    }

    /** The service uses a policy of this type (1 phone number / ad message, 2 e-mail, 3 funds settlement, ...). */
    public void definePolicy(int type, String title) {
        policies.put(type, title);
    }

    public int status(long npsn, int type) {
        return statuses.getOrDefault(npsn, Map.of()).getOrDefault(type, type == FUNDS_SETTLEMENT ? 2 : 0);
    }

    private JsonObject policy(long npsn, int type) {
        JsonObject policy = new JsonObject();
        policy.addProperty("type", type);
        policy.addProperty("title", policies.getOrDefault(type, ""));
        policy.addProperty("status", status(npsn, type));
        policy.add("termsList", new JsonArray());
        policy.addProperty("isAgreeToast", 1);
        policy.addProperty("isDisagreeToast", 1);
        return policy;
    }

    private SdkStandInServer.Reply subscription(SdkStandInServer.Call call, int type, String value) {
        JsonObject result = new JsonObject();
        String stored = registered.getOrDefault(call.npsn(), Map.of()).get(type);
        result.addProperty("isSubscription", status(call.npsn(), type) == 1 && stored != null
                && (value.isEmpty() || stored.equals(value)) ? 1 : 0);
        result.add("policy", policy(call.npsn(), type));
        return ok(result);
    }

    private SdkStandInServer.Reply set(SdkStandInServer.Call call, int type, String value, boolean agree) {
        if (!policies.containsKey(type)) {
            return error(3904, "The policy setting is not found.");
        }
        statuses.computeIfAbsent(call.npsn(), k -> new ConcurrentHashMap<>()).put(type, agree ? 1 : 2);
        Map<Integer, String> values = registered.computeIfAbsent(call.npsn(), k -> new ConcurrentHashMap<>());
        if (agree) {
            values.put(type, value);
        } else {
            values.remove(type);
        }
        return subscription(call, type, value);
    }

    private void route(SdkStandInServer server, String path, SdkStandInServer.Handler handler) {
        server.route("Bolt", "POST", path, call -> call.npsn() == 0 ? error(SIGN_IN_REQUIRED, "Sign-in required.") : handler.handle(call));
    }

    private void routes(SdkStandInServer server) {
        route(server, "/sdk/getPolicyList\\.nx", call -> {
            JsonArray list = new JsonArray();
            policies.keySet().stream().sorted().forEach(type -> list.add(policy(call.npsn(), type)));
            JsonObject result = new JsonObject();
            result.add("policyList", list);
            return ok(result);
        });
        route(server, "/sdk/getEmailPolicy\\.nx", call -> subscription(call, 2, ""));
        route(server, "/sdk/putEmailPolicy\\.nx", call -> set(call, 2, call.field("email"), true));
        route(server, "/sdk/deleteEmailPolicy\\.nx", call -> set(call, 2, call.field("email"), false));
        route(server, "/sdk/getPhoneNumberPolicy\\.nx", call -> subscription(call, 1, call.field("phoneNumber")));
        route(server, "/sdk/putPhoneNumberPolicy\\.nx", call -> set(call, 1, call.field("phoneNumber"), true));
        route(server, "/sdk/deletePhoneNumberPolicy\\.nx", call -> set(call, 1, call.field("phoneNumber"), false));
        route(server, "/sdk/getNxOpenApiPolicy\\.nx", call -> openApiState(status(call.npsn(), NEXON_OPEN_API)));
        route(server, "/sdk/putNxOpenApiPolicy\\.nx", call -> {
            int state = Integer.parseInt(call.field("state"));
            statuses.computeIfAbsent(call.npsn(), k -> new ConcurrentHashMap<>()).put(NEXON_OPEN_API, state);
            return openApiState(state);
        });
        // birth: year and month run together ("19905", "199011"); 1 adult, 2 minor (parental consent).
        route(server, "/sdk/putFundsSettlementPolicy\\.nx", call -> {
            if (!policies.containsKey(FUNDS_SETTLEMENT)) {
                return error(3904, "The policy setting is not found.");
            }
            String birth = call.field("birth");
            YearMonth now = YearMonth.now();
            int year = Integer.parseInt(birth.substring(0, 4));
            int month = Integer.parseInt(birth.substring(4));
            boolean adult = now.getYear() - year - (now.getMonthValue() < month ? 1 : 0) >= ADULT_AGE;
            if (adult) {
                statuses.computeIfAbsent(call.npsn(), k -> new ConcurrentHashMap<>()).put(FUNDS_SETTLEMENT, 1);
            }
            JsonObject result = new JsonObject();
            result.add("policy", policy(call.npsn(), FUNDS_SETTLEMENT));
            result.addProperty("isSubscription", adult ? 1 : 2);
            return ok(result);
        });
    }

    private static SdkStandInServer.Reply openApiState(int state) {
        JsonObject result = new JsonObject();
        result.addProperty("state", state);
        return ok(result);
    }
}
