package kr.co.callalin.npaccount.eve;

/**
 * What the game hands to an Eve page (NPAccountJNISupport parses it from the engine's JSON): the page to open.
 * The page reads it back, as JSON, through the Eve interface.
 */
public class NXPEveInfo {
    public String url;
}
