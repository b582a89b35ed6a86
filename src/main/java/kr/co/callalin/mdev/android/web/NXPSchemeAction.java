package kr.co.callalin.mdev.android.web;

/**
 * Pairs a URL scheme with the listener that handles it.
 */
public class NXPSchemeAction {
    public final String scheme;
    private NXPWebSchemeActionListener schemeActionListener;

    public NXPSchemeAction(String scheme, NXPWebSchemeActionListener schemeActionListener) {
        this.scheme = scheme;
        this.schemeActionListener = schemeActionListener;
    }

    public NXPWebSchemeActionListener getSchemeActionListener() {
        return schemeActionListener;
    }

    public void setSchemeActionListener(NXPWebSchemeActionListener schemeActionListener) {
        this.schemeActionListener = schemeActionListener;
    }
}
