package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the identity provider plugins. Each plugin keeps its own preferences, named after its
 * service.
 */
public abstract class NPAuthPlugin {
    protected final Context context;
    /** Extra data handed to the plugin before login (the session string of the login flow). */
    public String extraData;

    public NPAuthPlugin(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public abstract int getProviderCode();

    public abstract String getServiceName();

    public abstract void login(Activity activity, NPAuthListener listener);

    public abstract void logout(Context context, NPAuthListener listener);

    public abstract void isConnect(Context context, NPAuthListener listener);

    public abstract boolean isConnected();

    public abstract void getUserInfo(Context context, NPAuthListener listener);

    public abstract void getAccessToken(Context context, NPAuthListener listener);

    public abstract void getFriends(Context context, boolean refresh, NPAuthFriendsListener listener);

    public boolean needToLinkMemIdToNpsn() {
        return false;
    }

    public boolean supportSocialConnectWithGuest() {
        return false;
    }

    protected SharedPreferences getPref() {
        return context.getSharedPreferences("npsns_" + getServiceName(), Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getEditor() {
        return getPref().edit();
    }
}
