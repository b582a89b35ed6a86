package com.callalin.core.util;

/**
 * Told when a server's web application firewall rejects a request, with its error code.
 */
public interface NXWAFErrorObserver {
    void onWAFError(int wafErrorCode);
}
