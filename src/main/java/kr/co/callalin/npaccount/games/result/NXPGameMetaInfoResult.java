package kr.co.callalin.npaccount.games.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

/**
 * Result of a meta info read or write; result.metaInfo is the character's meta info on success.
 */
public class NXPGameMetaInfoResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPGameMetaInfoResult() {
    }

    public NXPGameMetaInfoResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public static class ResultSet extends NXClassInfo {
        public NXPGameMetaInfo metaInfo;
    }
}
