/*
 * Keeps track of whether this device is registered as trusted for the logged-in account, and opens
 * a web dialog where the user registers or manages devices. requestStatus and showSettings both
 * require a valid session from a main login provider. fetchStatus then asks validateTrustedDevice
 * for the status and caches it together with the session token and the device limit. showSettings
 * reuses that cache when it has one, and the web page reports changes back through custom-scheme
 * URLs that rewrite the cached type. settingListener holds the caller until a single result is
 * dispatched, and the session observer drops the cache when the session ends or its token changes.
 */
package kr.co.callalin.npaccount.security.device;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.security.NXPSecurityErrorCode;
import com.callalin.core_ktx.security.NXPTrustedDeviceKt;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceError;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceStatus;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceStatusType;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

public class NXPTrustedDevice {

    /**
     * Custom-scheme URLs the web page navigates to. showTrustedDeviceSettingsDialog registers a
     * handler for each one, covering finished registration, finished deletion and a request to
     * close.
     */
    private static final String DEVICE_DELETION_SCHEME = "safetydevice://delete";
    private static final String DEVICE_REGISTRATION_SCHEME = "safetydevice://registration";
    private static final String DIALOG_CLOSE_SCHEME = "safetydevice://close";

    /**
     * Ties the cached deviceStatus to the session it was fetched under, so a logout or a switch of
     * account makes the next showSettings fetch again instead of reusing another account's status.
     */
    private final NXPToySessionObserver sessionObserver = new NXPToySessionObserver() {

        // With no cache there is nothing to do. A null session (logged out) drops the cache.
        // Otherwise the cache is dropped only on a token mismatch: a status stored under token A
        // is cleared when the session now carries token B, and kept when an update leaves the
        // token the same.
        private void clearCacheIfNeeded(@Nullable final NXToySession session) {
            if (deviceStatus == null) {
                return;
            }
            if (session == null) {
                deviceStatus = null;
                return;
            }
            if (!session.getNptoken().equals(deviceStatus.getNpToken())) {
                deviceStatus = null;
            }
        }

        @Override
        public void onChange(@Nullable NXToySession session) {
            clearCacheIfNeeded(session);
        }

        @Override
        public void onUpdate(@NonNull NXToySession session) {
            clearCacheIfNeeded(session);
        }
    };

    /**
     * Created lazily by getApplicationLifecycleCallback. It is kept in a field so that the
     * callback can later remove this same instance from the lifecycle manager.
     */
    private NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks applicationLifecycleCallback = null;

    /**
     * Clears the per-session state: cache, pending listener and string reader. It also dismisses
     * any open settings dialog through a local copy after the field is nulled. It then registers a
     * lifecycle callback, and on the next application creation that callback runs init again to
     * restore the reader and the session observer.
     */
    private static final NXPFinalizer finalizer = () -> {
        final NXPTrustedDevice device = getInstance();
        device.deviceStatus = null;
        device.settingListener = null;
        device.stringResourceReader = null;
        NPDialogBase ref = device.settingsDialog;
        device.settingsDialog = null;
        if (ref != null) {
            ref.dismiss();
        }
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(device.getApplicationLifecycleCallback());
    };

    private NXPStringResourceReader stringResourceReader;

    /**
     * The last fetched or locally updated status, paired with the token of the session it belongs
     * to. Null means unknown and makes showSettings call fetchStatus.
     */
    @Nullable
    private TrustedDeviceStatus deviceStatus;
    /**
     * Non-null while a showSettings flow is waiting for its result. dispatchSettingsResult clears
     * it, so each flow delivers at most one result.
     */
    @Nullable
    private NXPTrustedDeviceSettingsListener settingListener;

    /**
     * Device limit from the last successful fetch. The deletion handler uses it to detect when a
     * full list gains one free slot.
     */
    private int maxDeviceCount;

    private NXPWebDialog settingsDialog;

    private NXPTrustedDevice() {
        init();
    }

