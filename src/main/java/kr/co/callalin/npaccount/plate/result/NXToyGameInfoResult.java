package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's information: name and value of each field, in the server's order.
 */
public class NXToyGameInfoResult extends NXToyResult {
    public Map<String, Object> result = new LinkedHashMap<>();
}
