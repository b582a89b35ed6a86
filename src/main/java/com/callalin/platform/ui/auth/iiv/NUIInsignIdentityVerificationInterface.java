/*
 * Bridges the identity-verification web page to native code. The page calls successInsignService
 * or failInsignService with a Base64 JSON string, without line wrapping, whose "parameter" object
 * may hold a "callback" function name and a "result" object. Each handler first calls that page
 * function, if one is named, with a Base64 JSON acknowledgement through
 * webDialog.evaluateJavascript. It then forwards the result fields to the
 * InsignIdentityVerificationInterfaceCallback supplied at construction, which
 * NUIInsignIdentityVerification moves onto the UI thread.
 */
package com.callalin.platform.ui.auth.iiv;

import android.app.Activity;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface;

import java.util.HashMap;
import java.util.Map;

public class NUIInsignIdentityVerificationInterface implements NUIWebJavascriptInterface {

    private static final String NAME = "ToyNative";

    private static final String FEATURE_TYPE = "featureType";
    private static final String CALLBACK = "callback";
    private static final String PARAMETER = "parameter";
    private static final String RESULT = "result";

    private final NUIWebDialog webDialog;

    public interface InsignIdentityVerificationInterfaceCallback {
        void onSuccess(String iivKey);
        void onFail(int errorCode, String errorText, String errorDetail);
    }

    public InsignIdentityVerificationInterfaceCallback interfaceCallback;

    public NUIInsignIdentityVerificationInterface(
            @NonNull Activity activity,
            @NonNull NUIWebDialog dialog,
            @NonNull InsignIdentityVerificationInterfaceCallback callback) {
        webDialog = dialog;
        interfaceCallback = callback;
    }

    /**
     * Builds the acknowledgement sent back to the page; both handlers send errorCode 0 with empty
     * text and detail.
     */
    @NonNull
    private Map<String, Object> createResponse(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
        Map<String, Object> responseGuide = new HashMap<>();
        responseGuide.put("errorCode", errorCode);
        responseGuide.put("errorText", errorText);
        responseGuide.put("errorDetail", errorDetail);

        return responseGuide;
    }

    /**
     * Takes the JSON produced by getParameterString, not the raw Base64 argument, and returns
     * empty when that JSON is not an object.
     */
    private String getCallbackString(String data) {
        JsonObject dataJson = NXJsonUtil.fromJsonString(data);
        if (dataJson == null) {
            return "";
        }
        return NXJsonUtil.getStringFromJsonObject(dataJson, CALLBACK);
    }

    private String getFeatureType(String data) {
        JsonObject parameterJson = NXJsonUtil.fromJsonString(getParameterString(data));
        if (parameterJson == null) {
            return "";
        }

        return NXJsonUtil.getStringFromJsonObject(parameterJson, FEATURE_TYPE);
    }

    /**
     * Base64-decodes the raw page argument without line wrapping and logs it. It returns the
     * "parameter" member serialized back to JSON, or an empty string when the decoded text is not
     * a JSON object.
     */
    private String getParameterString(String data) {
        String decodedData = NXStringUtil.base64DecodeStr(data, Base64.NO_WRAP);
        ToyLog.dd("[IIV] parseJavaScriptData. decodedData: " + decodedData);

        JsonObject dataJson = NXJsonUtil.fromJsonString(decodedData);
        if (dataJson == null) {
            return "";
        }
        return NXJsonUtil.toDefaultJsonString(dataJson.get(PARAMETER));
    }

    private String getResultString(String data) {
        JsonObject dataJson = NXJsonUtil.fromJsonString(data);
        if (dataJson == null) {
            return "";
        }
        return NXJsonUtil.toDefaultJsonString(dataJson.get(RESULT));
    }

    /**
     * For example, methodName "cb" gives "javascript:cb('" followed by the Base64 of data and then
     * "');". An empty or null name yields an empty script.
     */
    @NonNull
    private String makeJavaScript(String methodName, String data) {

        if (NXStringUtil.isNullOrEmpty(methodName)) {
            return "";
        }
        String encodedData = NXStringUtil.base64EncodeStr(data, Base64.NO_WRAP);
        return "javascript:" + methodName + "('" + encodedData + "');";
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Called by the page on a WebView bridge thread rather than the UI thread. It acknowledges the
     * page first when a callback was named, then passes "iivKey" from the "result" object to
     * interfaceCallback; with no result object, nothing reaches the native side.
     */
    @JavascriptInterface
    public void successInsignService(String data) {
        ToyLog.dd("[IIV] onComplete");
        String parameterData = getParameterString(data);
        String command = getCallbackString(parameterData);

        if (NXStringUtil.isNotEmpty(command)) {
            String script = makeJavaScript(command, NXJsonUtil.toJsonString(createResponse(0, "", "")));
            webDialog.evaluateJavascript(script);
        }

        JsonObject resultJson = NXJsonUtil.fromJsonString(getResultString(parameterData));
        if (resultJson != null) {
            String iivKey = NXJsonUtil.getStringFromJsonObject(resultJson, "iivKey");
            interfaceCallback.onSuccess(iivKey);
        }
    }

    /**
     * Sends the same errorCode 0 acknowledgement as the success path even though this is a
     * failure. It then turns the result's code, name and message into the error code, text and
     * detail passed to onFail.
     */
    @JavascriptInterface
    public void failInsignService(String data) {
        ToyLog.d("[IIV] Fail");
        String parameterData = getParameterString(data);
        String command = getCallbackString(parameterData);
        if (NXStringUtil.isNotEmpty(command)) {
            String script = makeJavaScript(command, NXJsonUtil.toJsonString(createResponse(0, "", "")));
            webDialog.evaluateJavascript(script);
        }

        JsonObject resultJson = NXJsonUtil.fromJsonString(getResultString(parameterData));
        if (resultJson != null) {
            int errorCode = NXJsonUtil.getIntFromJsonObject(resultJson, "code");
            String errorText = NXJsonUtil.getStringFromJsonObject(resultJson, "name");
            String errorDetail = NXJsonUtil.getStringFromJsonObject(resultJson, "message");

            interfaceCallback.onFail(errorCode, errorText, errorDetail);
        }
    }
}
