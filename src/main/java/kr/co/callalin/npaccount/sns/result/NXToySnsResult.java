package kr.co.callalin.npaccount.sns.result;

import android.os.Bundle;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an SNS provider plugin handed back (user info, tokens, friends, connection state), by key.
 */
public class NXToySnsResult extends NXToyResult {
    public Map<String, Object> result = new LinkedHashMap<>();

    public NXToySnsResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    /** The plugin's bundle as a map (its nested Bundles and lists of them as maps too, so it reads as JSON). */
    public NXToySnsResult(int errorCode, String errorText, Bundle data) {
        super(errorCode, errorText);
        if (data != null) {
            for (String key : data.keySet()) {
                result.put(key, plain(data.get(key)));
            }
        }
    }

    private static Object plain(Object value) {
        if (value instanceof Bundle) {
            return new NXToySnsResult(0, null, (Bundle) value).result;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(plain(item));
            }
            return list;
        }
        return value;
    }
}
