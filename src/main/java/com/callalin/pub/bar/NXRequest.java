/*
 * Describes one network call and hands it to NXNetwork.sendRequest through execute. The
 * constructor fixes the URL from the service and API, and keeps the HTTP method, an optional body
 * builder and a completion handler. The JSON body is built later through getBody, which delegates
 * to a Body subclass. The base Body supplies six common app and device fields, and subclasses add
 * their own. getBody must run off the main thread because building the body waits on the
 * advertising-id lookup.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

class NXRequest<T extends NXRequest.Body> {
    private String url;
    private NXNetwork.Methods method;
    private T body;
    private NXNetwork.CompleteHandler completeHandler;

    abstract static class Body {
        private static final String NXRequestKeyAppId = "market_game_id";
        private static final String NXRequestKeyLanguage = "language";
        private static final String NXRequestKeyIdfa = "advertising_id";
        private static final String NXRequestKeyMarket = "market_code";
        private static final String NXRequestKeyCountry = "country";
        private static final String NXRequestKeySdkVersion = "sdk_version";

        protected Body() {}
        /**
         * If any put throws, the rest of the block is skipped and a partly filled object is
         * returned. org.json drops a key whose value is null, so a null advertising id leaves that
         * key out instead of sending null.
         */
        JSONObject getData(Context context) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put(NXRequestKeyAppId, appIdOf(context));
                jsonObject.put(NXRequestKeyLanguage, NXSystemInfo.getLanguage());
                jsonObject.put(NXRequestKeyIdfa, NXSystemInfo.getGAIDSync(context));
                jsonObject.put(NXRequestKeyMarket, NXSystemInfo.getMarket(context));
                jsonObject.put(NXRequestKeyCountry, NXSystemInfo.getCountry());
                jsonObject.put(NXRequestKeySdkVersion, NXSystemInfo.getSdkVersion());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject;
        }
    }

    /**
     * Body for the patch version check: the six common fields plus the installed build name, the
     * build number and the stored patch version for the patch name "default".
     */
    static class PatchCheckVersionBody extends Body {
        private static final String NXRequestKeyBuildVersion = "curr_build_version";
        private static final String NXRequestKeyBuildNumber = "curr_build_number";
        private static final String NXRequestKeyPatchVersion = "curr_patch_version";

        @Override
        JSONObject getData(Context context) {
            JSONObject jsonObject = super.getData(context);

            if (jsonObject != null) {
                try {
                    jsonObject.put(NXRequestKeyBuildVersion, NXSystemInfo.getBuildVersion(context));
                    jsonObject.put(NXRequestKeyBuildNumber, NXSystemInfo.getBuildNumber(context));
                    jsonObject.put(NXRequestKeyPatchVersion, NXSystemInfo.getPatchVersion(context, "default"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return jsonObject;
        }
    }

    /**
     * Sends only the six common fields; the override just forwards to Body.
     */
    static class EveResourceDownloadBody extends Body {

        @Override
        JSONObject getData(Context context) {
            return super.getData(context);
        }
    }

    /**
     * The URL is resolved once here, so changes to the config URLs or app id made after
     * construction do not reach this request.
     */
    NXRequest(Context context, NXService service, NXServiceAPI api, NXNetwork.Methods method, T body, NXNetwork.CompleteHandler completeHandler) {
        this.url = makeUrl(context, service, api);
        this.method = method;
        this.body = body;
        this.completeHandler = completeHandler;
    }

    /**
     * Prefers the app id from the NXPatcher config and falls back to the package name when the
     * config returns null.
     */
    private static String appIdOf(Context context) {
        String appId = NXPatcher.getConfig().getAppId();
        return appId != null ? appId : NXSystemInfo.getAppId(context);
    }

    private String makeUrl(Context context, NXService service, NXServiceAPI api) {
        String appId = appIdOf(context);
        // Three APIs go to the CDN under the app id. For example, STATIC_VERSION_CEHCK with CDN
        // base C, app id g1 and build number 42 gives "C/g1/42/" followed by the api's toString
        // text.
        if (NXServiceAPIPatch.STATIC_VERSION_CEHCK == api) {
            return String.format("%s/%s/%s/%s",
                    NXPatcher.getConfig().getCdnUrl(), appId, NXSystemInfo.getBuildNumber(context), api);
        } else if (NXServiceAPIPatch.GROUP == api) {
            return String.format("%s/%s/%s", NXPatcher.getConfig().getCdnUrl(), appId, api);
        } else if (NXServiceAPIPatch.SDK_CONFIG == api) {
            return String.format("%s/%s/%s", NXPatcher.getConfig().getCdnUrl(), appId, api);
        }
        // Every other API goes to the API host under the service path and a fixed "v1.1" segment,
        // with no app id in the path.
        return String.format("%s/%s/%s/%s", NXPatcher.getConfig().getApiUrl(), service.getPath(), "v1.1", api);
    }

    void execute(Context context) {
        NXNetwork.sendRequest(context, this);
    }

    /**
     * Returns null in two cases the caller must handle: a call made on the main thread, which is
     * logged as a warning, or a request built without a body.
     */
    JSONObject getBody(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            NXLog.w("Request to get body must not be called from main thread");
            return null;
        }

        if (body == null) {
            return null;
        }

        return body.getData(context);
    }

    NXNetwork.CompleteHandler getCompleteHandler() {
        return completeHandler;
    }

    NXNetwork.Methods getMethod() {
        return method;
    }

    String getUrl() {
        return url;
    }

}