    /**
     * Called from the constructor and again from the lifecycle callback after the finalizer has
     * run. Adding the observer a second time relies on the session manager's handling of
     * duplicates.
     */
    private void init() {
        stringResourceReader = NXToyLocaleManager.getInstance(NXPApplicationManager.getInstance().getApplicationContext());
        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver);
    }

    public static NXPTrustedDevice getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation guarantees it is built once even with concurrent callers.
     */
    private static class LazyHolder {
        private static final NXPTrustedDevice INSTANCE = new NXPTrustedDevice();
    }

    /**
     * Shows a one-button alert. Confirm runs positiveAction and cancelling runs cancelAction, so
     * callers pass the same runnable to both when every way out must dispatch a result.
     */
    private void showAlertDialog(final @NonNull Activity activity, final @NonNull String message, final @NonNull Runnable positiveAction, final @NonNull Runnable cancelAction) {

        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

        final String confirm = localeManager.getString(R.string.confirm);

        final NUIAlertDialog dialog = new NUIAlertDialog(activity);

        dialog.setMessage(message);
        dialog.setPositiveButton(confirm, view -> positiveAction.run());
        dialog.setOnCancelListener(di -> cancelAction.run());
        dialog.show();
    }

    /**
     * Runs when the web dialog closes and reports success (code 0) with the cached status.
     * NXPTrustedDeviceStatus is looked up by the name held in the type's value, so the two sets of
     * names must match.
     */
    private void onCloseSettingsDialog() {
        NXPTrustedDeviceSettingsResult result = new NXPTrustedDeviceSettingsResult(0, "", "");
        NXPTrustedDeviceStatus status;
        if (deviceStatus == null) {
            ToyLog.e("deviceStatus unknown. cached status is null.");
            status = NXPTrustedDeviceStatus.UNKNOWN;
        } else {
            final TrustedDeviceStatusType type = deviceStatus.getType();
            status = NXPTrustedDeviceStatus.valueOf(type.getValue());
        }
        result.result.status = status;

        // Cleared before dispatch; the next showTrustedDeviceSettingsDialog creates a new dialog.
        settingsDialog = null;

        dispatchSettingsResult(result);
    }

    /**
     * Reads and clears the listener before calling it. A showSettings call made from inside
     * onResult therefore starts a new flow instead of being ignored by the in-progress check.
     */
    private void dispatchSettingsResult(final @NonNull NXPTrustedDeviceSettingsResult result) {
        final NXPTrustedDeviceSettingsListener listener = settingListener;
        settingListener = null;

        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Lets fetchStatus hand either a cached status or an error code, text and detail to
     * requestStatus and showSettings.
     */
    private interface TrustedDeviceStatusCallback {
        void onSuccess(final @NonNull TrustedDeviceStatus status);
        void onFailure(final int errorCode, final @NonNull String errorText, final @NonNull String errorDetail);
    }

    private void fetchStatus(final @NonNull TrustedDeviceStatusCallback cb) {
        NXPTrustedDeviceKt.INSTANCE.validateTrustedDevice((response, e) -> {
            if (e != null) {
                // When the trusted-device console is off, the cache is dropped so that no stale
                // status is shown later. Every other error leaves the cache as it was.
                if (e.getErrorCode() == NXPSecurityErrorCode.TRUSTED_DEVICE_CONSOLE_OFF.getCode()) {
                    deviceStatus = null;
                }
                cb.onFailure(e.getErrorCode(), e.getErrorText(), e.getErrorDetail());
                return null;
            }

            // An error-free reply without a body is reported as INTERNAL_ERROR, with an empty
            // detail.
            if (response == null) {
                ToyLog.e("TrustedDevice fetchStatus success, response is null");

                final TrustedDeviceError error = TrustedDeviceError.INTERNAL_ERROR;
                cb.onFailure(error.getCode(), error.getMessage(stringResourceReader), "");
                return null;
            }

            final int status = response.getResult().getStatus();
            // from returns null for a numeric status it does not know, which falls through to
            // INTERNAL_ERROR below.
            TrustedDeviceStatusType type = TrustedDeviceStatusType.Companion.from(status);
            if (type != null) {
                // The session is checked again when the reply arrives, because it may have ended
                // during the request. The cache is keyed by the token of the session that is valid
                // at that moment.
                final NXToySession session = NXToySessionManager.getInstance().getValidSession();
                if (session == null) {
                    final TrustedDeviceError error = TrustedDeviceError.NEED_TO_LOGIN;
                    cb.onFailure(error.getCode(), error.getMessage(stringResourceReader), "");
                    return null;
                }
                deviceStatus = new TrustedDeviceStatus(type, session.getNptoken());
                // The device limit is updated only on success, so failures keep the previous
                // value.
                maxDeviceCount = response.getResult().getMaxDeviceCount();

                cb.onSuccess(deviceStatus);
            } else {
                ToyLog.e("Undefined deviceStatus:" + status);

                final TrustedDeviceError error = TrustedDeviceError.INTERNAL_ERROR;
                cb.onFailure(error.getCode(), error.getMessage(stringResourceReader), "");
            }
            return null;
        });
    }

    /**
     * Changes only the cached type after the web page reports an action. It keeps the cached
     * token, or takes the current session's token when there is no cache.
     */
    private void updateDeviceStatusType(final TrustedDeviceStatusType type) {
        String npToken;
        if (deviceStatus != null) {
            npToken = deviceStatus.getNpToken();
        } else {
            ToyLog.i("trustedDeviceStatus is null. restore from default value");
            NXToySession session = NXToySessionManager.getInstance().getSession();
            npToken = session.getNptoken();
        }
        deviceStatus = new TrustedDeviceStatus(type, npToken);
    }

    /**
     * For REGISTERED or CAN_NOT_REGISTER_ANYMORE this builds the management page URL with a
     * SHA-256 hex of the UUID as mid. Any other type gets the registration page with the raw UUID,
     * app name, model and os. Example: in JPPC the result is
     * base/global/japan/mobile/devices?serviceid=…&mid=<hex>&locale=….
     */
    @NonNull
    private String getTrustedDeviceUrlString(final @NonNull Context context, final TrustedDeviceStatusType type) {
        final NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();

        final String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        final String url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.TrustedDevice);

        final String uuid = commonPreference.getUUID();

        String urlString;
        if (type == TrustedDeviceStatusType.REGISTERED || type == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
            urlString = addPathForSettings(Uri.parse(url).buildUpon())
                    .appendQueryParameter("serviceid", serviceId)
                    .appendQueryParameter("mid", NXStringUtil.getOrEmpty(NXCrypto.sha256HexString(uuid)))
                    .appendQueryParameter("locale", NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode())
                    .build().toString();
        } else {
            urlString = addPathForRegistration(Uri.parse(url).buildUpon())
                    .appendQueryParameter("serviceid", serviceId)
                    .appendQueryParameter("gamename", NXApplicationUtil.getApplicationName(context))
                    .appendQueryParameter("mid", uuid)
                    .appendQueryParameter("model", commonPreference.getDeviceModel())
                    .appendQueryParameter("os", "Android")
                    .appendQueryParameter("locale", NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode())
                    .build().toString();
        }

        return urlString;
    }

    /**
     * JPPC and ARENA add a region prefix before mobile/devices, and every other environment adds
     * none. The registration builder below follows the same rule and then appends registration.
     */
    private Uri.Builder addPathForSettings(final Uri.Builder builder) {
        NXPAuthenticationEnvironment env = NXPService.getInstance().getAuthenticationEnvironment();

        switch (env) {
            case JPPC:
                builder.appendPath("global").appendPath("japan");
                break;
            case ARENA:
                builder.appendPath("global").appendPath("arena");
                break;
        }

        builder.appendPath("mobile")
                .appendPath("devices");

        return builder;
    }

    private Uri.Builder addPathForRegistration(final Uri.Builder builder) {
        NXPAuthenticationEnvironment env = NXPService.getInstance().getAuthenticationEnvironment();

        switch (env) {
            case JPPC:
                builder.appendPath("global").appendPath("japan");
                break;
            case ARENA:
                builder.appendPath("global").appendPath("arena");
                break;
        }

        builder.appendPath("mobile")
                .appendPath("devices")
                .appendPath("registration");

        return builder;
    }

    /**
     * Builds web info with SSO sign-in and no title bar, registers the three scheme handlers, and
     * shows the dialog. Its close listener is the single point where the settings result is
     * dispatched.
     */
    private void showTrustedDeviceSettingsDialog(final @NonNull Activity activity, final TrustedDeviceStatusType type, final @NonNull String npToken) {
        final String urlString = getTrustedDeviceUrlString(activity, type);

        final NXPWebInfo webInfo = new NXPWebInfo(urlString);
        webInfo.setInSignSSO(true);
        webInfo.setTitleBar(false);

        // Only updates the cache; the listener hears about it when the dialog closes.
        webInfo.addSchemeAction(DEVICE_REGISTRATION_SCHEME, (scheme, queryString) -> {
            ToyLog.dd("completed to device registration.");
            updateDeviceStatusType(TrustedDeviceStatusType.REGISTERED);
        });

        // key is the deleted device's id and remain is how many devices are left. Branch order
        // matters. With max 5, a cache of CAN_NOT_REGISTER_ANYMORE and remain 4, the status
        // becomes NOT_REGISTERED_DEVICE. With max 1 and remain 0 the first branch also wins.
        // Otherwise remain 0 gives NOT_REGISTERED_ANY_DEVICE. Any other deletion changes the
        // status only when key equals this device's raw UUID.
        webInfo.addSchemeAction(DEVICE_DELETION_SCHEME, (scheme, queryString) -> {
            ToyLog.dd("completed to device deletion. queryString:" + queryString);
            final Map<String, String> queries = NXStringUtil.parseQueryString(queryString);
            final String uuid = queries.get("key");
            if (NXStringUtil.isNullOrEmpty(uuid)) {
                ToyLog.e("invalid queryString. uuid:" + uuid);
                return;
            }
            final int remain = Integer.parseInt(queries.get("remain"));

            if (deviceStatus != null && deviceStatus.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE
                    && remain == maxDeviceCount - 1) {
                updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_DEVICE);
            } else if (remain == 0) {
                updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_ANY_DEVICE);
            } else {
                final NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();
                final String localUuid = commonPreference.getUUID();
                if (uuid.equals(localUuid)) {
                    updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_DEVICE);
                }
            }
        });

        // Closing here only dismisses the dialog; the result is sent by the close listener
        // registered below.
        webInfo.addSchemeAction(DIALOG_CLOSE_SCHEME, (scheme, queryString) -> {
            ToyLog.dd("close webView");
            if (settingsDialog != null) {
                settingsDialog.dismiss();
            }
        });

        settingsDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        settingsDialog.hideBackButton();
        settingsDialog.setCloseListener(result -> onCloseSettingsDialog());
        settingsDialog.showDialog(activity, "NXPWebDialog");
    }

    /**
     * For CAN_NOT_REGISTER_ANYMORE, confirming opens the management dialog so that the user can
     * delete a device, and the result then comes from its close. Cancelling dispatches
     * CAN_NOT_REGISTER_ANYMORE. Any other error dispatches UNKNOWN from either button. Both
     * callers that pass CAN_NOT_REGISTER_ANYMORE have just set or checked deviceStatus.
     */
    private void handleSettingsClientError(@NonNull Activity activity, @NonNull TrustedDeviceError e) {
        int code = e.getCode();
        String errorText = e.getMessage(stringResourceReader);

        Runnable runnable = () -> {
            NXPTrustedDeviceSettingsResult error = new NXPTrustedDeviceSettingsResult(code, errorText, errorText);
            NXPTrustedDeviceStatus status = code == TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE.getCode()
                    ? NXPTrustedDeviceStatus.CAN_NOT_REGISTER_ANYMORE
                    : NXPTrustedDeviceStatus.UNKNOWN;
            error.result.status = status;
            dispatchSettingsResult(error);
        };

        showAlertDialog(activity, errorText, () -> {
            if (code == TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE.getCode()) {
                showTrustedDeviceSettingsDialog(activity, deviceStatus.getType(), deviceStatus.getNpToken());
            } else {
                runnable.run();
            }
        }, runnable);
    }

    /**
     * Appends the code to the server text, so "Failed" with code 1234 is shown as
     * "Failed\n(1234)". Either button dispatches UNKNOWN along with the server's detail.
     */
    private void handleSettingsServerError(@NonNull Activity activity, int code, @NonNull String errorText, @NonNull String errorDetail) {
        Runnable runnable = () -> {
            NXPTrustedDeviceSettingsResult error = new NXPTrustedDeviceSettingsResult(code, errorText, errorDetail);
            error.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            dispatchSettingsResult(error);
        };

        String text = errorText + "\n" + "(" + code + ")";
        showAlertDialog(activity, text, runnable, runnable);
    }

    // Public

    public void requestStatus(final @NonNull NXPTrustedDeviceStatusListener listener) {
        // Answers one listener and leaves settingListener alone. It never answers from the cache
        // and always calls fetchStatus, though a success there still refreshes the cache. The
        // login and guest checks answer synchronously.
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            TrustedDeviceError error = TrustedDeviceError.NEED_TO_LOGIN;
            NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult(error.getCode(), error.getMessage(stringResourceReader));
            result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            listener.onResult(result);
            return;
        }

        // Sessions from providers that are not main providers, such as guests, are rejected before
        // any request is made.
        if (!NXToyLoginType.isMainProviderType(session.getType())) {
            TrustedDeviceError error = TrustedDeviceError.GUEST_UNSUPPORTED;
            NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult(error.getCode(), error.getMessage(stringResourceReader));
            result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            listener.onResult(result);
            return;
        }

        fetchStatus(new TrustedDeviceStatusCallback() {
            @Override
            public void onSuccess(final @NonNull TrustedDeviceStatus status) {
                NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult();
                result.result.status = NXPTrustedDeviceStatus.valueOf(status.getType().getValue());
                ToyLog.dd("return Status original:" + status.getType().getValue() + " result:" + result.result.status);
                listener.onResult(result);
            }

            @Override
            public void onFailure(final int errorCode, final @NonNull String errorText, final @NonNull String errorDetail) {
                NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult(errorCode, errorText, errorDetail);
                result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
                listener.onResult(result);
            }
        });
    }

    /**
     * Starts a settings flow that ends in exactly one dispatch to the listener, either from an
     * error alert or from the web dialog closing.
     */
    @MainThread
    public void showSettings(final @NonNull Activity activity, final @Nullable NXPTrustedDeviceSettingsListener listener) {
        // Ignores the call while a flow is pending, so the second caller never gets a result. A
        // null listener leaves the field null and does not block later calls.
        if (settingListener != null) {
            return;
        }

        settingListener = listener;

        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            handleSettingsClientError(activity, TrustedDeviceError.NEED_TO_LOGIN);
            return;
        }

        if (!NXToyLoginType.isMainProviderType(session.getType())) {
            handleSettingsClientError(activity, TrustedDeviceError.GUEST_UNSUPPORTED);
            return;
        }

        // With a cached status no request is made: a full device list goes straight to the error
        // alert, and any other type opens the dialog.
        if (deviceStatus != null) {
            if (deviceStatus.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
                handleSettingsClientError(activity, TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE);
            } else {
                showTrustedDeviceSettingsDialog(activity, deviceStatus.getType(), deviceStatus.getNpToken());
            }
            return;
        }

        // With no cache, the status is fetched first. Success takes the same branches as the
        // cached case, and failure shows a server-error alert.
        fetchStatus(new TrustedDeviceStatusCallback() {

            @Override
            public void onSuccess(final @NonNull TrustedDeviceStatus status) {
                if (status.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
                    handleSettingsClientError(activity, TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE);
                } else {
                    showTrustedDeviceSettingsDialog(activity, status.getType(), status.getNpToken());
                }
            }

            @Override
            public void onFailure(final int errorCode, final @NonNull String errorText, final @NonNull String errorDetail) {
                handleSettingsServerError(activity, errorCode, errorText, errorDetail);
            }
        });
    }

    /**
     * Created once and reused. When the application is created it runs init again and then removes
     * itself, so each registration fires once.
     */
    private NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks getApplicationLifecycleCallback() {
        if (applicationLifecycleCallback == null) {
            applicationLifecycleCallback = application -> {
                ToyLog.dd("NXPTrustedDevice.onCreateApplication()");
                NXPTrustedDevice.this.init();
                NXPApplicationLifeCycleManager.getInstance().removeApplicationLifeCycleCallbacks(applicationLifecycleCallback);
            };
        }
        return applicationLifecycleCallback;
    }
}
