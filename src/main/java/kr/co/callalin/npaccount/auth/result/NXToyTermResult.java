package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * The terms as the user left them in the terms dialog (isAgree 1 agreed, 2 declined).
 */
public class NXToyTermResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyTermResult() {
    }

    public static class ResultSet extends NXClassInfo {
        public List<NXToyTerm> terms;
    }
}
