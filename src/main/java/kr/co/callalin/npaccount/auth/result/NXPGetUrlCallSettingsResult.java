package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettings;

/**
 * The URL call settings of the asked placement IDs.
 */
public class NXPGetUrlCallSettingsResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPGetUrlCallSettingsResult() {
    }

    public NXPGetUrlCallSettingsResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public static class ResultSet extends NXClassInfo {
        public List<NXPUrlCallSettings> urlCallSettings = new ArrayList<>();
    }
}
