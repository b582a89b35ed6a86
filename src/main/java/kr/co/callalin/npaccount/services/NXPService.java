/*
 * Singleton that runs the app's startup handshake with the toy server and then answers questions
 * about the loaded service configuration. enterToy stores a callback and waits for an advertising
 * id. It then either replays a still-valid cached maintenance or busy response, or sends a new
 * enter request carrying the mobile network and country codes. Each response is saved into
 * preferences and into the currentService and inSign fields, then passed through a chain of
 * listener steps: exact-alarm prompt, game center connect, livestream setup, network sampling, OTP
 * check, ban handling, activity detection and terms agreement. handleEnterToyResult then hands the
 * result to the stored callback once. The getters that decide environment, OTP and account
 * deletion read those fields, so they return defaults until a response is saved; checkMaintenance
 * is separate and posts its own request.
 */
package kr.co.callalin.npaccount.services;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXPBoltRequestPostmanCache;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.push.NUIUserActivityDetection;
import com.callalin.platform.ui.push.NUIUserActivitySharedPreference;

import java.lang.ref.WeakReference;

import kotlin.Unit;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.util.NXAdsUtil;
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPCheckMaintenanceRequest;
import kr.co.callalin.npaccount.auth.request.NXToyEnterToyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage;
import kr.co.callalin.npaccount.auth.result.model.NXPToyEve;
import kr.co.callalin.npaccount.auth.result.model.NXPToyInSign;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil;
import kr.co.callalin.npaccount.livestream.NXPLivestream;
import kr.co.callalin.npaccount.ping.NXPToyPing;
import kr.co.callalin.npaccount.services.internal.EnterToyResultCache;
import kr.co.callalin.npaccount.sns.NXPGameCenterManager;
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Implements the core service interface; getAppAppAuthLoginIconUrl and
 * getAuthenticationEnvironment are its overrides here and are read through the binding made in the
 * constructor.
 */
public class NXPService implements INXPService {

    /**
     * Receives the final enter result at most once per enterToy call, after every step of the
     * chain has run; failures arrive as an EnterToyResult carrying the error code.
     */
    public interface EnterToyCallback {
        void onResult(EnterToyResult enterToyResult);
    }
    /**
     * Receives either the server's maintenance result or one built from the code and text of any
     * other result, including the validation failures raised before a request is sent.
     */
    public interface CheckMaintenanceCallback {
        void onResult(CheckMaintenanceResult checkMaintenanceResult);
    }

    //region Singleton
    private static class LazyHolder {
        /**
         * Built during holder class initialization, which the JVM runs once on the first
         * getInstance call, giving lazy, thread-safe construction without locking.
         */
        private static final NXPService INSTANCE;

        static {
            INSTANCE = new NXPService();
        }
    }

    public static NXPService getInstance() {
        return NXPService.LazyHolder.INSTANCE;
    }

    /**
     * Resets the loaded service, context, auth manager and sign-up options to null, so isLoaded
     * returns false and the getters fall back to their defaults until the next response is saved;
     * enterToyCallback and localeManager are left as they are.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            LazyHolder.INSTANCE.currentService = null;
            LazyHolder.INSTANCE.applicationContext = null;
            LazyHolder.INSTANCE.authManager = null;
            LazyHolder.INSTANCE.inSign = null;
        }
    };
    //endregion


    //region fields
    @Nullable
    private NXToyService currentService;
    /**
     * Sign-up options from the last enter response; null before the first response or when the
     * server omits them, in which case both simple sign-up checks return false.
     */
    @Nullable
    private NXPToyInSign inSign;

    /**
     * Taken from the activity passed to enterToy and used for telephony lookups, the
     * activity-detection preference and the OTP step, so enterToy must run before those paths.
     */
    @Nullable
    private Context applicationContext;
    /**
     * Assigned from NXToyAuthManager.getInstance in enterToy and handed to the OTP step when the
     * chain is built.
     */
    private NXToyAuthManager authManager;
    /**
     * Assigned in enterToy; getAuthenticationEnvironment reads the device country from it, which
     * works because currentService is only filled on a path that starts in enterToy, after this
     * field is set.
     */
    private NXToyLocaleManager localeManager;

    /**
     * Single pending caller of enterToy; a second call before completion overwrites it, so only
     * the latest caller is notified.
     */
    private EnterToyCallback enterToyCallback;
    //endregion


    private NXPService() {
        // The platform UI reads the authentication environment through core's service facade.
        com.callalin.core_ktx.service.NXPService.INSTANCE.bindService(this);
    }

