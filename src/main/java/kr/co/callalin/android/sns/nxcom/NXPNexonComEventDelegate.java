package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * What the Nexon.com sign-in dialog hands back to its provider: ID/password search, sign-up, and the
 * simple (KRPC) sign-up, whose result bundles carry the new account's id.
 */
public interface NXPNexonComEventDelegate {
    void onSearchID(Activity activity);

    void onSearchPassword(Activity activity);

    void onSignUpNXCom(Activity activity, NPAuthListener listener);

    void onSimpleSignUp(Activity activity, NPAuthListener listener);
}
