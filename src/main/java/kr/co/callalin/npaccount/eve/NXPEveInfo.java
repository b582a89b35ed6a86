package kr.co.callalin.npaccount.eve;

import java.util.Map;

/**
 * What the game hands to an Eve page (NPAccountJNISupport parses it from the engine's JSON): the page to open
 * and the values the page reads back through the Eve interface.
 */
public class NXPEveInfo {
    public String url;
    public Map<String, Object> params;
}
