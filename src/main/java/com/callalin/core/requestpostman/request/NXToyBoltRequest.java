package com.callalin.core.requestpostman.request;

import android.net.Uri;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.CipherUtil;
import com.callalin.core_ktx.core.extensions.NXPByteArrayExtKt;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request of the legacy pipeline to the Bolt server ({@code ServerType.Bolt}): a path, a JSON body that is
 * encrypted with {@link CipherUtil} as {@code requestCrypto} says (key: the user's npsn), a reply decrypted
 * as {@code responseCrypto} says and read into {@code resultClass}. Sent by
 * {@link com.callalin.core.requestpostman.NXToyRequestPostman}.
 */
public class NXToyBoltRequest {

    private static final Gson gson = new Gson();

    private final NXPAuthRequestCredential authRequestCredential;
    private final NXToyCryptoType requestCrypto;
    private final NXToyCryptoType responseCrypto;
    private final StringBuilder path = new StringBuilder();
    private final Map<String, String> messageHeader = new LinkedHashMap<>();
    private final Map<String, Object> messageBody = new LinkedHashMap<>();
    private NXToyRequestMethod method = NXToyRequestMethod.POST;
    private Class<? extends NXToyResult> resultClass = NXToyResult.class;

    /**
     * Sent for the signed-in user (its credential when sent), unencrypted.
     */
    public NXToyBoltRequest() {
        this(null, NXToyCryptoType.NONE, NXToyCryptoType.NONE);
    }

    public NXToyBoltRequest(NXPAuthRequestCredential authRequestCredential, NXToyCryptoType requestCrypto, NXToyCryptoType responseCrypto) {
        this.authRequestCredential = authRequestCredential;
        this.requestCrypto = requestCrypto;
        this.responseCrypto = responseCrypto;
    }

    public void addPathToHttpURL(String path) {
        this.path.append(path);
    }

    public void putMessageHeader(Map<String, String> header) {
        messageHeader.putAll(header);
    }

    public void setMessageBody(Map<String, ?> body) {
        messageBody.clear();
        messageBody.putAll(body);
    }

    public void setMethod(NXToyRequestMethod method) {
        this.method = method;
    }

    public void setResultClass(Class<? extends NXToyResult> resultClass) {
        this.resultClass = resultClass;
    }

    public NXToyRequestMethod getMethod() {
        return method;
    }

    public Class<? extends NXToyResult> getResultClass() {
        return resultClass;
    }

    protected NXPApplicationConfigInterface.ServerType getServerType() {
        return NXPApplicationConfigInterface.ServerType.Bolt;
    }

    public NXPAuthRequestCredential getAuthRequestCredential() {
        return authRequestCredential != null ? authRequestCredential : NXToySessionManager.getInstance().getAuthRequestCredential();
    }

    /**
     * Base URL + path; for GET and DELETE the body goes into the query instead, each name and value
     * URL-encoded.
     */
    public String getURL() {
        StringBuilder url = new StringBuilder(NXPApplicationConfigManager.getInstance().getServerURL(getServerType())).append(path);
        if (!hasBody()) {
            char separator = '?';
            for (Map.Entry<String, Object> entry : messageBody.entrySet()) {
                url.append(separator).append(Uri.encode(entry.getKey()))
                        .append('=').append(Uri.encode(String.valueOf(entry.getValue())));
                separator = '&';
            }
        }
        return url.toString();
    }

    public boolean hasBody() {
        return method == NXToyRequestMethod.POST || method == NXToyRequestMethod.PUT;
    }

    public Map<String, String> getHeaders() {
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        NXPAuthRequestCredential credential = getAuthRequestCredential();
        Map<String, Object> npParams = new LinkedHashMap<>();
        npParams.put("sdkVer", "1.6.18");
        npParams.put("os", preference.getOs());
        npParams.put("svcID", NXPApplicationConfigManager.getInstance().getServiceId());
        npParams.put("npToken", credential.getNpToken() == null ? "" : credential.getNpToken());
        npParams.put("appId", preference.getAppId());

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("npsn", String.valueOf(credential.getNpsn()));
        headers.put("x-toy-service-id", NXPApplicationConfigManager.getInstance().getServiceId());
        headers.put("acceptLanguage", preference.getLocale());
        headers.put("acceptCountry", preference.getCountry());
        headers.put("uuid", preference.getUUID());
        headers.put("uuid2", preference.getUUID2());
        byte[] params = encrypt(gson.toJson(npParams).getBytes(StandardCharsets.UTF_8));
        headers.put("npparams", params == null ? "" : NXPByteArrayExtKt.toHexString(params));
        headers.putAll(messageHeader);
        return headers;
    }

    public byte[] getBody() {
        return encrypt(gson.toJson(messageBody).getBytes(StandardCharsets.UTF_8));
    }

    private byte[] encrypt(byte[] data) {
        return CipherUtil.encrypt(data, requestCrypto.toNXPCryptoType(), getAuthRequestCredential().getNpsn());
    }

    /**
     * Reads a reply body into {@code resultClass}; null when it can't be decrypted or is no JSON object.
     */
    public NXToyResult parseResult(byte[] body) {
        byte[] plain = CipherUtil.decrypt(body, responseCrypto.toNXPCryptoType(), getAuthRequestCredential().getNpsn());
        if (plain == null) {
            return null;
        }
        try {
            return gson.fromJson(new String(plain, StandardCharsets.UTF_8), resultClass);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
