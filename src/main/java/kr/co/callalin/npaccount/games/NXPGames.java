/*
 * Wraps game metadata and cloud-save calls behind one lazily created singleton. The four metadata
 * methods first run validateAuthStatus, which answers on the calling thread with either an auth
 * error or a Bundle holding the session user id under KEY_GUID. On success they build a request,
 * post it through NXToyRequestPostman, cast the completed result to the expected type, stamp the
 * request tag and forward it to the caller's listener. The cloud-save methods instead require a
 * valid session, delegate to the Kotlin-side NXPGames object, and convert its error into an
 * NUIError. An unauthorized-token code is rewritten to the same auth-not-valid code and localized
 * message used when no session exists.
 */
package kr.co.callalin.npaccount.games;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiErrorCode;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.games.request.NXPCreateMetaInfoRequest;
import kr.co.callalin.npaccount.games.request.NXPDeleteMetaInfoRequest;
import kr.co.callalin.npaccount.games.request.NXPGetMetaInfoListByNpsnsRequest;
import kr.co.callalin.npaccount.games.request.NXPGetMetaInfoRequest;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.toy.listener.NPListener;

import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;

public class NXPGames {
    /**
     * Key shared by validateAuthStatus, which writes the user id into the Bundle, and the metadata
     * methods, which read it back; both sides must use this constant.
     */
    private static final String KEY_GUID = "guid";

    /**
     * The private constructor plus the Singleton holder means the one instance is built by the JVM
     * when the holder class is first loaded, which happens on the first getInstance call.
     */
    private NXPGames() {}

    private static class Singleton {
        private final static NXPGames instance = new NXPGames();
    }

    public static NXPGames getInstance() {
        return NXPGames.Singleton.instance;
    }
    