    /**
     * CheckMaintenance API
     * check the maintenance with the game server code.
     * @param gameServerCode      the game server code to check.
     * @param checkMaintenanceCallback receives the maintenance check result.
     */
    public void checkMaintenance(@NonNull String gameServerCode, @NonNull CheckMaintenanceCallback checkMaintenanceCallback) {

        // The login type is checked before the server code, so an unauthenticated session reports
        // the auth error even when the code is also empty.
        int loginType = NXToySessionManager.getInstance().getSession().getType();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        if (!NXToyLoginType.isValidLoginType(loginType)) {
            checkMaintenanceCallback.onResult(new CheckMaintenanceResult(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                    localeManager.getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        // Null or empty codes fail locally, with no request sent and no state changed.
        if (NXStringUtil.isNullOrEmpty(gameServerCode)) {
            checkMaintenanceCallback.onResult(new CheckMaintenanceResult(
                    NXToyErrorCode.CHECK_MAINTENANCE_INVALID_GAME_SERVER_CODE.getCode(),
                    localeManager.getString(R.string.npres_check_maintenance_invalid_game_server_code)));
            return;
        }

        // Recorded before the request is sent, so the code stays stored even when the server call
        // later fails.
        Games.getInstance().setGameServerCode(gameServerCode);

        NXPCheckMaintenanceRequest request = new NXPCheckMaintenanceRequest();

        // Posted through the caching postman with the game server code as an extra argument; the
        // callback may receive any NXToyResult subtype.
        NXPBoltRequestPostmanCache
                .getInstance()
                .postRequest(request, gameServerCode, result -> {
                    // Other result types, such as transport or server errors, are rewrapped so
                    // this callback always gets a CheckMaintenanceResult.
                    if (result instanceof CheckMaintenanceResult) {
                        checkMaintenanceCallback.onResult((CheckMaintenanceResult) result);
                    } else {
                        checkMaintenanceCallback.onResult(new CheckMaintenanceResult(
                                result.errorCode, result.errorText
                        ));
                    }
                });

    }

    public void enterToy(@NonNull Activity activity, NXPService.EnterToyCallback enterToyCallback) {
        // Stored before any asynchronous work so the chain's final step can find it;
        // handleEnterToyResult clears it when delivering.
        this.enterToyCallback = enterToyCallback;

        applicationContext = activity.getApplicationContext();
        authManager = NXToyAuthManager.getInstance();
        localeManager = NXToyLocaleManager.getInstance(applicationContext);

        // When the app config requests it, the saved user is cleared before the handshake starts.
        if(NXPApplicationConfigManager.getInstance().getDeleteUserOnInitialize()) {
            NXToySessionManager.getInstance().onUpdateUser(null);
        }

        // The handshake waits for an advertising id: with one cached it proceeds at once,
        // otherwise it continues in the fetch callback whatever the fetch returned.
        if (NXStringUtil.isNotEmpty(NXAdsUtil.getCachedAdvertisingId())) {
            requestEnterToyCache(activity);
        } else {
            // Get ADID after, Check Cache result.
            NXAdsUtil.getAdvertisingIdAfterCaching(applicationContext, result -> {
                requestEnterToyCache(activity);
            });
        }
    }

    /**
     * True once a response containing service data has been saved; false before that, after the
     * finalizer runs, or when the latest response had no service block.
     */
    public boolean isLoaded() {
        return currentService != null;
    }

    @Override
    @NonNull
    public String getAppAppAuthLoginIconUrl() {
        // Returns an empty string rather than null when no service is loaded or the URL is
        // missing, keeping the NonNull contract.
        if (currentService != null)
            if (currentService.appAppAuthLoginIconUrl != null)
                return currentService.appAppAuthLoginIconUrl;
        return "";
    }

    @Override
    @NonNull
    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        // Without loaded service data the environment is UNKNOWN, so the deletion and availability
        // checks below all return false until a response is saved.
        if(currentService == null) {
            ToyLog.e("service information not found");
            return NXPAuthenticationEnvironment.UNKNOWN;
        }

        // Flags are read in priority order: this flag overrides all others; otherwise a useGbNpsn
        // value other than 1 chooses between TPA and TOYNPSN by useTPA, and a value of 1 moves on
        // to the region checks.
        if(currentService.useGamania == 1) {
            return NXPAuthenticationEnvironment.GAMANIA;
        } else if (currentService.useGbNpsn != 1) {
            if (currentService.useTPA == 1) {
                return NXPAuthenticationEnvironment.TPA;
            } else {
                return NXPAuthenticationEnvironment.TOYNPSN;
            }
        } else {
            // KRPC and JPPC win when their flag is set and either region lock is on or the device
            // country matches. Example: useGbKrpc=1, useGbJppc=1, useRegionLock=0 on a Japan
            // device fails the Korea test and returns JPPC. ARENA is checked last and TOYNPSN is
            // the fallback.
            NXPLocale.COUNTRY deviceCountry = localeManager.getCountry();
            if(currentService.useGbKrpc == 1 && (currentService.useRegionLock == 1 || deviceCountry == NXPLocale.COUNTRY.Korea)) {
                return NXPAuthenticationEnvironment.KRPC;
            }
            if(currentService.useGbJppc == 1 && (currentService.useRegionLock == 1 || deviceCountry == NXPLocale.COUNTRY.Japan)) {
                return NXPAuthenticationEnvironment.JPPC;
            }
            if(currentService.useGbArena == 1) {
                return NXPAuthenticationEnvironment.ARENA;
            }

            // Logs the flags that led to the fallback.
            ToyLog.d("enterToy server response, useGbKrpc:" + currentService.useGbKrpc + ", useGbJppc:" + currentService.useGbJppc + ", " +
                                "useGbArena:" + currentService.useGbArena + ", membershipList:" + currentService.useMemberships);

            return NXPAuthenticationEnvironment.TOYNPSN;
        }
    }

    /**
     * Raw server flag only; isAvailableNexonOTP also requires a KRPC or TPA environment.
     */
    public boolean useNexonOTP() {
        if(currentService == null) return false;

        return currentService.useNexonOTP == 1;
    }

    /**
     * Raw server flag only; isAvailableArena2FA adds the ARENA environment requirement.
     */
    public boolean useArena2FA() {
        if(currentService == null) return false;

        return currentService.useArena2FA == 1;
    }

    /**
     * Allowed outright for ARENA and KRPC; under TPA it follows the app's withdrawal setting, and
     * every other environment, UNKNOWN included, is refused.
     */
    public boolean canDeleteAccount() {
        NXPAuthenticationEnvironment environment = NXPService.getInstance().getAuthenticationEnvironment();
        switch (environment) {
            case ARENA:
            case KRPC:
                return true;
            case TPA:
                return NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled();
            default:
                return false;
        }
    }

    /**
     * Narrower than canDeleteAccount: only the ARENA environment qualifies.
     */
    public boolean canDeleteGlobalAccount() {
        return getAuthenticationEnvironment() == NXPAuthenticationEnvironment.ARENA;
    }

    /**
     * Example: an OTP flag of 1 in a JPPC environment returns false; the same flag under KRPC or
     * TPA returns true.
     */
    public boolean isAvailableNexonOTP() {
        if(currentService == null) return false;

        NXPAuthenticationEnvironment environment = getAuthenticationEnvironment();

        return currentService.useNexonOTP == 1 &&
                (environment == NXPAuthenticationEnvironment.KRPC ||
                 environment == NXPAuthenticationEnvironment.TPA);
    }

    /**
     * Combines the raw 2FA flag with the ARENA environment; the OTP step uses this to choose the
     * ARENA security lookup over the member-number one.
     */
    public boolean isAvailableArena2FA() {
        if(currentService == null) return false;

        NXPAuthenticationEnvironment environment = getAuthenticationEnvironment();

        return useArena2FA() && environment == NXPAuthenticationEnvironment.ARENA;
    }

    /**
     * Reads the sign-up options rather than the service block, so it depends on inSign being
     * present in the last response.
     */
    public boolean useKrpcSimpleSignUp() {
        if(inSign == null) return false;

        return inSign.useKrpcSimpleSignup == 1;
    }

    /**
     * Like canDeleteAccount but without the ARENA case, so an ARENA environment returns false
     * here.
     */
    public boolean canDeleteKRPCAccount() {
        NXPAuthenticationEnvironment environment = NXPService.getInstance().getAuthenticationEnvironment();
        switch (environment) {
            case KRPC:
                return true;
            case TPA:
                return NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled();
            default:
                return false;
        }
    }

    /**
     * Same pattern as useKrpcSimpleSignUp, reading the ARENA sign-up flag.
     */
    public boolean useArenaSimpleSignUp() {
        if(inSign == null) return false;

        return inSign.useArenaSimpleSignup == 1;
    }

    public NXPLorralorUsage getLorralorUsage() {
        // Missing usage yields a fresh all-zero NXPLorralorUsage, never null.
        if(currentService == null || currentService.lorralorUsage == null) return new NXPLorralorUsage(0, 0, 0);

        return currentService.lorralorUsage;
    }

    private void saveToyBaseInfo(EnterToyResult.ResultSet prestoEnterToyResult)
    {
        ToyLog.d("Save enterToyResult.");

        // Replaced even with null, so a response lacking service data unloads the previous
        // configuration and isLoaded turns false.
        currentService = prestoEnterToyResult.service;

        NXToyCommonPreferenceController prefs = NXToyCommonPreferenceController.getInstance();

        // Each preference mirrors a service field; integer flags are stored as booleans that are
        // true only for the value 1, so 0, 2 or any other value stores false.
        if(currentService != null) {
            prefs.setServiceTitle(currentService.title);
            prefs.setLoginUIType(currentService.loginUIType);
            prefs.setNxkATL(currentService.nxkATL);
            prefs.setServiceClientId(currentService.clientId);
            // The membership list is stored as JSON text.
            prefs.setUseMemberships(NXJsonUtil.toJsonString(currentService.useMemberships));
            prefs.setPolicyApiVer(currentService.policyApiVer);
            prefs.setTermsApiVer(currentService.termsApiVer);
            prefs.setUseTPA(currentService.useTPA == 1);
            prefs.setUseGbNpsn(currentService.useGbNpsn == 1);
            prefs.setUseGbKrpc(currentService.useGbKrpc == 1);
            prefs.setUseGbArena(currentService.useGbArena == 1);
            prefs.setUseGbJppc(currentService.useGbJppc == 1);
            prefs.setUseGamania(currentService.useGamania == 1);
            prefs.setUseBanDialog(currentService.useToyBanDialog == 1);
            prefs.setNkMemberAccessCode(currentService.nkMemberAccessCode);
            prefs.setUseArenaCSByRegion(currentService.useArenaCSByRegion == 1);
            prefs.setUsePlayNow(currentService.usePlayNow == 1);
            // Turns activity detection on or off from the same flag that the chain's
            // activity-detection step checks.
            new NUIUserActivitySharedPreference(applicationContext).setEnableActivityDetection(currentService.useCollectUserActivity == 1);
        }

        // Assigned unconditionally, so a response without sign-up options clears the previous
        // ones.
        inSign = prestoEnterToyResult.insign;

        NXToyBanner endingBanner = prestoEnterToyResult.endBanner;
        // A missing ending banner leaves the previously stored banner in place.
        if (endingBanner != null) {
            prefs.setEndingBanner(NXJsonUtil.toJsonString(endingBanner));
        }

        String country = prestoEnterToyResult.country;
        // The current country is written only while the init flag is still empty, the initial
        // country only once, and the flag is overwritten on each non-empty country. Example: a
        // first response US sets all three to US; a later response JP only moves the flag to JP,
        // leaving country and initial country at US.
        if (NXStringUtil.isNotEmpty(country)) {
            if ("".equals(prefs.getInitCountryFlag())) {
                prefs.setCountry(country);
            }
            if ("".equals(prefs.getInitialCountry())) {
                prefs.setInitialCountry(country);
            }
            prefs.setInitCountryFlag(country);
        }

        // Written on every save without the emptiness check that guards the country.
        prefs.setUserArenaRegion(prestoEnterToyResult.userArenaRegion);

        NXPToyEve eve = prestoEnterToyResult.eve;
        // Domain and gapi are stored together only when the eve block is present; otherwise the
        // earlier values remain.
        if(eve != null) {
            prefs.setEveDomain(eve.domain);
            prefs.setEveGApi(prestoEnterToyResult.eve.gapi);
        }
    }

    //region calls
    private void requestEnterToyCache(@NonNull Activity activity) {

        NXToyCommonPreferenceController prefs = NXToyCommonPreferenceController.getInstance();

        // A cache entry is written only after a maintenance or busy error, and is replayed while
        // its next sending time is still ahead.
        String json = prefs.getCacheEnterToyResultJsonString();
        if (!NXStringUtil.isNullOrBlank(json)) {
            EnterToyResultCache cache = NXJsonUtil.fromObject(json, EnterToyResultCache.class);
            // Example: a next sending time 10,000 ms ahead replays the stored result without
            // contacting the server; a time already past removes the entry and a fresh request is
            // sent.
            if (cache.getNextSendingTime() > System.currentTimeMillis()) {
                ToyLog.it(NXToyIntegrationTestCode.Maintenance,
                        "Maintenance. Remain response cache expire millisecond time is " + (cache.getNextSendingTime() - System.currentTimeMillis()) +
                                ", country is " + NXToyCommonPreferenceController.getInstance().getCountry());
                // The replayed result goes through handleEnterToyResultResponse, so preferences
                // are saved again and every chain step, dialogs included, runs as for a live
                // response.
                handleEnterToyResultResponse(activity, NXJsonUtil.fromObject(cache.getEnterToyResultJsonString(), EnterToyResult.class), result -> {
                    handleEnterToyResult(result);
                });
                return;
            } else {
                prefs.removeCacheEnterToyResultJsonString();
            }
        }

        // Reached when there is no cache, the stored text is blank, or the entry has expired.
        requestEnterToy(activity);
    }

    private void requestEnterToy(@NonNull Activity activity) {

        NXToyCommonPreferenceController prefs = NXToyCommonPreferenceController.getInstance();

        // The codes may be null; null is sent as 0.
        String mnc = NXPTelephonyUtil.INSTANCE.getMnc(applicationContext);
        String mcc = NXPTelephonyUtil.INSTANCE.getMcc(applicationContext);
        int nMnc = 0, nMcc = 0;

        // mnc is parsed into a temporary and assigned only after mcc parses, so a failure in
        // either leaves both at 0. Example: mnc "05" with mcc "abc" sends 0 and 0, while "05" with
        // "450" sends 5 and 450.
        try {
            int parsedMnc = mnc == null ? 0 : Integer.parseInt(mnc);
            nMcc = mcc == null ? 0 : Integer.parseInt(mcc);
            nMnc = parsedMnc;
        } catch (Exception e) {
            // unparsable codes are sent as 0
        }
        // The raw strings are saved even when they could not be parsed.
        prefs.setMNC(mnc);
        prefs.setMCC(mcc);


        // Started before the enter request is sent, whatever the request later returns.
        NXPKakaoSocialManager.getInstance().startKakao(activity);

        // send request...
        NXToyEnterToyRequest request = new NXToyEnterToyRequest(nMnc, nMcc);
        NXToyRequestPostman
                .getInstance()
                .postRequest(request, (NXToyResult result) -> {
                    // Other result types, such as transport errors, are wrapped so the rest of the
                    // flow always handles an EnterToyResult with the same code, text and detail.
                    EnterToyResult enterToyResult = result instanceof EnterToyResult ? (EnterToyResult) result : new EnterToyResult(result.errorCode, result.errorText, result.errorDetail);
                    switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(enterToyResult.errorCode)) {
                        // Only console maintenance and too-busy errors are cached; the entry pairs
                        // a next sending time with the whole serialized result, which
                        // requestEnterToyCache reads back.
                        case TOYSERVER_CONSOLE_MAINTENANCE:
                        case TOYSERVER_TOO_BUSY:
                            long nextSendingTime = System.currentTimeMillis();
                            prefs.setCacheEnterToyResultJsonString(NXJsonUtil.toJsonString(new EnterToyResultCache(nextSendingTime, NXJsonUtil.toJsonString(enterToyResult))));

                            ToyLog.it(NXToyIntegrationTestCode.Maintenance,
                                    "Maintenance. Set expire millisecond time is " + System.currentTimeMillis() + ", country is " + prefs.getCountry());
                            break;
                        default:
                            break;
                    }
                    // Every result, success or error, continues into the chain, which ends in
                    // handleEnterToyResult.
                    handleEnterToyResultResponse(activity, enterToyResult, handledResult -> {
                        handleEnterToyResult(handledResult);
                    });
                });

    }
    //endregion

    private static class EnterToyResultHandler implements NPListener {

        /**
         * Last step of the chain: after activity detection it decides whether the caller sees the
         * terms-approved result, an auth error, or a sign-out after refused terms.
         */
        private Activity activity;
        private NPListener listener;

        private EnterToyResultHandler(@NonNull Activity activity, @NonNull NPListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult result) {
            NXToyAuthManager authManager = NXToyAuthManager.getInstance();
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
            NXToyCommonPreferenceController prefs = NXToyCommonPreferenceController.getInstance();
            NXToySession currentSession = NXToySessionManager.getInstance().getSession();

            // For service ids containing any of the three listed codes, the stored phone number
            // flag is removed only once; the initialized flag stops it on later runs. This runs
            // before the error check, so failed results trigger it too.
            String serviceIdStr = NXPApplicationConfigManager.getInstance().getServiceId();
            if (serviceIdStr != null && (serviceIdStr.contains("1492") || serviceIdStr.contains("1430") || serviceIdStr.contains("1431"))) {
                if (!prefs.getIsInitializedHasPhoneNumberFlag()) {
                    prefs.removePhoneNumberFlag();
                    prefs.setIsInitializedHasPhoneNumberFlag();
                }
            }

            // Errors pass straight through unchanged, skipping the login and terms checks.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(result);
                return;
            }

            int loginType = currentSession.getType();
            // A successful handshake without a signed-in session becomes an auth-not-valid error
            // by editing the result object in place before passing it on.
            if (loginType == NXToyLoginType.LoginTypeNotLogined.getValue()) {
                ToyLog.d("Handle EnterToyResult. getLoginType() is LoginTypeNotLogined so set 5001 to errorCode.");
                String message = localeManager.getString(R.string.npres_get_userinfo_fail);
                result.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();;
                result.errorDetail = message;
                result.errorText = message;
                listener.onResult(result);
                return;
            }

            EnterToyResult enterToyResult = (EnterToyResult) result;
            EnterToyResult.ResultSet prestoEnterToyResult = enterToyResult.result;

            // The server's terms agreement and privacy flags go to the auth manager, which reports
            // back through the lambda.
            authManager.agreeTermsIfHasAdditionalTerms(activity,
                    prestoEnterToyResult.termsAgree, prestoEnterToyResult.isPrivacyConsigned,
                    (termsResult) -> {
                        // On success the caller receives this newly built result, not the server
                        // response, so its fields hold the constructor's defaults.
                        EnterToyResult resultToDeliver = new EnterToyResult();

                        if (termsResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            listener.onResult(resultToDeliver);
                        } else {
                            // Refused or failed terms sign the user out, then report
                            // auth-not-valid with the login-cancel text; the message goes out only
                            // after sign-out completes, whatever its result.
                            NPListener signOutListener = signOutResult -> {
                                String message = localeManager.getString(R.string.npres_logincancel);
                                resultToDeliver.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                                resultToDeliver.errorText = message;
                                resultToDeliver.errorDetail = message;
                                listener.onResult(resultToDeliver);
                            };
                            // A play-now session signs out through the request path; any other
                            // login type uses the internal sign-out.
                            if (currentSession.getType() == NXToyLoginType.LoginTypePlayNow.getValue()) {
                                authManager.requestSignOut(null, signOutListener);
                            } else {
                                authManager.internalSignOut(signOutListener);
                            }
                        }
                    });
        }
    }

