package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyEve;
import kr.co.callalin.npaccount.auth.result.model.NXPToyInSign;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;

/**
 * The answer of enterToy (SDK initialisation).
 */
public class EnterToyResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public EnterToyResult() {
    }

    public EnterToyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        public NXToyService service;
        public NXPToyInSign insign;
        public NXPToyEve eve;
        public NXToyBanner endBanner;
        public String country;
        public int userArenaRegion;
        public List<Integer> termsAgree;
        public int isPrivacyConsigned = -1;
        public boolean enablePlexLogging;
        public boolean enableForcePingLogging;
    }
}