    /**
     * Reports auth state synchronously through the listener before returning. A null or empty user
     * id gives TOYSERVER_AUTH_NOT_VALID, a localized message and null data, so callers must not
     * read data on failure. Otherwise it gives SUCCESS, an empty message and a Bundle with the id
     * under KEY_GUID.
     */
    private void validateAuthStatus(Context context, NPAuthListener listener) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context.getApplicationContext());
        String userId = NXToySessionManager.getInstance().getSession().getUserId();
        if (NXStringUtil.isNullOrEmpty(userId)) {
            listener.onResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), localeManager.getString(R.string.npres_get_userinfo_fail), null);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(KEY_GUID, userId);
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }

    /**
     * Sets the game server code used by the games service.
     * @param gameServerCode Game server code
     */
    public void setGameServerCode(String gameServerCode){
        // Passes the code straight to the Games singleton without checking it; this class keeps no
        // copy.
        Games.getInstance().setGameServerCode(gameServerCode);
    }

    /**
     * Gets metadata for a character.
     * @param worldId Server ID
     * @param characterId Character ID
     * @param listener Callback for receiving results
     */
    public void getMetaInfo(Context context, String worldId, String characterId, NXPGameMetaInfoListener listener) {
        // The request is posted only from inside the auth callback, so an unauthenticated caller
        // gets an error result and no network call.
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMsg, Bundle data) {
                if ( resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if ( listener != null ) {
                        // On auth failure the listener gets a locally built result, with the
                        // message passed twice and the GetGameMetaInfo tag, so it sees the same
                        // result type as on the network path.
                        listener.onResult(new NXPGameMetaInfoResult(resultCode, resultMsg, resultMsg, NXToyRequestTag.GetGameMetaInfo.getValue()) );
                    }
                    return;
                }

                // data is non-null only on success, which is why it is read after the early
                // return.
                String guid = data.getString(KEY_GUID);
                NXPGetMetaInfoRequest request = new NXPGetMetaInfoRequest( guid, worldId, characterId);
                NXToyRequestPostman.getInstance().postRequest( request , new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        if( listener != null ) {
                            // The cast relies on the postman completing this request with an
                            // NXPGameMetaInfoResult; any other result type would throw
                            // ClassCastException here.
                            NXPGameMetaInfoResult result = (NXPGameMetaInfoResult) nxToyResult;
                            // The tag is overwritten on every response so the listener can tell
                            // which operation produced the result, whatever tag the postman set.
                            result.requestTag = NXToyRequestTag.GetGameMetaInfo.getValue();
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Retrieves the metadata list for the given npsns.
     * @param npsns Npsn values to look up
     * @param listener Callback for receiving results
     **/
    public void getMetaInfoListByNpsns(Context context, List<String> npsns, NXPGameMetaInfoListListener listener) {
        // Unlike the other metadata calls, this request carries no guid; the auth check only gates
        // whether the request is sent.
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMsg, Bundle data) {
                if ( resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if ( listener != null ) {
                        listener.onResult(new NXPGameMetaInfoListResult(resultCode, resultMsg, resultMsg, NXToyRequestTag.GetGameMetaInfoListByNpsns.getValue()) );
                    }
                    return;
                }
    
                // The npsns list is handed to the request unchanged.
                NXPGetMetaInfoListByNpsnsRequest request = new NXPGetMetaInfoListByNpsnsRequest( npsns );
                NXToyRequestPostman.getInstance().postRequest( request , new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        if( listener != null ) {
                            NXPGameMetaInfoListResult result = (NXPGameMetaInfoListResult) nxToyResult;
                            result.requestTag = NXToyRequestTag.GetGameMetaInfoListByNpsns.getValue();
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Sets metadata for a character.
     * @param worldId Server ID
     * @param characterId Character ID
     * @param metaInfo Metadata to update
     * @param listener Callback for receiving results **/
    public void setMetaInfo(Context context, String worldId, String characterId, Map<String, String> metaInfo, NXPGameMetaInfoListener listener) {
        // Uses the create request, so setting metadata always goes through the same request type
        // whether or not metadata already exists.
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMsg, Bundle data) {
                if ( resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if ( listener != null ) {
                        listener.onResult(new NXPGameMetaInfoResult(resultCode, resultMsg, resultMsg, NXToyRequestTag.SetGameMetaInfo.getValue()) );
                    }
                    return;
                }
    
                String guid = data.getString(KEY_GUID);
                // guid comes from the auth Bundle, not from a parameter, so the write always
                // targets the current session user.
                NXPCreateMetaInfoRequest request = new NXPCreateMetaInfoRequest( guid, worldId, characterId, metaInfo );
                NXToyRequestPostman.getInstance().postRequest( request , new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        if( listener != null ) {
                            NXPGameMetaInfoResult result = (NXPGameMetaInfoResult) nxToyResult;
                            result.requestTag = NXToyRequestTag.SetGameMetaInfo.getValue();
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }
    
    /** Deletes metadata for a character.
     * @param worldId Server ID
     * @param characterId Character ID
     * @param listener Callback for receiving results **/
    public void deleteMetaInfo(Context context, String worldId, String characterId, NPListener listener) {
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMsg, Bundle data) {
                if ( resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if ( listener != null ) {
                        // The listener is a plain NPListener, so the failure result is a base
                        // NXToyResult rather than a metadata result.
                        listener.onResult(new NXToyResult(resultCode, resultMsg, resultMsg, NXToyRequestTag.DeleteGameMetaInfo.getValue()));
                    }
                    return;
                }
    
                String guid = data.getString(KEY_GUID);
                NXPDeleteMetaInfoRequest request = new NXPDeleteMetaInfoRequest(guid, worldId, characterId);
                NXToyRequestPostman.getInstance().postRequest( request , new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        if( listener != null ) {
                            // No cast is needed because the listener accepts the base result type;
                            // only the tag is replaced.
                            nxToyResult.requestTag = NXToyRequestTag.DeleteGameMetaInfo.getValue();
                            listener.onResult(nxToyResult);
                        }
                    }
                });
            }
        });
    }
    
    /** Delete content of a given key.
     * @param save_key The key for the content
     * @param callback Callback executed after the operation **/
    public void deleteCloudSave(
        @NonNull Context context,
        @NonNull String save_key,
        final @NonNull Function5<String, String, String, String, NUIError, Unit> callback
    ) {
        // Checks for a valid session object rather than a user id string, unlike the metadata
        // methods.
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            // On a missing session the first callback argument is null and the caller's save_key
            // is echoed back, with null hash and timestamp.
            callback.invoke(null, save_key, null, null, new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        // The service callback supplies, in order, the first callback value, the key, the hash,
        // the timestamp and an error that is null on success.
        com.callalin.core_ktx.service.games.NXPGames.INSTANCE.deleteCloudSave(save_key, (nexon_sn, save_key1, hash, timestamp, nxerror) -> {
            String error_detail = "";
            if (nxerror == null) {
                // Success is signalled by an NUIError carrying the SUCCESS code and empty strings,
                // so callers must test the code rather than test the error for null.
                callback.invoke(nexon_sn, save_key1, hash, timestamp, new NUIError(NXToyErrorCode.SUCCESS.getCode(), "", ""));
            } else {
                int errorCode = nxerror.getErrorCode();
                String errorText = nxerror.getErrorText() != null ? nxerror.getErrorText() : "";
                error_detail = nxerror.getErrorDetail() != null ? nxerror.getErrorDetail() : "";

                // Mapping the token error to TOYSERVER_AUTH_NOT_VALID lets callers handle an
                // expired token and a missing session through one code.
                if (errorCode == NXPSdkApiErrorCode.UnauthorizedAuthToken.getCode()) {
                    callback.invoke(null, save_key, null, null, new NUIError (NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
                } else {
                    // For any other error, the session user id replaces the first callback value,
                    // hash and timestamp become null, and null text or detail become "". For
                    // example, an error with code 500, text null and detail "x" arrives as
                    // NUIError(500, "", "x").
                    callback.invoke(session.getUserId(), save_key1, null, null, new NUIError (errorCode, errorText, error_detail));
                }
            }
            // A Java lambda for a Kotlin function type must return Unit.INSTANCE explicitly.
            return Unit.INSTANCE;
        });
    }

    /** Get content of a given key.
     * @param save_key The key for the content
     * @param callback Callback executed after the operation **/
    public void getCloudSave(
        @NonNull Context context,
        @NonNull String save_key,
        final @NonNull Function6<String, String, String, String, String, NUIError, Unit> callback
    ) {
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            // Unlike delete and put, auth failures here pass the string "0" as the first value
            // rather than null.
            callback.invoke("0", save_key, null, null, null, new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        com.callalin.core_ktx.service.games.NXPGames.INSTANCE.getCloudSave(save_key, (nexon_sn, save_key1, data, hash, timestamp, nxerror) -> {
            String error_detail = "";
            if (nxerror == null) {
                // On success the stored content arrives as the third argument, between the key and
                // the hash.
                callback.invoke(nexon_sn, save_key1, data, hash, timestamp, new NUIError(NXToyErrorCode.SUCCESS.getCode(), "", ""));
            } else {
                int errorCode = nxerror.getErrorCode();
                String errorText = nxerror.getErrorText() != null ? nxerror.getErrorText() : "";
                error_detail = nxerror.getErrorDetail() != null ? nxerror.getErrorDetail() : "";

                if (errorCode == NXPSdkApiErrorCode.UnauthorizedAuthToken.getCode()) {
                    callback.invoke("0", save_key, null, null, null, new NUIError (NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
                } else {
                    // For other errors, the data, hash and timestamp from the service are
                    // forwarded as they came, not replaced by nulls.
                    callback.invoke(session.getUserId(), save_key1, data, hash, timestamp, new NUIError (errorCode, errorText, error_detail));
                }
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Lists the saved entries for the current session; the result arrives only through the
     * callback, as a list of string maps plus an NUIError.
     */
    public void getCloudSaveList(
        @NonNull Context context,
        final Function2<List<? extends Map<String,String>>, NUIError, Unit> callback
    ) {
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if(session == null) {
            // No valid session yields a null list together with the auth-not-valid error.
            callback.invoke(null, new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        com.callalin.core_ktx.service.games.NXPGames.INSTANCE.getCloudSaveList( (hasMore, nxerror) -> {
            String error_detail = "";
            if (nxerror == null) {
                // The first value from the service callback is forwarded as the list unchanged.
                callback.invoke(hasMore, new NUIError(NXToyErrorCode.SUCCESS.getCode(), "", ""));
            } else {
                int errorCode = nxerror.getErrorCode();
                String errorText = nxerror.getErrorText() != null ? nxerror.getErrorText() : "";
                error_detail = nxerror.getErrorDetail() != null ? nxerror.getErrorDetail() : "";

                if (errorCode == NXPSdkApiErrorCode.UnauthorizedAuthToken.getCode()) {
                    // A rejected token also yields a null list, matching the missing-session case.
                    callback.invoke(null, new NUIError (NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
                } else {
                    // Other errors yield an empty list, so a caller can tell an auth failure
                    // (null) from other failures (empty list).
                    callback.invoke(Collections.emptyList(), new NUIError (errorCode, errorText, error_detail));
                }
            }
            return Unit.INSTANCE;
        });
    }

    /** Save content with a key.
     * @param save_key The key for the content
     * @param value Content to save
     * @param callback Callback executed after the operation
     */
    public void putCloudSave(
        @NonNull Context context,
        @NonNull String save_key,
        @NonNull String value,
        final @NonNull Function5<String, String, String, String, NUIError, Unit> callback
    ) {
        // Same session gate and error mapping as deleteCloudSave, with the content value forwarded
        // to the service.
        NXToySession session = NXToySessionManager.getInstance().getValidSession();

        if (session == null) {
            callback.invoke(null, save_key, null, null, new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
            return;
        }
        // Both key and value are passed to the service as given; the hash and timestamp come back
        // from the service.
        com.callalin.core_ktx.service.games.NXPGames.INSTANCE.putCloudSave(save_key, value, (nexon_sn, save_key1, hash, timestamp, nxerror) -> {
            String error_detail = "";
            if (nxerror == null) {
                callback.invoke(nexon_sn, save_key1, hash, timestamp, new NUIError(NXToyErrorCode.SUCCESS.getCode(), "", ""));
            } else {
                int errorCode = nxerror.getErrorCode();
                String errorText = nxerror.getErrorText() != null ? nxerror.getErrorText() : "";
                error_detail = nxerror.getErrorDetail() != null ? nxerror.getErrorDetail() : "";

                if (errorCode == NXPSdkApiErrorCode.UnauthorizedAuthToken.getCode()) {
                    callback.invoke(null, save_key, null, null, new NUIError (NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
                } else {
                    // On a non-auth error the callback echoes the key the service returned, not
                    // the caller's save_key, and clears hash and timestamp.
                    callback.invoke(session.getUserId(), save_key1, null, null, new NUIError (errorCode, errorText, error_detail));
                }
            }
            return Unit.INSTANCE;
        });
    }
}