    private void handleEnterToyResult(NXToyResult result) {
        EnterToyResult enterToyResult;
        // Live and cached responses both end here; non-enter results are wrapped with the same
        // code, text and detail.
        if(result instanceof EnterToyResult) {
            enterToyResult = (EnterToyResult)result;
        } else {
            enterToyResult = new EnterToyResult(result.errorCode, result.errorText, result.errorDetail);
        }

        // The gtable fetch starts on every completion, success or error, before the callback runs.
        com.callalin.core_ktx.service.NXPService.INSTANCE.fetchGtable(null);

        // Cleared before the call, so an enterToy issued from inside the callback keeps its new
        // callback, and a duplicate completion finds null and does nothing.
        EnterToyCallback clt = enterToyCallback;
        enterToyCallback = null;

        if(clt != null) {
            clt.onResult(enterToyResult);
        }
    }

    /**
     * Chain step that may start a network quality report, then passes the result on unchanged;
     * non-enter results skip the report.
     */
    private static class UserNetworkQualityMeasurementDecorator implements NPListener {
        private NPListener listener;
        private Activity activity;
        private String serviceId;
        private String advertisingId;
        private String npsn;

        private UserNetworkQualityMeasurementDecorator(@NonNull NPListener listener, @NonNull Activity activity, @NonNull String serviceId, @NonNull String advertisingId, String npsn) {
            this.listener = listener;
            this.activity = activity;
            this.serviceId = serviceId;
            this.advertisingId = advertisingId;
            this.npsn = npsn;
        }

