package kr.co.callalin.npaccount.eve.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The Eve placements (of those asked) that have a page to show now.
 */
public class NXPGetVisibleEvePlacementsResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public List<String> placements = new ArrayList<>();
    }

    public NXPGetVisibleEvePlacementsResult() {
    }

    public NXPGetVisibleEvePlacementsResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
