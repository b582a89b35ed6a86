/*
 * Parses a server JSON reply into a status code plus either an error or a success payload. The
 * constructor checks for an "error" key. When it is present, only the nested Error is filled, and
 * getData, getId and getApiVersion stay null. Otherwise the whole reply becomes the data, and its
 * id and api_version are copied out. Small static readers supply defaults for missing or mistyped
 * fields, so parsing catches its own JSON errors instead of throwing them.
 */
package com.callalin.pub.bar;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

class NXResponse {
    private static final String NXResponseKeyStatus = "status";
    private static final String NXResponseKeyError = "error";
    private static final String NXResponseKeyErrorCode = "code";
    private static final String NXResponseKeyErrorType = "type";
    private static final String NXResponseKeyErrorMessage = "message";
    private static final String NXResponseKeyErrorTransient = "is_transient";
    private static final String NXResponseKeyTransactionId = "id";
    private static final String NXResponseKeyApiVersion = "api_version";
    private static final String NXResponseKeyAppId = "market_game_id";

    private int _status;
    private Error _error;
    private JSONObject _data;
    private String _id;
    private String _apiVersion;

    /**
     * A null reply leaves every field at its default: status 0, and the error, data, id and api
     * version all null.
     */
    NXResponse(Context context, JSONObject jsonObject) {
        if (jsonObject != null) {
            // get status
            if (jsonObject.has(NXResponseKeyStatus)) {
                _status = getInt(jsonObject, NXResponseKeyStatus);
            }

            // get error
            if (jsonObject.has(NXResponseKeyError)) {
                // If "error" is not a JSON object, the helper returns null and the Error keeps
                // code 0, a null type and message, and transient false.
                _error = new Error(getJSONObject(jsonObject, NXResponseKeyError));
            } else {
                // A missing id or api_version becomes an empty string here, unlike the null these
                // fields keep on the error path.
                _id = getString(jsonObject, NXResponseKeyTransactionId);
                _apiVersion = getString(jsonObject, NXResponseKeyApiVersion);
                _data = jsonObject;
            }
        }
    }

    int getStatus() {
        return _status;
    }

    String getApiVersion() {
        return _apiVersion;
    }

    String getId() {
        return _id;
    }

    Error getError() {
        return _error;
    }

    JSONObject getData() {
        return _data;
    }

    private static int getInt(JSONObject jsonObject, String key) {
        return getInt(jsonObject, key, 0);
    }

    /**
     * A missing key and a value that getInt cannot turn into an int both give the default; the
     * exception is printed, not rethrown.
     */
    private static int getInt(JSONObject jsonObject, String key, int defInt) {
        int result = defInt;
        if (jsonObject.has(key)) {
            try {
                result = jsonObject.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String getString(JSONObject jsonObject, String key) {
        return getString(jsonObject, key, "");
    }

    /**
     * optString also returns the default when the key is absent, so no has check is needed.
     */
    private static String getString(JSONObject jsonObject, String key, String defString) {
        return jsonObject.optString(key, defString);
    }

    /**
     * Same pattern as getInt: a value that cannot be read as a boolean yields defBoolean.
     */
    private static boolean getBoolean(JSONObject jsonObject, String key, boolean defBoolean) {
        boolean result = defBoolean;

        if (jsonObject.has(key)) {
            try {
                result = jsonObject.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns null for an absent key or for a value that is not a JSON object.
     */
    private static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        JSONObject result = null;
        if (jsonObject.has(key)) {
            try {
                result = jsonObject.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Holds the fields of the reply's error object; a null object leaves code 0, type and message
     * null and transient false.
     */
    static class Error {
        private int _code;
        private String _type;
        private String _message;
        private boolean _transient;

        /**
         * A missing type or message becomes an empty string through getString, while an
         * is_transient that is present but not a boolean falls back to false.
         */
        Error(JSONObject jsonObject) {
            if (jsonObject != null) {
                _code = getInt(jsonObject, NXResponseKeyErrorCode, 0);
                _type = getString(jsonObject, NXResponseKeyErrorType);
                _message = getString(jsonObject, NXResponseKeyErrorMessage);
                _transient = getBoolean(jsonObject, NXResponseKeyErrorTransient, false);
            }
        }

        int getCode() {
            return _code;
        }

        String getType() {
            return _type;
        }

        String getMessage() {
            return _message;
        }

        boolean isTransient() {
            return _transient;
        }

        @Override
        public String toString() {
            return "Error Code : " + _code + ", Type : " + _type + ", Message : " + _message + ", isTransient : " + _transient;
        }
    }

}