        @Override
        public void onResult(NXToyResult result) {
            if(result instanceof EnterToyResult) {
                EnterToyResult enterToyResult = (EnterToyResult)result;

                // Joins service id, advertising id and user id with underscores, e.g. svc_ad_123;
                // a null user id appears as the text null.
                String cacheKey = serviceId + "_" + advertisingId + "_" + npsn;
                float samplingRate = 0.0f;
                NXToyService currentService = enterToyResult.result.service;

                // Forced ping logging overrides the service rate with 100; otherwise the service
                // rate is used, and with no service the rate stays 0, so nothing is reported. Any
                // positive rate starts a report.
                if(enterToyResult.result.enableForcePingLogging) {
                    samplingRate = 100.0f;
                } else if(currentService != null) {
                    samplingRate = currentService.networkCheckSampleRate;
                }

                if(samplingRate > 0) {
                    NXPToyPing.reportNetworkCondition(activity, samplingRate, NXPLocale.INSTANCE.getCountryCode(enterToyResult.result.country), cacheKey);
                }
            }

            listener.onResult(result);
        }
    }

    /**
     * Chain step that, for a successful handshake with no signed-in session but a remembered auto
     * sign-in, checks the account's security state before the flow continues.
     */
    private static class NexonOTPDecorator implements NPListener {
        private NPListener listener;
        private Context context;
        private NXToyAuthManager authManager;

