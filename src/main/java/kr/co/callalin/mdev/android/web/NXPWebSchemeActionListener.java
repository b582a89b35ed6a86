package kr.co.callalin.mdev.android.web;

/**
 * Called when a page navigates to a URL that starts with a registered scheme; schemeData is the part
 * of the URL after '?', or empty.
 */
public interface NXPWebSchemeActionListener {
    void actionPerformed(String scheme, String schemeData);
}
