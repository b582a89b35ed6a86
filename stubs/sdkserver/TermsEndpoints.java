// Stand-in for the SDK maker's terms back end (the service's terms and each user's answers to them),
// which can't be had: endpoints plugged into SdkStandInServer (Bolt family). The service's terms are the
// ones a test defined (defineTerm); each user's answers (isAgree 0 unanswered, 1 agreed, 2 declined)
// follow their saveTermsOfAgree calls, which refuse a declined required term and may issue a new NP token.
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static sdkserver.SdkStandInServer.Envelope.ok;
import static sdkserver.SdkStandInServer.Envelope.error;

public class TermsEndpoints {
    public static final int SIGN_IN_REQUIRED = SdkStandInServer.BOLT_AUTH_NOT_VALID;
    public static final int REQUIRED_TERMS_NOT_AGREED = 2301;
    public static final int UNKNOWN_TERM = 2302;

    private final SdkStandInServer server;
    // termID -> term as served (without isAgree)
    private final Map<Integer, JsonObject> terms = new ConcurrentHashMap<>();
    // npsn -> termID -> isAgree
    private final Map<Long, Map<Integer, Integer>> answers = new ConcurrentHashMap<>();

    private TermsEndpoints(SdkStandInServer server) {
        this.server = server;
    }

    public static TermsEndpoints install(SdkStandInServer server) {
        TermsEndpoints endpoints = new TermsEndpoints(server);
        endpoints.routes();
        return endpoints;
    }

    /** The service has this term; an optional one may be declined. */
    public void defineTerm(int termID, String title, boolean optional) {
        JsonObject term = new JsonObject();
        term.addProperty("termID", termID);
        term.addProperty("title", title);
        term.addProperty("optional", optional ? 1 : 0);
        term.add("type", new JsonArray());
        terms.put(termID, term);
    }

    /** The user's answer to a term (0 when never answered). */
    public int answer(long npsn, int termID) {
        return answers.getOrDefault(npsn, Map.of()).getOrDefault(termID, 0);
    }

    private void route(String path, SdkStandInServer.Handler handler) {
        server.route("Bolt", "POST", path, call -> call.npsn() == 0 ? error(SIGN_IN_REQUIRED, "Sign-in required.") : handler.handle(call));
    }

    private void routes() {
        route("/sdk/getTermsListByGameToken\\.nx", call -> {
            JsonArray list = new JsonArray();
            terms.keySet().stream().sorted().forEach(id -> {
                JsonObject term = terms.get(id).deepCopy();
                term.addProperty("isAgree", answer(call.npsn(), id));
                list.add(term);
            });
            JsonObject result = new JsonObject();
            result.add("termsAgree", list);
            return ok(result);
        });
        route("/sdk/saveTermsOfAgree\\.nx", call -> {
            Map<Integer, Integer> given = new HashMap<>();
            JsonElement sent = call.body.get("termsAgree");
            if (sent != null && sent.isJsonArray()) {
                for (JsonElement element : sent.getAsJsonArray()) {
                    JsonObject answer = element.getAsJsonObject();
                    given.put(answer.get("termID").getAsInt(), answer.get("isAgree").getAsInt());
                }
            }
            for (Map.Entry<Integer, Integer> answer : given.entrySet()) {
                JsonObject term = terms.get(answer.getKey());
                if (term == null) {
                    return error(UNKNOWN_TERM, "Unknown term " + answer.getKey() + ".");
                }
                if (term.get("optional").getAsInt() != 1 && answer.getValue() != 1) {
                    return error(REQUIRED_TERMS_NOT_AGREED, "Required term " + answer.getKey() + " is not agreed.");
                }
            }
            answers.computeIfAbsent(call.npsn(), k -> new ConcurrentHashMap<>()).putAll(given);
            JsonObject result = new JsonObject();
            String npToken = "";
            if ("1".equals(call.field("updateToyToken"))) {
                npToken = "tk-terms-" + call.npsn() + "-" + System.nanoTime();
                server.signIn(call.npsn(), npToken);
            }
            result.addProperty("npToken", npToken);
            return ok(result);
        });
    }
}