        private NexonOTPDecorator(@NonNull NPListener listener, Context context, NXToyAuthManager authManager) {
            this.listener = listener;
            this.context = context;
            this.authManager = authManager;
        }

        @Override
        public void onResult(NXToyResult result) {
            NXToySessionManager sessionManager = NXToySessionManager.getInstance();

            // Only successful results for a not-logged-in session are examined; everything else
            // passes straight on.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode() ||
                    sessionManager.getSession().getType() != NXToyLoginType.LoginTypeNotLogined.getValue()) {
                listener.onResult(result);
                return;
            }

            long memberSNForAutoSignIn = sessionManager.getOtpUserSession().getMemberSNForAutoSignIn();
            String platformUserIdForAutoSignIn = sessionManager.getOtpUserSession().getPlatformUserIdForAutoSignIn();
            boolean isOTPAvailable = NXPService.getInstance().useNexonOTP() || NXPService.getInstance().useArena2FA();
            // Auto sign-in counts as present when the member number is non-zero or the platform
            // user id is non-empty; e.g. 0 with "" is absent, 0 with an id is present.
            boolean isAutoSignedIn = !(memberSNForAutoSignIn == 0 && NXStringUtil.isNullOrEmpty(platformUserIdForAutoSignIn));

            // With neither OTP nor 2FA enabled for the service, or no remembered sign-in, the
            // result passes on untouched.
            if (!isOTPAvailable || !isAutoSignedIn) {
                listener.onResult(result);
                return;
            }

