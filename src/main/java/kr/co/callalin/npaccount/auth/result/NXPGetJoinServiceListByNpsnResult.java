package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the mobile and PC games the user plays.
 */
public class NXPGetJoinServiceListByNpsnResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet {
        public List<String> mobileList = new ArrayList<>();
        public List<String> pcList = new ArrayList<>();
    }
}
