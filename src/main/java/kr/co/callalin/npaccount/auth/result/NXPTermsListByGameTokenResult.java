package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * The service's terms with the agreement state of the user whose credential sent the request.
 */
public class NXPTermsListByGameTokenResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPTermsListByGameTokenResult() {
    }

    public static class ResultSet extends NXClassInfo {
        public List<NXToyTerm> termsAgree;
    }
}