            // The local name shadows the field; inside the lambda the field is reached as
            // this.listener, which in a lambda refers to the decorator instance.
            NPListener listener = securityResult -> {
                securityResult.requestTag = NXToyRequestTag.EnterToy.getValue();
                if (securityResult.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
                    // an inactive account is reported as an invalid authentication
                    String message = NXToyLocaleManager.getInstance(context).getString(R.string.npres_get_userinfo_fail);
                    this.listener.onResult(new EnterToyResult(
                            NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                            message,
                            message));
                    return;
                }

                // Other lookup errors replace the handshake result, keeping their code, text and
                // detail.
                if (securityResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    this.listener.onResult(new EnterToyResult(
                            securityResult.errorCode,
                            securityResult.errorText,
                            securityResult.errorDetail));
                    return;
                }

                NXToyGetUserSecurityInfoResult response = (NXToyGetUserSecurityInfoResult) securityResult;
                int currentSecurityState = response.result.securityState;

                // Any security state other than the two listed ones ends the flow with a need-OTP
                // error.
                if (currentSecurityState != NXToyGetUserSecurityInfoResult.SecurityState.NOT_OTP_USER.getValue() &&
                        currentSecurityState != NXToyGetUserSecurityInfoResult.SecurityState.ARENA_EMAIL_USER.getValue()) {
                    this.listener.onResult(new EnterToyResult(
                            NXToyErrorCode.NEED_OTP_AUTHENTICATION.getCode(),
                            "Need to Nexon OTP Authentication",
                            "Need to Nexon OTP Authentication"));
                    return;
                }

                // For the two listed states the remembered sign-in is ended: the user is cleared,
                // the provider plugin for its login type logs out, and the original handshake
                // result is passed on when logout reports back, whatever its code.
                NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(sessionManager.getOtpUserSession().getType());
                sessionManager.onUpdateUser(null);
                plugin.logout(context, (code, message, bundle) -> {
                    this.listener.onResult(result);
                });
            };

