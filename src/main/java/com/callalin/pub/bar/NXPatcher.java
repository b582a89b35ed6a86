package com.callalin.pub.bar;

import android.content.Context;

import org.json.JSONObject;

/**
 * The patcher: its settings, its errors and the files it downloads.
 */
public class NXPatcher {

    static final String DEFAULT_GROUP_NAME = "default";

    private static final Config config = new Config();

    /**
     * Set by the running download service, so error messages can be localized.
     */
    static Context context;

    static Config getConfig() {
        return config;
    }

    static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Settings of the patcher. A null value means the default: the package name as app id, the
     * app's external files directory as root, the system language, the store URL of the market.
     */
    public static class Config {
        private String appId;
        private java.io.File fileRoot;
        private String language;
        private String marketUrl;
        private String streamingAssetsPath;
        private boolean allowCellular;

        public String getAppId() {
            return appId;
        }

        public java.io.File getFileRoot() {
            return fileRoot;
        }

        public String getLanguage() {
            return language;
        }

        public String getMarketUrl() {
            return marketUrl;
        }

        public String getStreamingAssetsPath() {
            return streamingAssetsPath;
        }

        public boolean getAllowCellular() {
            return allowCellular;
        }
    }

    /**
     * An error with its code and its message, localized by NXPatcherLocalizationManager.
     */
    public static class Error {
        static final int CODE_CONNECTION = 1;
        static final int CODE_SERVER_FAILED = 2;
        static final int CODE_HTTP_URL_CONNECTION_ERROR = 3;
        static final int CODE_UNEXPECTED_NETWORK_RESPONSE = 5;
        static final int CODE_NO_SUCH_FILE_OR_DIRECTORY = 9;
        static final int CODE_LARGE_TO_DOWNLOAD = 16;
        static final int CODE_TIMED_OUT = 100;

        private final int code;
        private final String message;

        private Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        private Error(int code, String key, String defaultMessage) {
            this(code, NXPatcherLocalizationManager.getLocalizedString(context, key, defaultMessage));
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        static Error timedOut() {
            return new Error(CODE_TIMED_OUT, NXPatcherLocalizationManager.LocalizationKeyErrorConnection, "The connection timed out.");
        }

        static Error connectionError() {
            return new Error(CODE_CONNECTION, NXPatcherLocalizationManager.LocalizationKeyErrorConnection, "Could not connect to the server.");
        }

        /**
         * The status is added to the message, e.g. "... (503)".
         */
        static Error serverFailed(String status) {
            return new Error(CODE_SERVER_FAILED, NXPatcherLocalizationManager.getLocalizedString(context,
                    NXPatcherLocalizationManager.LocalizationKeyErrorServerFailed, "The server failed.") + " (" + status + ")");
        }

        static Error unexpectedNetworkResponse() {
            return new Error(CODE_UNEXPECTED_NETWORK_RESPONSE, NXPatcherLocalizationManager.LocalizationKeyErrorUnexpectedNetworkResponse, "Unexpected network response.");
        }

        static Error noSuchFileOrDirectory() {
            return new Error(CODE_NO_SUCH_FILE_OR_DIRECTORY, NXPatcherLocalizationManager.LocalizationKeyErrorNoSuchFileOrDirectory, "No such file or directory.");
        }

        static Error httpUrlConnectionError() {
            return new Error(CODE_HTTP_URL_CONNECTION_ERROR, NXPatcherLocalizationManager.LocalizationKeyErrorHttpUrlConnectionError, "The download connection failed.");
        }

        static Error largeToDownload() {
            return new Error(CODE_LARGE_TO_DOWNLOAD, NXPatcherLocalizationManager.LocalizationKeyErrorLargeToDownload, "The file is too large to download.");
        }
    }

    /**
     * A resource file of a patch group, described by resource_path, resource_size, resource_hash
     * and group, and downloaded from baseUrl + "/" + resource_path.
     */
    static class File extends NXPatcherFile {
        private static final long serialVersionUID = 1L;

        File(String baseUrl, JSONObject obj) {
            super(baseUrl, obj);
        }
    }
}
