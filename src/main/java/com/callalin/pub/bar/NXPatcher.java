package com.callalin.pub.bar;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The patcher: its settings, its start, its errors and the files it downloads.
 */
public class NXPatcher {

    static final String DEFAULT_GROUP_NAME = "default";

    private static final Config config = new Config();

    /**
     * Set by start and by the running download service, so error messages can be localized.
     */
    static Context context;

    private static Listener listener;

    public static Config getConfig() {
        return config;
    }

    /**
     * What a start reports, on the main thread: the bytes downloaded of the listed total, then
     * either completion (the files are in the Resource directory) or the error that ended it.
     */
    public interface Listener {
        void onProgress(long downloaded, long total);

        void onComplete();

        void onError(Error error);
    }

    /**
     * Fetches this build's resource list (version.json on the CDN: "base_url" and "resources", each
     * described as NXPatcher.File reads it), saves it, and starts NXPatcherDownloadService, which
     * downloads the files and moves them into the Resource directory.
     */
    public static void start(Context context, Listener listener) {
        NXPatcher.context = context.getApplicationContext();
        NXPatcher.listener = listener;
        new NXRequest<>(context, NXService.PATCH, NXServiceAPIPatch.STATIC_VERSION_CEHCK, NXNetwork.Methods.POST,
                new NXRequest.PatchCheckVersionBody(), response -> {
            Error error = download(context, response);
            if (error != null) {
                new Handler(Looper.getMainLooper()).post(() -> ended(error));
            }
        }).execute(context);
    }

    /**
     * Returns the error that stops the start, or null once the download service is started.
     */
    private static Error download(Context context, NXResponse response) {
        if (response.getError() != null) {
            return new Error(response.getError().getCode(), response.getError().getMessage());
        }
        List<File> files = new ArrayList<>();
        try {
            JSONArray resources = response.getData().getJSONArray("resources");
            for (int i = 0; i < resources.length(); i++) {
                File file = new File(response.getData().getString("base_url"), resources.getJSONObject(i));
                if (isNullOrEmpty(file.getPath()) || isNullOrEmpty(file.getHash()) || isNullOrEmpty(file.getGroupName())) {
                    return Error.unexpectedNetworkResponse();
                }
                files.add(file);
            }
        } catch (JSONException e) {
            return Error.unexpectedNetworkResponse();
        }
        NXFileManager.saveDownloadFilesInfo(context, files);
        ContextCompat.startForegroundService(context, new Intent(context, NXPatcherDownloadService.class));
        return null;
    }

    static void progress(long downloaded, long total) {
        if (listener != null) {
            listener.onProgress(downloaded, total);
        }
    }

    /**
     * A null error is completion.
     */
    static void ended(Error error) {
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onComplete();
        } else {
            listener.onError(error);
        }
    }

    static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Settings of the patcher. A null value means the default: the package name as app id, the
     * app's external files directory as root, the system language, the store URL of the market.
     * The CDN and API bases (scheme and host) are those the requests go to.
     */
    public static class Config {
        private String appId;
        private java.io.File fileRoot;
        private String language;
        private String marketUrl;
        private String streamingAssetsPath;
        private boolean allowCellular;
        private String cdnUrl = "https://cdn.example";
        private String apiUrl = "https://api.example";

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

        public String getCdnUrl() {
            return cdnUrl;
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        /**
         * The patcher's directories are found again under the new root.
         */
        public void setFileRoot(java.io.File fileRoot) {
            this.fileRoot = fileRoot;
            NXFileManager.resetDefaultDirectory();
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setMarketUrl(String marketUrl) {
            this.marketUrl = marketUrl;
        }

        public void setStreamingAssetsPath(String streamingAssetsPath) {
            this.streamingAssetsPath = streamingAssetsPath;
        }

        public void setAllowCellular(boolean allowCellular) {
            this.allowCellular = allowCellular;
        }

        public void setCdnUrl(String cdnUrl) {
            this.cdnUrl = cdnUrl;
        }

        public void setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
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
        static final int CODE_DOWNLOAD_FAIL = 10;
        static final int CODE_LARGE_TO_DOWNLOAD = 16;
        static final int CODE_TIMED_OUT = 100;

        private final int code;
        private final String message;

        Error(int code, String message) {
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

        static Error downloadFail() {
            return new Error(CODE_DOWNLOAD_FAIL, NXPatcherLocalizationManager.LocalizationKeyErrorDownloadFail, "The download failed.");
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