            // ARENA 2FA availability selects the lookup by platform user id; otherwise the lookup
            // uses a fresh OTP identifier and the member number.
            if (NXPService.getInstance().isAvailableArena2FA()) {
                authManager.getArenaUserSecurityInfo(context, platformUserIdForAutoSignIn, listener);
            } else {
                authManager.getUserSecurityInfo(context, NXPIdentifierUtil.generateOtpAuthIdentifier(), memberSNForAutoSignIn, listener);
            }
        }
    }

    /**
     * Chain step that connects the game center service before continuing when the login type
     * captured at chain build time is the game center type or a fast-login type.
     */
    private static class ThirdPartyAccountPreProcess implements NPListener {
        private NPListener listener;

        private int currentLoginType;
        private Activity activity;

        private ThirdPartyAccountPreProcess(@NonNull Activity activity, @NonNull NPListener listener, int currentLoginType) {
            this.listener = listener;
            this.currentLoginType = currentLoginType;
            this.activity = activity;
        }

        @Override
        public void onResult(NXToyResult result) {
            if(currentLoginType == NXToyLoginType.LoginTypeGameCenter.getValue() ||
                    NXToyAuthManager.getInstance().isFastLogin(currentLoginType)) {
                // The connect result is ignored: the original result is passed on whether or not
                // the connection succeeded; this.listener is the field, shadowed by the local
                // name.
                NPListener listener = connectResult -> {
                    this.listener.onResult(result);
                };
                NXPGameCenterManager.getInstance().connect(activity, listener);
            } else {
                listener.onResult(result);
            }
        }
    }

    /**
     * First step of the chain: may show an exact-alarm permission prompt, and then continues only
     * after that dialog is dismissed.
     */
    private static class ExactAlarmActivateDecorator implements NPListener {
        /**
         * Held weakly, so the activity can be collected while the dialog is pending; get() is
         * called at each use.
         */
        private final WeakReference<Activity> activityWeakReference;
        private final NPListener listener;

        public ExactAlarmActivateDecorator(@NonNull Activity activity, @NonNull NPListener listener) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult result) {
            boolean useExactAlarmActivation;
            // A result without service data skips the prompt entirely; a non-enter result reaches
            // the check with the flag off, which also skips it.
            if (result instanceof EnterToyResult) {
                EnterToyResult enterToyResult = (EnterToyResult) result;
                NXToyService service = enterToyResult.result.service;
                if (service == null) {
                    listener.onResult(result);
                    return;
                } else {
                    useExactAlarmActivation = service.useExactAlarmActivation == 1;
                }
            } else {
                useExactAlarmActivation = false;
            }
            AlarmManager alarmManager = (AlarmManager) activityWeakReference.get().getSystemService(Context.ALARM_SERVICE);
            boolean isSettingExactAlarm = NXToyCommonPreferenceController.getInstance()
                                                                    .getExactAlarmChecked();
            // canScheduleExactAlarms exists from Android 12 (API 31) on, so older devices never
            // see the prompt; it appears only when the service asks for it, the user has not been
            // asked before and the permission is not granted.
            if (useExactAlarmActivation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                boolean isAlarmPermitted = alarmManager.canScheduleExactAlarms();
                if (!isSettingExactAlarm && !isAlarmPermitted) {
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activityWeakReference.get().getApplicationContext());
                    String description1 = localeManager.getString(R.string.npres_exact_alarm_permission_desc);
                    String description1Highlight = localeManager.getString(R.string.npres_exact_alarm_permission_desc_highlight);
                    String description2 = "\u203B " + localeManager.getString(R.string.npres_exact_alarm_permission_desc_sub);
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(description1 + "\n\n" + description2);
                    RelativeSizeSpan span = new RelativeSizeSpan(0.80f);
                    // Offsets come from searching the combined text: the sub-description, after
                    // the first text and the blank line, is shrunk to 80%, and the first
                    // occurrence of the highlight phrase, which is expected inside the text, is
                    // underlined and bolded. Example: a 30-character first text puts the
                    // sub-description at offset 32.
                    int subStart = spannableString.toString().indexOf(description2);
                    spannableString.setSpan(span, subStart, subStart + description2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    UnderlineSpan underLineSpan = new UnderlineSpan();
                    int highlightStart = spannableString.toString().indexOf(description1Highlight);
                    int highlightEnd = highlightStart + description1Highlight.length();
                    spannableString.setSpan(underLineSpan, highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    NUIAlertDialog dialog = new NUIAlertDialog(activityWeakReference.get());
                    dialog.setSpannable(spannableString);
                    dialog.setPositiveButton(localeManager.getString(R.string.npterms_agree_btn), new NUIClickListener() {
                        @Override
                        protected void onSwallowClick(View v) {
                            // The chain does not resume from this click; it resumes in the dismiss
                            // listener.
                            Intent alarmIntent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activityWeakReference.get().startActivity(alarmIntent);
                        }
                    });
                    // Disagree has no click action; continuation again depends on dismissal.
                    dialog.setNegativeButton(localeManager.getString(R.string.npterms_disagree_btn), null);
                    // Marking the check done on dismiss makes later runs skip the prompt,
                    // whichever button was used, and only then does the chain continue.
                    dialog.setOnDismissListener(d -> {
                        NXToyCommonPreferenceController.getInstance().setExactAlarmChecked(true);
                        listener.onResult(result);
                    });
                    dialog.create();
                    dialog.show();
                    return;
                }
            }
            listener.onResult(result);
        }
    }

    /**
     * Saves the response, sets server logging, then builds the chain from last step to first and
     * starts it. Calls run in reverse of construction: exact alarm, game center connect,
     * livestream, network sampling, OTP check, ban handling, activity detection, terms handler,
     * then the given listener.
     */
    private void handleEnterToyResultResponse(Activity activity, EnterToyResult enterToyResult, @NonNull NPListener listener) {

        EnterToyResult.ResultSet prestoEnterToyResult = enterToyResult.result;

        // Saving and logging setup only happen when the response has a result set.
        if(prestoEnterToyResult != null) {
            saveToyBaseInfo(prestoEnterToyResult);
            if (currentService != null) {
                // Build version 2 ties server logging to the response's logging flag; any other
                // build version turns it on. Both loggers get the same value: buildVer 2 with the
                // flag off sends false, buildVer 1 sends true.
                if (currentService.buildVer == 2) {
                    ToyLog.setSendToServer(enterToyResult.result.enablePlexLogging);
                } else {
                    ToyLog.setSendToServer(true);
                }
                com.callalin.core_ktx.core.log.ToyLog.INSTANCE.setSendToServer(currentService.buildVer == 2 && !enterToyResult.result.enablePlexLogging? false:true);
            }
        }

        // Captured now, before any step runs, and used by the game center step and the ban
        // sign-out log.
        int currentLoginType = NXToySessionManager.getInstance().getSession().getType();

        NXToyCommonPreferenceController prefs = NXToyCommonPreferenceController.getInstance();
        NXToySession session = NXToySessionManager.getInstance().getSession();
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();

        NPListener listenerLastDecorator = new EnterToyResultHandler(activity, listener);

        // When the service collects user activity and supplies push settings, the detection
        // request runs first and the terms handler follows in its completion callback; otherwise
        // it goes straight on.
        NPListener userActivityDetectionDecorator = result -> {
            NXToyService service = enterToyResult.result.service;
            if(service != null && service.useCollectUserActivity == 1 && service.userActivityDataPushNotification != null) {
                new NUIUserActivityDetection().requestActivityDetection(
                    activity,
                    enterToyResult.result.service.userActivityDataPushNotification.getNotificationType(),
                    NXJsonUtil.toJsonString(enterToyResult.result.service.userActivityDataPushNotification.getChangePoints()),
                    () -> {
                        listenerLastDecorator.onResult(result);
                        return Unit.INSTANCE;
                    });
            } else {
                listenerLastDecorator.onResult(result);
            }
        };

        // A ban needing sign-out ends with an auth-not-valid error after the internal sign-out
        // finishes; otherwise the ban handler's result continues. Either way activity detection
        // still runs.
        NPListener banUserDecorator = new NXPBanUserHandler(activity, (needSignOutForBanUser, result) -> {
            if(needSignOutForBanUser) {
                NXToyAuthManager.getInstance().internalSignOut(signOutResult -> {
                    ToyLog.d("currentLoginType : " + currentLoginType + " , Result : " + signOutResult);
                    String message = localeManager.getString(R.string.npres_get_userinfo_fail);
                    userActivityDetectionDecorator.onResult(new EnterToyResult(
                            NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), message, message
                    ));
                });
            } else {
                userActivityDetectionDecorator.onResult(result);
            }
        });

        // applicationContext and authManager come from the fields set in enterToy.
        NPListener otpDecorator = new NexonOTPDecorator(banUserDecorator, applicationContext, authManager);

        NPListener networkQualityDecorator = new UserNetworkQualityMeasurementDecorator(otpDecorator, activity, serviceId, prefs.getAdvertisingId(), session.getUserId());
        // Null when the response lacks service data; the livestream step receives that null.
        NXPLivestreamUsage usage = enterToyResult.result.service == null ? null : enterToyResult.result.service.livestreamUsage;
        NPListener livestreamDecorator = new LivestreamInitializationDecorator(activity.getApplicationContext(), usage, networkQualityDecorator);
        NPListener addFaPreProcessor = new ThirdPartyAccountPreProcess(activity, livestreamDecorator, currentLoginType);
        // Calling the outermost step with the original response starts the whole chain.
        new ExactAlarmActivateDecorator(activity, addFaPreProcessor).onResult(enterToyResult);
    }

    /**
     * Chain step that initializes livestream support with the service's usage settings and
     * continues only from the initializer's completion callback, passing the result on unchanged.
     */
    private static class LivestreamInitializationDecorator implements NPListener {

        private final Context context;
        private final NXPLivestreamUsage livestreamUsage;
        private final NPListener listener;

        private LivestreamInitializationDecorator(@NonNull Context context, @Nullable NXPLivestreamUsage livestreamUsage, @NonNull NPListener listener) {
            this.context = context;
            this.livestreamUsage = livestreamUsage;
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult result) {
            NXPLivestream.INSTANCE.initialize(context, livestreamUsage, () -> listener.onResult(result));
        }
    }

}
