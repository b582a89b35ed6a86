package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether a batch notice is posted.
 */
public class NXExistBatchNoticeResult extends NXToyResult {
    public ResultSet result;

    public static class ResultSet extends NXClassInfo {
        public boolean isExist;
    }
}
