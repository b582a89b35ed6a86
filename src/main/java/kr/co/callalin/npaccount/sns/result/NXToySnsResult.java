package kr.co.callalin.npaccount.sns.result;

import android.os.Bundle;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an SNS provider plugin handed back (user info, tokens, friends, connection state), by key.
 */
public class NXToySnsResult extends NXToyResult {
    public Map<String, Object> result = new LinkedHashMap<>();

    public NXToySnsResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    /** The plugin's bundle as a map. */
    public NXToySnsResult(int errorCode, String errorText, Bundle data) {
        super(errorCode, errorText);
        if (data != null) {
            for (String key : data.keySet()) {
                result.put(key, data.get(key));
            }
        }
    }
}
