/*
 * Exposes the NPAccount facade to callers that can pass only primitives, strings and listener
 * objects. Most public static methods take the NPAccount instance first and forward to a facade
 * method of the same or a close name. Structured arguments arrive as JSON text, base64 text or
 * flattened strings and are turned into SDK types here before the forward. Calls that show UI or
 * need an Activity are mostly wrapped in Activity.runOnUiThread, so the caller's thread only
 * queues the work and returns; the rest run on the calling thread and may return a value. Most
 * parse failures are caught and printed, and the null or default left behind is passed on
 * unchanged; the class keeps no state of its own.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.localpush.NUINotification;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.permission.NPRequestPermissionInfo;
import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.cart.NPCartItem;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.jnisupport.listener.NXPDeviceNotificationStatusListenerForEngine;
import kr.co.callalin.npaccount.listener.NPAnalyticsListener;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPDeleteCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListListener;
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPGetNexonOpenApiPolicyListener;
import kr.co.callalin.npaccount.listener.NPLivestreamEventListener;
import kr.co.callalin.npaccount.listener.NPNgsListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPPutCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.listener.NPSignOutListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.listener.NPVerifyParentalIdentityListener;
import kr.co.callalin.npaccount.listener.NXPAccountSettingsListener;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.listener.NXPGetCartProductCountListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.npaccount.listener.NXPGetVisibleEvePlacementsListener;
import kr.co.callalin.npaccount.listener.NXPInitCartListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.listener.NXPPushTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyCreateMGTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyIDFVListener;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;
import kr.co.callalin.npaccount.listener.NXPToyRestoreGuestDataListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener;
import kr.co.callalin.npaccount.push.NPPushInitializeListener;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.sns.NXPKakaoOptions;
import kr.co.callalin.toy.listener.NPListener;

public class NPAccountJNISupport {


    /**
     * toCharArray is called inside the runnable, so pwd must be non-null: a null pwd would throw
     * NullPointerException on the UI thread after this method has already returned. The password
     * reaches NXLogin as a char array, not as the String received here.
     */
    public static void NXLogin(final NPAccount nxAccount, final Activity activity, final String id, final String pwd, final NPListener npListener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.NXLogin(activity, id, pwd.toCharArray(), npListener);
            }
        });

    }

    /**
     * itemsJson is a JSON array of NPCartItem objects. It is parsed with a full generic type, so
     * the elements become NPCartItem rather than maps. Everything runs on the calling thread. If
     * parsing throws, the empty list is passed on. JSON null passes null (PARAMETER_INVALID_ERR).
     */
    public static void addCartItem(@NonNull NPAccount account, @NonNull Activity activity, @NonNull String cartId, @NonNull String itemsJson, @NonNull NPListener listener) {
        List<NPCartItem> items = new ArrayList<>();
        Type type = new TypeToken<List<NPCartItem>>(){}.getType();
        try{
            items = NXJsonUtil.fromObject(itemsJson, type);
        }catch (Exception e){
            e.printStackTrace();
        }
        account.addCartItem(activity, cartId, items, listener);
    }

    /**
     * Returns the facade's boolean directly to the caller's thread. Like the other
     * boolean-returning log and Crashlytics helpers in this class, it needs no Activity and is not
     * posted to the UI thread.
     */
    public static boolean addCrashlyticsLog(final NPAccount account, final String log) {
        return account.addCrashlyticsLog(log);
    }

    /**
     * The Activity is used twice: it selects the UI thread to post to, and it is the first
     * argument of authenticateOtp.
     */
    public static void authenticateOtp(final NPAccount account,final Activity activity,final NPListener listener){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                account.authenticateOtp(activity,listener);
            }
        });
    }

    /**
     * activity is only used to reach the UI thread. billingFinishForServerless itself receives
     * just the stamp token and the listener.
     */
    public static void billingFinishForServerless(final NPAccount nxAccount, final Activity activity, final String stampToken, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.billingFinishForServerless(stampToken, listener);
            }
        });
    }

    /**
     * paymentInfoJsonString is an NXPPaymentInfo in JSON form, parsed inside the runnable on the
     * UI thread. A parse failure passes null, which the facade answers with PARAMETER_INVALID_ERR.
     */
    public static void billingPayment(final NPAccount nxAccount, @NonNull final Activity activity, final String paymentInfoJsonString, final NPListener listener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                NXPPaymentInfo paymentInfo = null;
                try {
                    paymentInfo = NXJsonUtil.fromObject(paymentInfoJsonString, NXPPaymentInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Here activity comes after the parsed payment info, unlike most forwards in this
                // class, which pass the Activity first.
                nxAccount.billingPayment(paymentInfo, activity, listener);
            }
        });

    }

    /**
     * Same flow as billingPayment, using NXPPaymentInfoV2. A parse failure passes null, which the
     * facade answers with PARAMETER_INVALID_ERR.
     */
    public static void billingPaymentV2(final NPAccount nxAccount, @NonNull final Activity activity, final String paymentInfoJsonString, final NPListener listener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                NXPPaymentInfoV2 paymentInfo = null;
                try {
                    paymentInfo = NXJsonUtil.fromObject(paymentInfoJsonString, NXPPaymentInfoV2.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nxAccount.billingPaymentV2(paymentInfo, activity, listener);
            }
        });

    }

    /**
     * productIdJsonString is a JSON array of product IDs, e.g. ["p1","p2"]. It is parsed as a raw
     * List, so element types follow the JSON and the List<String> type is not checked. Runs on the
     * calling thread. A parse failure passes null, which the facade answers with PARAMETER_INVALID_ERR.
     */
    public static void billingRequestProducts(final NPAccount nxAccount, final String productIdJsonString, final NPListener npListener) {

        List<String> productIdList = null;
        try {
            productIdList = NXJsonUtil.fromObject(productIdJsonString, List.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nxAccount.billingRequestProducts(productIdList, npListener);
    }

    public static void billingRestore(final NPAccount nxAccount, @Nullable final Activity activity, final String restoreInfoJsonString, final boolean isForceConsume, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Stays null when parsing throws. billingRestore then receives that null together
                // with the unchanged isForceConsume flag.
                NXPRestoreInfo restoreInfo = null;
                try {
                    restoreInfo = NXJsonUtil.fromObject(restoreInfoJsonString, NXPRestoreInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nxAccount.billingRestore(restoreInfo, isForceConsume, activity, listener);

            }
        });
    }

    /**
     * Synchronous query; the answer comes straight back as a boolean, with no thread switch.
     */
    public static boolean canDeleteAccount(final NPAccount account) {
        return account.canDeleteAccount();
    }

    /**
     * The local-push helpers use a new NUINotification for each call and do not go through
     * nxAccount. This one calls cancelAll with the Activity on the UI thread.
     */
    public static void cancelAllLocalPush(final NPAccount nxAccount, final Activity activity) {
        activity.runOnUiThread(() -> (new NUINotification()).cancelAll(activity));
    }

    /**
     * jobID is a single notification id. cancelLocalPushList below is the batch form that takes a
     * JSON array of ids.
     */
    public static void cancelLocalPush(final NPAccount nxAccount, final Activity activity, int jobID) {
        activity.runOnUiThread(() -> (new NUINotification()).cancel(activity, jobID));
    }

    /**
     * notificationIDsJsonStr is a JSON array of ints, e.g. "[3,7]", which becomes the int array
     * {3, 7}. Parsing here is not wrapped in try/catch, so an exception from the parser surfaces
     * on the UI thread instead of being printed and skipped as in the other parsers of this class.
     */
    public static void cancelLocalPushList(final NPAccount nxAccount, final Activity activity, String notificationIDsJsonStr) {
        activity.runOnUiThread(() -> {
            ToyLog.d("notificationIDs : " + notificationIDsJsonStr);
            // The TypeToken tells the parser the element type is Integer, so each element can be
            // unboxed into the int array below. A raw List.class would leave the element type to
            // the parser.
            List<Integer> notificationIDs = NXJsonUtil.fromObject(notificationIDsJsonStr, new TypeToken<ArrayList<Integer>>(){}.getType());
            ToyLog.d("notificationIDs : " + notificationIDs.toString());
            // Copies element by element because the cancel overload takes int[], and a
            // List<Integer> cannot be cast to a primitive array. Unboxing a JSON null element
            // would throw during the copy.
            int[] arrIDs = new int[notificationIDs.size()];
            for(int i = 0; i < notificationIDs.size(); i++){
                arrIDs[i] = notificationIDs.get(i);
            }
            (new NUINotification()).cancel(activity, arrIDs);
        });
    }

    /**
     * checkMaintenance gets only the service name and the listener; the Activity just selects the
     * thread.
     */
    public static void checkMaintenance(final NPAccount nxAccount, Activity activity, String serviceName, @NonNull NXPCheckMaintenanceListener listener)
    {
        activity.runOnUiThread(() -> nxAccount.checkMaintenance(serviceName, listener));
    }


    public static void checkPurchasableItem(final NPAccount nxAccount, final Activity activity, final String productID, final NXPBillingCheckPurchasableItemListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.checkPurchasableItem(productID, listener);
            }
        });

    }

    public static void closeCustomWeb(final NPAccount nxAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.closeCustomWeb(listener);
            }
        });
    }

    public static void closeWeb(final NPAccount nxAccount, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.closeWeb();
            }
        });
    }

    /**
     * connectGamePlatform and disconnectGamePlatform both post to the UI thread and pass the
     * Activity along, so either can be called from any thread.
     */
    public static void connectGamePlatform(final NPAccount nxAccount, final Activity activity, final NPListener listener){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.connectGamePlatform(activity, listener);
            }
        });
    }

    /**
     * Delegates to the seven-argument connectKakao with null world id, character id, meta info
     * JSON and meta info listener. Because the JSON is null, the isNotEmpty check there fails, and
     * the facade receives a null metaInfo map.
     */
    public static void connectKakao(final NPAccount nxAccount, final Activity activity, final NXPKakaoConnectionListener kakaoConnectionListener) {
        connectKakao(nxAccount, activity, null, null, null, null , kakaoConnectionListener);
    }


    /**
     * Accepts two JSON shapes. An object is parsed straight into a Map; an array of two arrays is
     * zipped into a LinkedHashMap of keys and values. Null or empty input, a null parse, an array
     * whose length is not two, a null or empty key array and a null value array all return null.
     * Example: [["a","b","c"],[1,"x"]] gives {a=1, b=x, c=""}.
     */
    public static Map<String, Object> convertParamToMap(String jsonStr){
        if(NXStringUtil.isNullOrEmpty(jsonStr)){
            return null;
        }

        // Declared outside the try so the catch can return whatever was built. If the key at index
        // 2 is not a String, its cast throws, and the map holding the entries for indexes 0 and 1
        // is returned instead of null.
        Map<String, Object> paramsMap = null;

        try {
            JsonElement je = NXJsonUtil.fromObject(jsonStr, JsonElement.class);
            if(je == null) {
                return null;
            }

            if(je.isJsonArray()) {
                // [[keys...], [values...]]; keys without a matching value get ""
                List<?> jsonArray = NXJsonUtil.fromObject(je, List.class);

                // Exactly two inner arrays are required. [["a"],[1],[2]] or a flat ["a",1] returns
                // null through the else branch. If the first element is not itself an array, the
                // cast below throws, and the catch returns null because paramsMap is still
                // unassigned.
                if(jsonArray != null && jsonArray.size() == 2){
                    List<?> keyArray = (List<?>) jsonArray.get(0);
                    List<?> valueArray = (List<?>) jsonArray.get(1);

                    if(keyArray == null || keyArray.isEmpty() || valueArray == null) {
                        return null;
                    }

                    // LinkedHashMap keeps the keys in array order. A repeated key keeps its first
                    // position but takes the value at its last index, e.g. [["k","k"],[1,2]] gives
                    // {k=2}.
                    paramsMap = new LinkedHashMap<>();
                    for (int i = 0; i < keyArray.size(); i++) {
                        // Values past the key count are ignored, and keys past the value count get
                        // an empty string, so [["a","b"],[1]] gives {a=1, b=""}.
                        if(i < valueArray.size()) {
                            paramsMap.put((String)keyArray.get(i), valueArray.get(i));
                        } else {
                            paramsMap.put((String)keyArray.get(i), "");
                        }

                    }
                } else {
                    return null;
                }
            } else {
                // Object input goes to a raw Map, so nested values keep whatever types the parser
                // assigns. A JSON primitive also reaches this line; if the parser rejects it, the
                // catch returns the still-null map.
                paramsMap = NXJsonUtil.fromObject(je, Map.class);
            }

            return paramsMap;
        }catch (Exception e){
            e.printStackTrace();
        }
        return paramsMap;
    }


    /**
     * Three free-text fields, guildName, userNickname and guildDesc, arrive base64-encoded and are
     * decoded on the UI thread before the call. npsn, worldId, the image URL and closeBetaUrl pass
     * through as received.
     */
    public static void createKakaoGuildChat(final NPAccount nxAccount, final Activity activity, final String npsn, final String guildName, final String userNickname,
                                            final String worldId, final String guildImageUrl, final String guildDesc, final String closeBetaUrl, final NXPCreateKakaoGuildChatListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String guildNameTemp = NXStringUtil.base64DecodeStr(guildName);
                String userNicknameTemp = NXStringUtil.base64DecodeStr(userNickname);
                String guildDescTemp = NXStringUtil.base64DecodeStr(guildDesc);
                nxAccount.createKakaoGuildChat(activity, npsn, guildNameTemp, userNicknameTemp, worldId, guildImageUrl, guildDescTemp, closeBetaUrl, listener);
            }
        });
    }


    /**
     * The cloud-save calls pass activity.getApplicationContext() rather than the Activity, so the
     * facade receives the application context. They are still posted to the UI thread.
     */
    public static void deleteCloudSave(@NonNull NPAccount nxAccount, @NonNull Activity activity, @NonNull String cloudKey, @Nullable NPDeleteCloudSaveListener deleteCloudSaveListener) {
        activity.runOnUiThread(() -> nxAccount.deleteCloudSave(activity.getApplicationContext(), cloudKey, deleteCloudSaveListener));
    }


    public static void deleteGameMetaInfo(final NPAccount nxAccount, final Activity activity, final String worldId, final String characterId, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.deleteGameMetaInfo(activity, worldId, characterId, listener);
            }
        });
    }

    public static void deleteKakaoGuildChat(final NPAccount nxAccount, final Activity activity, final String guildId, final String npsn, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.deleteKakaoGuildChat(activity, guildId, npsn, npListener);
            }
        });
    }


    public static void disconnectGamePlatform(final NPAccount nxAccount, final Activity activity, final NPListener listener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.disconnectGamePlatform(activity, listener);

            }
        });


    }

    public static void disconnectKakao(final NPAccount nxAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.disconnectKakao(activity, listener);
            }
        });
    }

    /**
     * The UI-thread dispatch variants call dispatch and dispatchList with a third argument of
     * true. The base64 variants below call the two-argument forms on the calling thread instead.
     */
    public static void dispatchLocalPush(final NPAccount nxAccount, final Activity activity, String message) {
        activity.runOnUiThread(() -> (new NUINotification()).dispatch(activity, message,true));
    }

    /**
     * jsonPushList is passed through as text; NUINotification reads it, not this class.
     */
    public static void dispatchLocalPushList(final NPAccount nxAccount, final Activity activity, String jsonPushList) {
        activity.runOnUiThread(() -> (new NUINotification()).dispatchList(activity, jsonPushList, true));
    }


    /**
     * encodedStr is base64 of the whole JSON push list. Decoding and dispatch both happen on the
     * calling thread, with no runOnUiThread.
     */
    public static void dispatchLocalPushListWithEncodedFullBase64(final NPAccount nxAccount, final Activity activity, String encodedStr) {
        String jsonPushList = NXStringUtil.base64DecodeStr(encodedStr);
        (new NUINotification()).dispatchList(activity, jsonPushList);
    }

    /**
     * Same as the list form for a single message: base64-decoded, then the two-argument dispatch,
     * all on the calling thread.
     */
    public static void dispatchLocalPushWithEncodedFullBase64(final NPAccount nxAccount, final Activity activity, String encodedStr) {
        String message = NXStringUtil.base64DecodeStr(encodedStr);
        (new NUINotification()).dispatch(activity, message);
    }

    /**
     * Hands the facade the Application object reached through the Activity, not the Activity
     * itself.
     */
    public static void fbActivateApp(final NPAccount nxAccount, final Activity activity) {
        nxAccount.fbActivateApp(activity.getApplication());
    }

    /**
     * permsString is a JSON array parsed as a raw List; on a parse failure perms stays null and is
     * still passed on. readPerms is forwarded as an int without change.
     */
    public static void fbAddPermission(final NPAccount nxAccount, final Activity activity, final String permsString, final int readPerms, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> perms = null;
                try {
                    perms = NXJsonUtil.fromObject(permsString, List.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nxAccount.fbAddPermission(activity, perms, readPerms, npListener);
            }
        });
    }

    public static void fbFetchDeferredAppLink(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.fbFetchDeferredAppLink(activity, npListener);

            }
        });

    }

    public static void fbGetFriends(final NPAccount nxAccount, final int range, final NPListener npListener) {
        nxAccount.fbGetFriends(range, npListener);

    }

    /**
     * fbLogEvent has four overloads: name only, name with a String of values, name with a double
     * sum, and name with a double sum and a currency. Java picks one by the static types of the
     * arguments.
     */
    public static void fbLogEvent(final NPAccount nxAccount, final String eventName) {
        nxAccount.fbLogEvent(eventName);
    }

    public static void fbLogPurchase(final NPAccount nxAccount, final double price, final String currency, final String receiptData) {
        nxAccount.fbLogPurchase(price, currency, receiptData);
    }

    public static void fbSetIsDebugEnabled(final NPAccount nxAccount, final boolean isDebugEnabled) {
        nxAccount.fbSetIsDebugEnabled(isDebugEnabled);
    }

    public static void fbShare(final NPAccount nxAccount, final Activity activity, final String contentTitle, final String message, final String thumbnailUrl, final String linkUrl, final NPListener npListener) {
        nxAccount.fbShare(activity, contentTitle, message, thumbnailUrl, linkUrl, npListener);
    }

    /**
     * Posts to the UI thread and passes the Activity along; setAdMessagePolicy follows the same
     * pattern with an agree flag.
     */
    public static void getAdMessagePolicy(final NPAccount nxAccount, Activity activity,@NonNull NXPGetAdMessagePolicyListener listener)
    {
        activity.runOnUiThread(() -> nxAccount.getAdMessagePolicy(activity,listener));
    }

    /**
     * getAdvertisingId and getAppSetId are not posted, so the facade call starts on whatever
     * thread invoked them.
     */
    public static void getAdvertisingId(final NPAccount nxAccount, final NPListener npListener) {
        nxAccount.getAdvertisingId(npListener);
    }

    public static void getAppSetId(final NPAccount nxAccount, final NXPToyIDFVListener listener){
        nxAccount.getAppSetID(listener);
    }

    /**
     * Converts the environment value to its int through getValue, so the caller receives a
     * primitive.
     */
    public static int getAuthenticationEnvironment(final NPAccount nxAccount){
        return nxAccount.getAuthenticationEnvironment().getValue();
    }

    public static void getBanners(final NPAccount nxAccount, final int serviceId, final NPListener npListener) {

        nxAccount.getBanners(serviceId, npListener);

    }

    /**
     * Unlike showCart, this method and initCart run on the calling thread without runOnUiThread.
     */
    public static void getCartProductCount(@NonNull NPAccount account, @NonNull Activity activity, @NonNull String cartId,  @NonNull NXPGetCartProductCountListener listener){
        account.getCartProductCount(activity, cartId, listener);
    }


    public static void getCloudSave(@NonNull NPAccount nxAccount,@NonNull Activity  activity, @NonNull String cloudKey, @NonNull NPGetCloudSaveListener getCloudSaveListener) {

        activity.runOnUiThread(() -> nxAccount.getCloudSave(activity.getApplicationContext(), cloudKey, getCloudSaveListener));

    }

    public static void getCloudSaveList(@NonNull NPAccount nxAccount, @NonNull Activity activity, @NonNull NPGetCloudSaveListListener getCloudSaveListListener) {

        activity.runOnUiThread(() -> nxAccount.getCloudSaveList(activity.getApplicationContext(), getCloudSaveListListener));
    }

    /**
     * Returns null at once when NXStringUtil.isNull(key) is true, so the facade is only asked for
     * keys that pass that check.
     */
    public static String getCommonField(NPAccount nxAccount, String key){

        if (NXStringUtil.isNull(key)) {
            return null;
        }
            return nxAccount.getCommonField(key);
    }

    public static void getCommunityAlarmInfo(final NPAccount nxAccount, final NXPCommunityAlarmInfoListener listener) {
        nxAccount.getCommunityAlarmInfo(listener);
    }

    /**
     * The country crosses to the engine as its numeric code. setCountry maps the same number back
     * through NXPLocale.getCountryFromCodeNumber.
     */
    public static int getCountry(final NPAccount nxAccount) {
        return nxAccount.getCountry().getCountryCodeNumber();
    }

    /**
     * Returns the country as letters rather than the numeric code used by getCountry and
     * setCountry.
     */
    public static String getCountryLetterCode(final NPAccount nxAccount) {
        return nxAccount.getCountryLetterCode();
    }

    /**
     * Wraps the engine listener: the facade's result value is reduced to the int from getCode
     * before it reaches listener.onResult, so the caller sees only that code.
     */
    public static void getDeviceNotificationStatus(final NPAccount nxAccount, final Activity activity, final NXPDeviceNotificationStatusListenerForEngine listener){
        activity.runOnUiThread(() -> nxAccount.getDeviceNotificationStatus(activity, value -> listener.onResult(value.getCode())));
    }


    /**
     * Two getFriends overloads: this one takes a page and a service key, and the later one adds a
     * leading int type.
     */
    public static void getFriends(final NPAccount nxAccount, final int page, final String serviceKey, final NPListener npListener) {

        nxAccount.getFriends(page, serviceKey, npListener);

    }

    public static void getGameMetaInfo(final NPAccount nxAccount, final Activity activity, final String worldId, final String characterId, final NXPGameMetaInfoListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getGameMetaInfo(activity, worldId, characterId, listener);
            }
        });
    }

    /**
     * Only the listener reaches getGuestBackupCode; activity is used just to post to the UI
     * thread.
     */
    public static void getGuestBackupCode(final NPAccount nxAccount, final Activity activity, final NXPToyCreateMGTokenListener listener){
        activity.runOnUiThread(()->nxAccount.getGuestBackupCode(listener));
    }

    public static void getKakaoConnectionStatus(final NPAccount nxAccount, final Activity activity, final NXPKakaoConnectionStatusListener kakaoConnectionListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getKakaoConnectionStatus(activity, kakaoConnectionListener);
            }
        });
    }

    public static void getKakaoFriends(final NPAccount nxAccount, final Activity activity, final NXPKakaoFriendsListener kakaoFriendsListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getKakaoFriends(kakaoFriendsListener);
            }
        });
    }

    /**
     * Serializes the current Kakao options for the caller. If serialization throws, the initial
     * empty string is returned rather than null.
     */
    public static String getKakaoOptions(final NPAccount nxAccount) {
        NXPKakaoOptions options = nxAccount.getKakaoOptions();
        String result = "";
        try {
            result = NXJsonUtil.toJsonString(options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void getKakaoUserInfo(final NPAccount nxAccount, final Activity activity, final NXPKakaoUserInfoListener kakaoUserInfoListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getKakaoUserInfo(activity, kakaoUserInfoListener);
            }
        });
    }

    /**
     * The locale crosses to the engine as its numeric code. setLocale maps it back through
     * NXPLocale.getLocaleFromCodeNumber.
     */
    public static int getLocale(final NPAccount nxAccount) {
        return nxAccount.getLocale().getLocaleCodeNumber();
    }

    public static String getLocaleLetterCode(final NPAccount nxAccount) {
        return nxAccount.getLocaleLetterCode();
    }

    public static int getLoginType(final NPAccount nxAccount) {
        return nxAccount.getLoginType();
    }

    /**
     * Not posted to the UI thread, although setNexonOpenApiPolicy is. getNexonOpenApiPolicy
     * receives the Activity on the caller's thread.
     */
    public static void getNexonOpenApiPolicy(@NonNull NPAccount nxAccount,@NonNull Activity activity,@NonNull NPGetNexonOpenApiPolicyListener listener) {
        nxAccount.getNexonOpenApiPolicy(activity, listener);
    }

    /**
     * Calls getNexonSN with isOnlyNXMemberCheck set to false, the same as calling the
     * four-argument overload with false.
     */
    public static void getNexonSN(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getNexonSN(activity, false, npListener);
            }
        });
    }

    public static void getNexonSNByNaverChannel(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getNexonSNByNaverChannel(activity, npListener);
            }
        });
    }

    public static void getNgsmToken(final NPAccount nxAccount,@NonNull final NXPGetNgsmTokenListener listener){
        nxAccount.getNgsmToken(listener);
    }

    /**
     * Serializes getOptions() with no try/catch, so a serialization exception reaches the caller.
     * setOptions reads NPOptions back from JSON text.
     */
    public static String getOptions(final NPAccount nxAccount) {
        return NXJsonUtil.toJsonString(nxAccount.getOptions());
    }

    /**
     * jsonParticipatedPassList is a JSON array of pass codes, e.g. ["A","B"], parsed as a raw List
     * on the UI thread.
     */
    public static void getPLCCInfo(final NPAccount account,  final Activity activity, final String jsonParticipatedPassList, final @NonNull NXPGetUrlCallSettingsListener listener) {
        activity.runOnUiThread(() -> {
            List<String> participatedPassCodes = null;
            try {
                participatedPassCodes = NXJsonUtil.fromObject(jsonParticipatedPassList, List.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unlike the other list parsers here, a failed or null parse becomes an empty list, so
            // getPLCCInfo never receives null from this path.
            if(participatedPassCodes == null) {
                participatedPassCodes = new ArrayList<>();
            }
            account.getPLCCInfo(activity, participatedPassCodes, listener);
        });
    }

    public static void getPlayerStats(final NPAccount nxAccount, final boolean forceRefresh, final NPListener npListener) {
        nxAccount.getPlayerStats(forceRefresh, npListener);
    }

    /**
     * The three-argument getPromotion; the five-argument overload later adds willMakeOwnV.
     */
    public static void getPromotion(final NPAccount nxAccount, final Activity activity, final String placementId, final NPListener npListener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getPromotion(activity, placementId, npListener);
            }
        });
    }

    public static void getPublicIP(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getPublicIP(npListener);
            }
        });
    }

    public static void getPushPolicy(final NPAccount nxAccount, final NPListener npListener) {
        nxAccount.getPushPolicy(npListener);
    }

    public static String getServiceId(final NPAccount nxAccount) {
        return nxAccount.getServiceId();
    }

    public static void getServiceInfo(final NPAccount nxAccount, final NPListener npListener) {
        nxAccount.getServiceInfo(npListener);
    }

    public static String getServiceKey(final NPAccount nxAccount) {
        return nxAccount.getServiceKey();
    }

    public static void getSmsEnabled(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getSmsEnabled(activity, npListener);
            }
        });
    }

    public static void getSnsConnectionStatus(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getSnsConnectionStatus(activity, npListener);
            }
        });
    }

    public static void getSnsTokenList(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getSnsTokenList(activity, npListener);
            }
        });
    }

    /**
     * snsType comes first in the facade call, before the Activity, which is the reverse of
     * snsConnect's argument order.
     */
    public static void getSnsUserInfo(final NPAccount nxAccount, final Activity activity, final int snsType, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getSnsUserInfo(snsType, activity, npListener);
            }
        });
    }

    public static String getStoreType(final NPAccount nxAccount) {
        return nxAccount.getStoreType();
    }


    /**
     * The getToySample getters read shared singletons directly and take no NPAccount, so they can
     * be called without one.
     */
    public static String getToySampleArenaSignUpUrl(){
        return NXPArenaUtil.getSignUpURL();
    }


    @NonNull
    public static String getToySampleServerUrl() {
        // Asks the application config manager for the server URL of the GameStamp server type;
        // @NonNull states what callers may rely on.
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.GameStamp);
    }

    public static String getToySampleUUID2() {
        return NXToyCommonPreferenceController.getInstance().getUUID2();
    }

    /**
     * String.valueOf turns the stored region into text for the caller.
     */
    public static String getToySampleUserArenaRegion() { return String.valueOf(NXToyCommonPreferenceController.getInstance().getUserArenaRegion()); }


    public static void getTrustedDeviceStatus(@NonNull NPAccount nxAccount, @NonNull NXPTrustedDeviceStatusListener listener) {
        nxAccount.getTrustedDeviceStatus(listener);
    }


    public static String getUUID(final NPAccount nxAccount) {
        return nxAccount.getUUID();
    }

    public static void getUserInfo(final NPAccount nxAccount, final NPListener npListener) {
        nxAccount.getUserInfo(npListener);
    }

    /**
     * jsonEventPlacementList is a JSON array of placement ids parsed as a raw List. A parse
     * failure leaves null, which is passed on as is.
     */
    public static void getVisibleEvePlacements(NPAccount account, Activity activity, String jsonEventPlacementList, NXPGetVisibleEvePlacementsListener listener) {
        activity.runOnUiThread(() -> {
            List<String> eventPlacementList = null;
            try {
                eventPlacementList = NXJsonUtil.fromObject(jsonEventPlacementList, List.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            account.getVisibleEvePlacements(eventPlacementList, listener);
        });
    }
    /**
     * url and postData are forwarded untouched; nothing is encoded here.
     */
    public static void goCustomWebUrl(final NPAccount nxAccount, final Activity activity, final String url, final String postData, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.goCustomWebUrl(url, postData, listener);
            }
        });

    }

    /**
     * The achievement and score calls come in pairs: the plain form takes no listener, and the
     * Immediate form adds an NPListener. Both forms post to the UI thread and pass the Activity.
     */
    public static void incrementAchievement(final NPAccount nxAccount, final Activity activity, final String id, final int increaseAmount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.incrementAchievement(activity, id, increaseAmount);
            }
        });
    }

    public static void incrementAchievementImmediate(final NPAccount nxAccount, final Activity activity, final String id, final int increaseAmount, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.incrementAchievementImmediate(activity, id, increaseAmount, listener);
            }
        });
    }



    public static void initCart(@NonNull NPAccount account, @NonNull Activity activity, @NonNull String cartId, @NonNull NXPInitCartListener listener) {
        account.initCart(activity, cartId, listener);
    }


    /**
     * Posted to the UI thread, so the facade's initialize starts there whatever thread called this
     * method.
     */
    public static void initialize(final NPAccount nxAccount, final Activity activity, final NXPToyInitializeListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.initialize(activity, listener);
            }
        });
    }

    public static boolean isAuthCrashError(final NPAccount nxAccount, int errorCode){
        return nxAccount.isAuthCrashError(errorCode);
    }


    public static boolean isEnableGamePlatform(final NPAccount nxAccount){
        return nxAccount.isEnableGamePlatform();
    }


    /**
     * Answered synchronously with the Activity passed in; there is no thread switch.
     */
    public static boolean isGPGEmulator(@NonNull NPAccount nxAccount, @NonNull Activity activity){
        return nxAccount.isGPGEmulator(activity);
    }


    public static boolean isKakaoConnectionSupported(final NPAccount nxAccount) {
        return nxAccount.isKakaoConnectionSupported();
    }

    /**
     * Only userNickname is base64-decoded; guildId, worldId and closeBetaUrl arrive as plain text.
     */
    public static void joinKakaoGuildChat(final NPAccount nxAccount, final Activity activity, final String guildId, final String userNickname,
                                          final String worldId, final String closeBetaUrl, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String userNicknameTemp = NXStringUtil.base64DecodeStr(userNickname);
                nxAccount.joinKakaoGuildChat(activity, guildId, userNicknameTemp, worldId, closeBetaUrl, listener);
            }
        });
    }


    public static void leaveKakaoGuildChat(final NPAccount nxAccount, final Activity activity, final String guildId, final String worldId, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.leaveKakaoGuildChat(activity, guildId, worldId, listener);
            }
        });

    }

    public static void loadAchievementData(final NPAccount nxAccount, final Activity activity, final boolean isForced, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.loadAchievementData(activity, isForced, listener);
            }
        });
    }

    /**
     * numScoresType and dateRange are forwarded as ints without change; their meaning belongs to
     * loadCurrentPlayerLeaderboardScore.
     */
    public static void loadCurrentPlayerLeaderboardScore(final NPAccount nxAccount, final Activity activity, String leaderBoardID, int numScoresType, int dateRange, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.loadCurrentPlayerLeaderboardScore(activity, leaderBoardID, numScoresType, dateRange, listener);
            }
        });
    }

    public static void loadLocatedCountry(final NPAccount nxAccount, final NPListener npListener) {
        nxAccount.loadLocatedCountry(npListener);
    }

    /**
     * Writes the message to ToyLog at debug level with the prefix "From NDK : "; the method takes
     * no NPAccount.
     */
    public static void loggingNDKString(final String logMsg) {
        ToyLog.d("From NDK : " + logMsg);
    }

    /**
     * Plain login without a type; the four-argument login later passes an int loginType.
     */
    public static void login(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.login(activity, npListener);
            }
        });
    }

    public static void loginByLastNexonSN(NPAccount account, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> account.loginByLastNexonSN(activity, listener));
    }



    /**
     * The access and refresh tokens are forwarded to loginForKakao as given.
     */
    public static void loginForKakao(final NPAccount nxAccount, final Activity activity, final String kakaoAccessToken, final String kakaoRefreshToken, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.loginForKakao(activity, kakaoAccessToken, kakaoRefreshToken, npListener);
            }
        });
    }

    /**
     * logout runs on the caller's thread, unlike logoutGamePlatform, which is posted to the UI
     * thread.
     */
    public static void logout(final NPAccount nxAccount, final NPListener npListener) {
        nxAccount.logout(npListener);

    }

    public static void logoutGamePlatform(final NPAccount nxAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.logoutGamePlatform(listener);
            }
        });
    }

    /**
     * The livestream methods pass channel and params strings through on the caller's thread;
     * params is not parsed here.
     */
    public static void notifyConnectGameLivestream(@NonNull NPAccount nxAccount, @NonNull String channel, @NonNull String params) {
        nxAccount.notifyConnectGameLivestream(channel, params);
    }

    /**
     * Same listener adaptation as getDeviceNotificationStatus: the result is reduced to its int
     * code.
     */
    public static void openDeviceNotificationSettings(final NPAccount nxAccount, final Activity activity, final NXPDeviceNotificationStatusListenerForEngine listener){
        activity.runOnUiThread(() -> nxAccount.openDeviceNotificationSettings(activity, value -> listener.onResult(value.getCode())));
    }


    public static void openKakaoTalkChattingTab(final NPAccount nxAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.openKakaoTalkChattingTab(activity, listener);
            }
        });
    }

    public static void openPaymentMethodsManagement(final NPAccount nxAccount, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.openPaymentMethodsManagement(activity);
            }
        });
    }

    public static void openSubscriptionManagement(final NPAccount npAccount, final Activity activity, final String productId){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.openSubscriptionManagement(activity,productId);
            }
        });
    }

    /**
     * This older deprecated pushInit passes null as the push-token listener. The six-argument form
     * fills that slot with pushTokenListener, and the newest form takes a single
     * NPPushInitializeListener.
     */
    @Deprecated
    public static void pushInit(final NPAccount nxAccount, final Activity activity, final NPGCMListener npGCMListener, final boolean isInitialization, final String toyPID) {

        activity.runOnUiThread(() -> nxAccount.pushInit(activity, isInitialization, null, npGCMListener));

    }

    /**
     * encodedVersionData is base64-decoded on the calling thread before posting, and the lambda
     * captures only the decoded text. The save itself then runs on the UI thread with the
     * application context.
     */
    public static void putCloudSave(@NonNull NPAccount nxAccount, @NonNull Activity activity, @NonNull String cloudKey, @NonNull String encodedVersionData, @Nullable NPPutCloudSaveListener listener) {
        String versionData = NXStringUtil.base64DecodeStr(encodedVersionData);
        activity.runOnUiThread(() -> nxAccount.putCloudSave(activity.getApplicationContext(), cloudKey, versionData, listener));
    }


    public static void reactivateAccount(NPAccount npAccount, @NonNull Activity activity, @NonNull NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.reactivateAccount(activity, listener);
            }
        });
    }

    /**
     * Forwards the Throwable as given and returns the facade's boolean.
     */
    public static boolean recordCrashlyticsException(final NPAccount npAccount, final Throwable error) {
        return npAccount.recordCrashlyticsException(error);
    }

    public static void recoverUser(NPAccount nxAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.recoverUser(activity, listener);
            }
        });
    }

    /**
     * listenerKey is paired with the listener; registerLivestreamSdkTargetEvent below takes the
     * same pair.
     */
    public static void registerLivestreamEvent(@NonNull NPAccount account, @NonNull String listenerKey, @Nullable NPLivestreamEventListener listener) {
        account.registerLivestreamEvent(listenerKey, listener);
    }

    public static void registerLivestreamSdkTargetEvent(@NonNull NPAccount account, @NonNull String listenerKey, @Nullable NPLivestreamEventListener listener) {
        account.registerLivestreamSdkTargetEvent(listenerKey, listener);
    }


    @Deprecated
    public static void registerPush(final NPAccount nxAccount, final NPListener listener) {
        nxAccount.registerPush(listener);
    }


    public static boolean removeExtraCommonField(final NPAccount nxAccount, String infoName) {
        return nxAccount.removeExtraCommonField(infoName);
    }

    public static boolean removeInfoUserLogBody(final NPAccount nxAccount) {
        return  nxAccount.removeInfoUserLogBody();
    }


    public static void removeKakaoGuildChatUser(final NPAccount nxAccount, final Activity activity, final String npsn, final String guildId,
                                                final String worldId, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.removeKakaoGuildChatUser(activity, npsn, guildId, worldId, listener);
            }
        });
    }

    /**
     * permissionsString is a JSON array of permission names. The bridge listener is wrapped, so
     * the three values of the facade callback reach it packed into one
     * NXToyRuntimePermissionResultExt.
     */
    public static void requestPermissions(final NPAccount npAccount, final Activity activity, final String permissionsString, final int rationalePopupTitleIndex, final String permissionRationaleMsg, final NPRuntimePermissionListenerJNISupport listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                List<String> permissionsList;
                String[] permissions = null;
                try {
                    // If the parser throws, or returns null so that size() throws, the catch
                    // leaves permissions null, and that null is passed on.
                    permissionsList = NXJsonUtil.fromObject(permissionsString, List.class);
                    // Pre-sizing the array makes toArray fill it in place; e.g. two names give a
                    // String[2] in the same order as the JSON.
                    permissions = new String[permissionsList.size()];
                    permissionsList.toArray(permissions);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                npAccount.requestPermissions(activity, permissions, rationalePopupTitleIndex, permissionRationaleMsg, new NPRuntimePermissionListener() {
                    @Override
                    public void onResult(int requestCode, String[] permissionStr, int[] accept) {
                        // Packs requestCode, the permission names and the grant results into
                        // result.result, so the bridge listener receives a single object instead
                        // of three arguments.
                        NXToyRuntimePermissionResultExt result = new NXToyRuntimePermissionResultExt();

                        NXToyRuntimePermissionResultExt.ResultSet rs = result.result;
                        rs.requestCode = requestCode;
                        rs.permissions = permissionStr;
                        rs.grantResults = accept;

                        listener.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * requestStoreReview runs on the calling thread with the Activity; there is no runOnUiThread
     * wrapper.
     */
    public static void requestStoreReview(NPAccount npAccount, Activity activity) {

        npAccount.requestStoreReview(activity);

    }

    public static void resolveAlreadyLoginedUser(NPAccount nxAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.resolveAlreadyLoginedUser(activity, listener);
            }
        });
    }

    /**
     * userUi is forwarded as given; the Activity only selects the UI thread.
     */
    public static void restoreGuestData(NPAccount account, Activity activity, String userUi, NXPToyRestoreGuestDataListener listener){
        activity.runOnUiThread(() -> account.restoreGuestData(userUi, listener));
    }

    /**
     * The boolean log helpers from here to sendSystemInfoLog return the facade's result directly.
     * Each has a later overload that takes an NPAnalyticsListener and returns void instead.
     */
    public static boolean sendAssignInfoUser(final NPAccount nxAccount, final String key, final String value) {
        return nxAccount.sendAssignInfoUser(key, value);
    }

    public static boolean sendDevLog(final NPAccount nxAccount, int logLocation, String logMsg) {
        return nxAccount.sendDevLog(logLocation, logMsg);
    }

    public static boolean sendErrorLog(final NPAccount nxAccount, int logLocation, String logMsg) {
        return nxAccount.sendErrorLog(logLocation, logMsg);
    }

    public static boolean sendFunnel(final NPAccount nxAccount, final String funnelName) {
        return nxAccount.sendFunnel(funnelName);
    }

    /**
     * Only message is base64-decoded. openId is not declared final but is never reassigned, so the
     * runnable can capture it as effectively final.
     */
    public static void sendKakaoGuildChatFeedMessage(final NPAccount nxAccount, final Activity activity, final String guildId, final String message,
                                                     final String linkUrl, String openId, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String messageTemp = NXStringUtil.base64DecodeStr(message);
                nxAccount.sendKakaoGuildChatFeedMessage(activity, guildId, messageTemp, linkUrl, openId, listener);
            }
        });
    }

    /**
     * templateArgsJsonString is base64 of a JSON object; it is decoded and then parsed on the UI
     * thread.
     */
    public static void sendKakaoGuildChatTemplateMessage(final NPAccount nxAccount, final Activity activity, final String guildId, final String templateId,
                                                         final String templateArgsJsonString, final String openId, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stays null for empty input or for a failed decode or parse, so the facade
                // receives null rather than an empty map. sendKakaoInviteMessage below starts from
                // an empty map instead.
                Map<String, String> templateArgs = null;

                if(NXStringUtil.isNotEmpty(templateArgsJsonString)) {
                    try {
                        templateArgs = NXJsonUtil.fromObject(NXStringUtil.base64DecodeStr(templateArgsJsonString), Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                nxAccount.sendKakaoGuildChatTemplateMessage(activity, guildId, templateId, templateArgs, openId, listener);
            }
        });
    }


    /**
     * templateArgs is base64 of a JSON object of template arguments; templateId is passed as
     * given.
     */
    public static void sendKakaoInviteMessage(final NPAccount nxAccount, final Activity activity, final String templateId, final String templateArgs, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starts as an empty map, so empty input or a parse exception leaves an empty map
                // for the facade. Only a parser that returns null without throwing would pass
                // null.
                Map<String, String> map = new HashMap<>();
                if(NXStringUtil.isNotEmpty(templateArgs)) {
                    try {
                        // Parsed as a raw Map, so values keep the parser's types even though the
                        // map is declared Map<String, String>.
                        map = NXJsonUtil.fromObject(NXStringUtil.base64DecodeStr(templateArgs), Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                nxAccount.sendKakaoInviteMessage(activity, templateId, map, listener);
            }
        });
    }

    public static boolean sendLog(final NPAccount nxAccount, final String key, final String value) {
        return nxAccount.sendLog(key, value);
    }

    public static boolean sendNXLog(final NPAccount nxAccount, final String key, final String values) {
        return nxAccount.sendNXLog(key, values);
    }

    public static boolean sendOnlyOnceLog(final NPAccount nxAccount, final String key, final String value) {
        return nxAccount.sendOnlyOnceLog(key, value);
    }

    public static boolean sendStageLog(final NPAccount nxAccount, int stageLocation, String stageMsg) {
        return nxAccount.sendStageLog(stageLocation, stageMsg);
    }

    public static boolean sendSystemInfoLog(final NPAccount nxAccount, final String key) {
        return nxAccount.sendSystemInfoLog(key);
    }
    public static void setAdMessagePolicy(final NPAccount nxAccount, Activity activity, boolean isAgree, @NonNull NPListener listener)
    {
        activity.runOnUiThread(() -> nxAccount.setAdMessagePolicy(activity,isAgree, listener));
    }

    /**
     * countryCode is the number getCountry returned; NXPLocale.getCountryFromCodeNumber turns it
     * back into the country value.
     */
    public static void setCountry(final NPAccount nxAccount, int countryCode) {
        nxAccount.setCountry(NXPLocale.getCountryFromCodeNumber(countryCode));
    }

    /**
     * setCrashlyticsCustomKey has overloads for String, int, long, float, double and boolean
     * values. The caller's static argument type picks one, and each returns the facade's boolean.
     */
    public static boolean setCrashlyticsCustomKey(final NPAccount nxAccount, final String key, final String value) {
        return nxAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsUserID(final NPAccount nxAccount, final String userID) {
        return nxAccount.setCrashlyticsUserID(userID);
    }


    public static boolean setCurrentGameState(final NPAccount nxAccount, final String gameState) {
        return nxAccount.setCurrentGameState(gameState);
    }
    
    /**
     * Returns nothing, unlike the neighbouring setters that report a boolean.
     */
    public static void setEventKeysUserID(final NPAccount nxAccount, final String eventKeysUserID){
        nxAccount.setEventKeysUserID(eventKeysUserID);
    }

    public static boolean setExtraCommonField(final NPAccount nxAccount, String infoName, String infoValue) {
        return nxAccount.setExtraCommonField(infoName, infoValue);
    }

    /**
     * metaInfoJsonString is a JSON object parsed as a raw Map, so value types follow the JSON
     * despite the Map<String,String> declaration. Null or empty input and parse failures all pass
     * a null map, which the facade answers with PARAMETER_INVALID_ERR.
     */
    public static void setGameMetaInfo(final NPAccount nxAccount, final Activity activity, final String worldId, final String characterId, final String metaInfoJsonString, final NXPGameMetaInfoListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> metaInfo = null;
                if(NXStringUtil.isNotEmpty(metaInfoJsonString)) {
                    try {
                        metaInfo = NXJsonUtil.fromObject(metaInfoJsonString, Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                nxAccount.setGameMetaInfo(activity, worldId, characterId, metaInfo, listener);
            }
        });
    }

    public static void setKakaoOptions(final NPAccount nxAccount, final String kakaoOptionJsonString) {
        NXPKakaoOptions options = null;
        try {
            options = NXJsonUtil.fromObject(kakaoOptionJsonString, NXPKakaoOptions.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The null check covers both a thrown parse and a parser that returns null; in either case
        // setKakaoOptions is not called.
        if(options != null) {
            nxAccount.setKakaoOptions(options);
        }

    }
    /**
     * Inverse of getLocale: localeCode goes through NXPLocale.getLocaleFromCodeNumber.
     */
    public static void setLocale(final NPAccount nxAccount, int localeCode) {
        nxAccount.setLocale(NXPLocale.getLocaleFromCodeNumber(localeCode));
    }

    public static boolean setNexonAnalyticsDevLogLevel(final NPAccount nxAccount, int level) {
        return nxAccount.setNexonAnalyticsDevLogLevel(level);
    }

    public static boolean setNexonAnalyticsUserExtraInfo(final NPAccount nxAccount, String infoName, String infoValue) {
        return nxAccount.setNexonAnalyticsUserExtraInfo(infoName, infoValue);
    }

    public static void setNexonAnalyticsUserInfo(final NPAccount nxAccount, String infoName, String infoValue) {
        nxAccount.setNexonAnalyticsUserInfo(infoName, infoValue);
    }

    public static void setNexonOpenApiPolicy(@NonNull NPAccount npAccount, @NonNull Activity activity,boolean isAgree, @NonNull NPListener listener) {

        activity.runOnUiThread(() -> npAccount.setNexonOpenApiPolicy(activity,isAgree, listener));

    }

    public static void setNgsDetect(final NPAccount nxAccount,@NonNull final NPNgsListener listener){
        nxAccount.setNgsDetect(listener);
    }

    /**
     * The observer is installed on the UI thread; activity is not passed to the facade.
     */
    public static void setOutOfAppPurchasesObserver(final NPAccount npAccount, final Activity activity, final NXPBillingOutOfAppPurchasesObserver listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.setOutOfAppPurchasesObserver(listener);
            }
        });
    }

    /**
     * As setKakaoOptions: a parse failure skips the call and keeps the current options.
     */
    public static void setOptions(final NPAccount nxAccount, String optionJsonString) {
        NPOptions options = null;
        try {
            options = NXJsonUtil.fromObject(optionJsonString, NPOptions.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(options != null) {
            nxAccount.setOptions(options);
        }
    }

    /**
     * Parses pushPoliciesJsonString with no try/catch, so a parse exception reaches the caller
     * instead of being printed. setPushPolicy is called with whatever the parser returns,
     * including null.
     */
    public static void setPushPolicy(final NPAccount nxAccount, final String pushPoliciesJsonString, final NPListener npListener) {
        NPPushPolicies pushPolicies = NXJsonUtil.fromObject(pushPoliciesJsonString, NPPushPolicies.class);
        nxAccount.setPushPolicy(pushPolicies, npListener);
    }

    public static boolean setServiceKey(final NPAccount nxAccount, final String serviceKey) {
        return nxAccount.setServiceKey(serviceKey);
    }

    public static void setStepsAchievement(final NPAccount nxAccount, final Activity activity, final String id, final int steps) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.setStepsAchievement(activity, id, steps);
            }
        });
    }

    public static void setStepsAchievementImmediate(final NPAccount nxAccount, final Activity activity, final String id, final int steps, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.setStepsAchievementImmediate(activity, id, steps, listener);
            }
        });
    }

    /**
     * This share calls commonShare without a listener; the seven-argument form later adds
     * npListener. type is forwarded as an int.
     */
    public static void share(final NPAccount nxAccount, final Activity activity, final int type, final String message, final String url, final String imagePath) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.commonShare(activity, type, message, url, imagePath);
            }
        });

    }

    public static void showAccountMenu(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {

        activity.runOnUiThread(() -> nxAccount.showAccountMenu(activity, npListener));


    }

    public static void showAccountSettings(final NPAccount npAccount,final Activity activity, final NXPAccountSettingsListener listener) {
        activity.runOnUiThread(() -> npAccount.showAccountSettings(activity, listener));
    }

    public static void showAchievement(final NPAccount nxAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showAchievement(activity, listener);
            }
        });

    }

    public static void showAllLeaderBoard(final NPAccount nxAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showAllLeaderBoard(activity, listener);
            }
        });
    }

    /**
     * serviceId goes to showBanner as given. getBanners, which takes the same int, runs on the
     * calling thread instead.
     */
    public static void showBanner(final NPAccount nxAccount, final Activity activity, final int serviceId, final NPBannerListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showBanner(activity, serviceId, listener);
            }
        });
    }

    public static void showBatchNotice(final NPAccount nxAccount, final Activity activity, final NPCloseListener closeListener) {

        activity.runOnUiThread(() -> nxAccount.showBatchNotice(activity, closeListener));
    }

    public static void showCart(@NonNull NPAccount account, @NonNull Activity activity, @NonNull String cartId, @Nullable NPCloseListener npCloseListener) {
        activity.runOnUiThread(() -> account.showCart(activity, cartId, npCloseListener));
    }

    /**
     * Two showCommunity overloads: this one passes no margin, and the later one first parses a
     * margin JSON object into a map.
     */
    public static void showCommunity(@NonNull NPAccount nxAccount, @NonNull Activity activity, NPBannerClickListener bannerClickListener, NPCloseListener npCloseListener, NPListener npListener) {
        activity.runOnUiThread(() -> nxAccount.showCommunity(activity, bannerClickListener, npCloseListener, npListener));
    }

    /**
     * customWebMarginStr uses the Rect flattened form of four space-separated ints, left top right
     * bottom, e.g. "0 100 0 0".
     */
    public static void showCustomWeb(final NPAccount nxAccount, final Activity activity, final String customWebMarginStr, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToyLog.dd("marginParam :" + customWebMarginStr);

                // unflattenFromString returns null when the text does not match that form, e.g.
                // values separated by commas. The next line then substitutes an all-zero Rect, so
                // showCustomWeb always gets a non-null Rect.
                Rect customWebMargin = Rect.unflattenFromString(customWebMarginStr);

                customWebMargin = (customWebMargin == null) ? new Rect(0, 0, 0, 0) : customWebMargin;

                nxAccount.showCustomWeb(activity, customWebMargin, npListener);
            }
        });
    }

    /**
     * The two-argument showDataBackup and showDataRestore take no margin. Their later overloads
     * pass customWebMarginStr through as text rather than as a Rect.
     */
    public static void showDataBackup(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showDataBackup(activity, npListener);
            }
        });
    }

    public static void showDataRestore(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showDataRestore(activity, npListener);
            }
        });
    }

    public static void showEndingBanner(final NPAccount nxAccount, final Activity activity, final NPEndingBannerListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showEndingBanner(activity, listener);
            }
        });
    }

    /**
     * eveInfoJsonObjectStr is a JSON object parsed into NXPEveInfo on the UI thread. A parse
     * exception leaves null, which showEve receives as is; showEveWizard below works the same way.
     */
    public static void showEve(final NPAccount nxAccount, final Activity activity, final String eveInfoJsonObjectStr, final NXPEveListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPEveInfo eveInfo = null;
                try {
                    eveInfo = NXJsonUtil.fromObject(eveInfoJsonObjectStr, NXPEveInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nxAccount.showEve(activity, eveInfo, listener);
            }
        });
    }

    public static void showEveWizard(final NPAccount nxAccount, final Activity activity, final String eveInfoJsonObjectStr, final NXPEveListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPEveInfo eveInfo = null;
                try {
                    eveInfo = NXJsonUtil.fromObject(eveInfoJsonObjectStr, NXPEveInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nxAccount.showEveWizard(activity, eveInfo, listener);
            }
        });
    }

    public static void showEventWeb(final NPAccount nxAccount, final Activity activity, final String noticeId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showEventWeb(activity, noticeId);
            }
        });
    }

    public static void showFAQ(final NPAccount nxAccount, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showFAQ(activity);
            }
        });
    }

    /**
     * Delegates with a null close listener; the four-argument overload converts json through
     * convertParamToMap.
     */
    public static void showHelpCenter(final NPAccount nxAccount, final Activity activity, String json){
        showHelpCenter(nxAccount,activity, json,null);
    }

    public static void showItemProbability(final NPAccount nxAccount, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showItemProbability(activity);
            }
        });
    }

    public static void showKakaoMessageSettings(final NPAccount nxAccount, final Activity activity, final NXPKakaoMessageSettingsListener listener){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showKakaoMessageSettings(activity, listener);
            }
        });
    }

    public static void showLeaderBoard(final NPAccount nxAccount, final Activity activity, final String leaderBoardID, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showLeaderBoard(activity, leaderBoardID, listener);
            }
        });
    }


    /**
     * Same delegation as showHelpCenter: a null close listener, with json converted by the
     * overload.
     */
    public static void showNexonCustomerCenter(final NPAccount nxAccount, final Activity activity, String json){
        showNexonCustomerCenter(nxAccount,activity, json,null);
    }

    public static void showNotice(final NPAccount nxAccount, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showNotice(activity);
            }
        });
    }



    /**
     * initParam is passed through as text; the listener may be null, as its annotation allows.
     */
    public static void showPLCC(final NPAccount npAccount, final Activity activity, final String initParam, @Nullable final NPListener iPLCCListener) {
        activity.runOnUiThread(() -> npAccount.showPLCC(activity, initParam, iPLCCListener));
    }


    /**
     * json is converted on the calling thread before posting, so the map is built once and
     * captured by the runnable.
     */
    public static void showPlate(final NPAccount nxAccount, final Activity activity, final int serviceId, final String json, final NPListener npListener) {
        Map<String, Object> tempMap = convertParamToMap(json);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adapts the facade's NPPlateListener to the caller's NPListener:
                // onActionPerformedResult forwards its NXToyResult unchanged to
                // npListener.onResult. npListener must be non-null by the time that callback
                // fires.
                nxAccount.showPlate(activity, serviceId, tempMap, new NPPlateListener() {
                    @Override
                    public void onActionPerformedResult(NXToyResult result) {
                        npListener.onResult(result);
                    }
                });

            }
        });
    }

    public static void showPlayNowCode(final NPAccount nxAccount, final Activity activity, final NPCloseListener listener) {
        activity.runOnUiThread(() -> nxAccount.showPlayNowCode(activity, listener));
    }

    /**
     * A chain of defaults: this four-argument form passes animation true, the five-argument form
     * passes a null display listener, and only the six-argument form posts to the UI thread.
     */
    public static void showPromotion(final NPAccount nxAccount, final Activity activity, final String placementId, final NPListener npListener) {
        showPromotion(nxAccount, activity, placementId, true, npListener);
    }

    public static void showPushMenu(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {

        activity.runOnUiThread(() -> nxAccount.showPushMenu(activity, npListener));

    }

    /**
     * The price is a String here. showSettlementFundMP sends a parsed item list and a total price
     * instead.
     */
    public static void showSettlementFund(final NPAccount nxAccount, final Activity activity, final String itemName, final String price, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showSettlementFund(activity, itemName, price, npListener);
            }
        });

    }

    /**
     * buyItemJsonString is a JSON array parsed as a raw List. A parse failure passes a null list,
     * which the facade answers with PARAMETER_INVALID_ERR.
     */
    public static void showSettlementFundMP(final NPAccount nxAccount, final Activity activity, final String itemName, final String buyItemJsonString, final String totalPrice, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List buyItemList = null;
                try {
                    buyItemList = NXJsonUtil.fromObject(buyItemJsonString, List.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nxAccount.showSettlementFund(activity, itemName, buyItemList, totalPrice, npListener);
            }
        });
    }

    public static void showTermsList(final NPAccount nxAccount, final Activity activity, final String termsCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showTermsList(activity, termsCode);
            }
        });
    }

    /**
     * showToday with a service code only; the five-argument overload takes a group id, a
     * closeThisGroup flag and a today listener.
     */
    public static void showToday(final NPAccount nxAccount, final Activity activity, final int serviceCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showToday(activity, serviceCode);
            }
        });
    }

    public static void showTrustedDeviceSettings(@NonNull NPAccount account, @NonNull Activity activity, @NonNull NXPTrustedDeviceSettingsListener listener) {
        activity.runOnUiThread(() -> account.showTrustedDeviceSettings(activity, listener));
    }

    /**
     * Not posted: showUserConsentPopup gets the Activity on whatever thread invoked this method.
     */
    public static void showUserConsentPopup(final NPAccount nxAccount, final Activity activity, final String boardType, final NXPUserConsentStateListener listener) {
        nxAccount.showUserConsentPopup(activity, boardType, listener);
    }

    /**
     * The deprecated forms pass a title and a URL. The newest showWeb takes a JSON description and
     * builds NXPWebInfo through NXPWebInfoBridge.
     */
    @Deprecated
    public static void showWeb(final NPAccount nxAccount, final Activity activity, final String title, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showWeb(activity, title, url);
            }
        });
    }

    public static void signOut(final NPAccount nxAccount, final Activity activity, final NPSignOutListener listener) {

        activity.runOnUiThread(() -> nxAccount.signOut(activity, listener));

    }

    /**
     * snsType is the int that selects the SNS; snsDisconnect takes the same value.
     */
    public static void snsConnect(final NPAccount nxAccount, final Activity activity, final int snsType, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.snsConnect(activity, snsType, listener);
            }
        });

    }

    public static void snsDisconnect(final NPAccount nxAccount, final Activity activity, final int snsType, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.snsDisconnect(activity, snsType, listener);
            }
        });
    }

    /**
     * value is a long score; submitScoreImmediate is the listener form.
     */
    public static void submitScore(final NPAccount nxAccount, final Activity activity, String leaderBoardID, long value) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.submitScore(activity, leaderBoardID, value);
            }
        });
    }

    public static void submitScoreImmediate(final NPAccount nxAccount, final Activity activity, String leaderBoardID, long value, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.submitScoreImmediate(activity, leaderBoardID, value, listener);
            }
        });
    }

    public static void subscribeLivestream(@NonNull NPAccount account, @NonNull String channel, @NonNull String params) {
        account.subscribeLivestream(channel, params);
    }

    public static void subscribeLivestreamSdkTarget(@NonNull NPAccount account, @NonNull String channel) {
        account.subscribeLivestreamSdkTarget(channel);
    }

    /**
     * trackingEvent with a name only; the overload with a JSON string converts it through
     * convertParamToMap.
     */
    public static void trackingEvent(final NPAccount nxAccount, String name) {
        nxAccount.trackingEvent(name);
    }
    public static void unlockAchievement(final NPAccount nxAccount, final Activity activity, final String id) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.unlockAchievement(activity, id);
            }
        });
    }

    public static void unlockAchievementImmediate(final NPAccount nxAccount, final Activity activity, final String id, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.unlockAchievementImmediate(activity, id, listener);
            }
        });
    }

    public static void unregisterNexonMembership(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.unregisterNexonMembership(activity, npListener);
            }
        });
    }


    @Deprecated
    public static void unregisterPush(final NPAccount nxAccount, final NPListener listener) {
        nxAccount.unregisterPush(listener);
    }

    public static void unregisterService(final NPAccount nxAccount, final NPListener npListener) {
        nxAccount.unregisterService(npListener);
    }

    public static void unsubscribeLivestream(@NonNull NPAccount account, @NonNull String channel, @NonNull String params) {
        account.unsubscribeLivestream(channel, params);
    }

    /**
     * Only userNickname is base64-decoded, as in joinKakaoGuildChat.
     */
    public static void updateKakaoGuildChatProfile(final NPAccount nxAccount, final Activity activity, final String guildId, final String userNickname,
                                                   final String worldId, final String closeBetaUrl, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String userNicknameTemp = NXStringUtil.base64DecodeStr(userNickname);
                nxAccount.updateKakaoGuildChatProfile(activity,guildId, userNicknameTemp, worldId, closeBetaUrl, listener);
            }
        });
    }


    public static void validateGuestBackupCode(final NPAccount nxAccount, final Activity activity, final String backupCode, final NPListener listener) {
        activity.runOnUiThread(() -> nxAccount.validateGuestBackupCode(backupCode, listener));
    }

    /**
     * Runs on the calling thread; verifyParentalIdentity receives the Activity directly.
     */
    public static void verifyParentalIdentity(NPAccount account, Activity activity, NPVerifyParentalIdentityListener listener) {
        account.verifyParentalIdentity(activity, listener);
    }


    public static void verifyRealNameForNexonMembership(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.verifyRealNameForNexonMembership(activity, npListener);
            }
        });
    }

    /**
     * metaInfoJsonString is a JSON object parsed as a raw Map; empty input or a parse exception
     * leaves metaInfo null. The three-argument connectKakao reaches here with every optional value
     * null.
     */
    public static void connectKakao(final NPAccount nxAccount, final Activity activity, final String worldId, final String characterId,
                                    final String metaInfoJsonString, final NXPGameMetaInfoListener metaInfoListener, final NXPKakaoConnectionListener kakaoConnectionListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> metaInfo = null;
                if(NXStringUtil.isNotEmpty(metaInfoJsonString)) {
                    try {
                        metaInfo = NXJsonUtil.fromObject(metaInfoJsonString, Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                nxAccount.connectKakao(activity, worldId, characterId, metaInfo, metaInfoListener, kakaoConnectionListener);
            }
        });
    }

    public static void fbLogEvent(final NPAccount nxAccount, final String eventName, final String valuesToSum) {
        nxAccount.fbLogEvent(eventName, valuesToSum);
    }

    /**
     * type comes before page here; the four-argument getFriends takes no type.
     */
    public static void getFriends(final NPAccount nxAccount, final int type, final int page, final String serviceKey, final NPListener npListener) {
        nxAccount.getFriends(type, page, serviceKey, npListener);
    }

    public static void getNexonSN(final NPAccount nxAccount, final Activity activity, final boolean isOnlyNXMemberCheck, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getNexonSN(activity, isOnlyNXMemberCheck, npListener);
            }
        });
    }

    /**
     * willMakeOwnV is passed to the facade's getPromotion as given.
     */
    public static void getPromotion(final NPAccount nxAccount, final Activity activity, final String placementId, final boolean willMakeOwnV, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getPromotion(activity, placementId, willMakeOwnV, npListener);
            }
        });
    }

    /**
     * Unlike the single-argument getUserInfo, this overload passes the Activity, still on the
     * calling thread.
     */
    public static void getUserInfo(final NPAccount nxAccount, final Activity activity, final NPListener npListener) {
        nxAccount.getUserInfo(activity, npListener);
    }

    /**
     * loginType is an int forwarded as given; getLoginType returns the same kind of int.
     */
    public static void login(final NPAccount nxAccount, final Activity activity, final int loginType, final NPListener npListener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.login(activity, loginType, npListener);
            }
        });
    }

    @Deprecated
    public static void pushInit(final NPAccount nxAccount, final Activity activity, final NXPPushTokenListener pushTokenListener, final NPGCMListener npGCMListener, final boolean isInitialization, final String toyPID) {
        activity.runOnUiThread(() -> nxAccount.pushInit(activity, isInitialization, pushTokenListener, npGCMListener));
    }

    /**
     * removeExtraCommonField and removeInfoUserLogBody also come in boolean and listener forms.
     * These return void and report through NPAnalyticsListener.
     */
    public static void removeExtraCommonField(final NPAccount nxAccount, String infoName, final NPAnalyticsListener listener) {
        nxAccount.removeExtraCommonField(infoName, listener);
    }

    public static void removeInfoUserLogBody(final NPAccount nxAccount, final NPAnalyticsListener listener) {
        nxAccount.removeInfoUserLogBody(listener);
    }

    /**
     * jsonPermissionInfo is an NPRequestPermissionInfo in JSON form. Unlike the other
     * requestPermissions, this overload takes no rationale message argument.
     */
    public static void requestPermissions(final NPAccount npAccount, final Activity activity, final String jsonPermissionInfo, final int rationalePopupTitleIndex, final NPRuntimePermissionListenerJNISupport listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A default instance is created first, so if parsing throws, the facade receives
                // an empty NPRequestPermissionInfo instead of null. A parser that returns null
                // still replaces it with null.
                NPRequestPermissionInfo npRequestPermissionInfo = new NPRequestPermissionInfo();
                try {
                    npRequestPermissionInfo = NXJsonUtil.fromObject(jsonPermissionInfo, NPRequestPermissionInfo.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                npAccount.requestPermissions(activity,npRequestPermissionInfo, rationalePopupTitleIndex, new NPRuntimePermissionListener() {
                    @Override
                    public void onResult(int requestCode, String[] permissionStr, int[] accept) {
                        // Same packing as the other overload: the three callback values go into
                        // one NXToyRuntimePermissionResultExt.
                        NXToyRuntimePermissionResultExt result = new NXToyRuntimePermissionResultExt();

                        NXToyRuntimePermissionResultExt.ResultSet rs = result.result;
                        rs.requestCode = requestCode;
                        rs.permissions = permissionStr;
                        rs.grantResults = accept;

                        listener.onResult(result);
                    }
                });
            }
        });
    }

    public static void sendAssignInfoUser(final NPAccount nxAccount, final String key, final String value, final NPAnalyticsListener listener) {
        nxAccount.sendAssignInfoUser(key, value, listener);
    }

    public static void sendDevLog(final NPAccount nxAccount, int logLocation, String logMsg, final NPAnalyticsListener listener) {
        nxAccount.sendDevLog(logLocation, logMsg, listener);
    }

    public static void sendErrorLog(final NPAccount nxAccount, int logLocation, String logMsg, final NPAnalyticsListener listener) {
        nxAccount.sendErrorLog(logLocation, logMsg,listener);
    }

    public static void sendFunnel(final NPAccount nxAccount, final String funnelName, final NPAnalyticsListener listener) {
        nxAccount.sendFunnel(funnelName, listener);
    }

    public static void sendLog(final NPAccount nxAccount, final String key, final String value, final NPAnalyticsListener listener) {
        nxAccount.sendLog(key, value, listener);
    }

    public static void sendNXLog(final NPAccount nxAccount, final String key, final String values, final NPAnalyticsListener listener) {
        nxAccount.sendNXLog(key, values, listener);
    }

    public static void sendOnlyOnceLog(final NPAccount nxAccount, final String key, final String value, final NPAnalyticsListener listener) {
        nxAccount.sendOnlyOnceLog(key, value, listener);
    }

    public static void sendStageLog(final NPAccount nxAccount, int stageLocation, String stageMsg, final NPAnalyticsListener listener) {
        nxAccount.sendStageLog(stageLocation, stageMsg, listener);
    }

    public static void sendSystemInfoLog(final NPAccount nxAccount, final String key, final NPAnalyticsListener listener) {
        nxAccount.sendSystemInfoLog(key, listener);
    }



    public static boolean setCrashlyticsCustomKey(final NPAccount nxAccount, final String key, final int value) {
        return nxAccount.setCrashlyticsCustomKey(key, value);
    }

    /**
     * key is the game state text, passed as setCurrentGameState's first argument along with the
     * listener.
     */
    public static void setCurrentGameState(final NPAccount nxAccount, final String key, final NPAnalyticsListener listener) {
        nxAccount.setCurrentGameState(key, listener);
    }

    public static void setExtraCommonField(final NPAccount nxAccount, String infoName, String infoValue, final NPAnalyticsListener listener) {
        nxAccount.setExtraCommonField(infoName, infoValue, listener);
    }

    public static void setNexonAnalyticsDevLogLevel(final NPAccount nxAccount, int logLevel, final NPAnalyticsListener listener) {
        nxAccount.setNexonAnalyticsDevLogLevel(logLevel, listener);
    }

    public static void setNexonAnalyticsUserExtraInfo(final NPAccount nxAccount, String infoName, String infoValue, final NPAnalyticsListener listener) {
        nxAccount.setNexonAnalyticsUserExtraInfo(infoName, infoValue, listener);
    }


    public static void share(final NPAccount nxAccount, final Activity activity, final int type, final String message, final String url, final String imagePath, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.commonShare(activity, type, message, url, imagePath, npListener);
            }
        });
    }

    /**
     * marginParamJsonStr is a JSON object of string pairs; TypeToken.getParameterized builds
     * Map<String, String> so the parser knows the value type. A parse exception leaves the empty
     * HashMap, so showCommunity gets an empty margin map rather than null.
     */
    public static void showCommunity(@NonNull NPAccount nxAccount, @NonNull Activity activity, @NonNull String marginParamJsonStr, NPBannerClickListener bannerClickListener, NPCloseListener npCloseListener, NPListener npListener) {
        activity.runOnUiThread(() -> {
            Map<String, String> customWebMargin = new HashMap<>();

            try {
                Type type = TypeToken.getParameterized(Map.class, String.class, String.class).getType();
                customWebMargin = NXJsonUtil.fromObject(marginParamJsonStr, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            nxAccount.showCommunity(activity, customWebMargin, bannerClickListener, npCloseListener, npListener);
        });
    }

    /**
     * customWebMarginStr is passed as text here; only showCustomWeb turns such text into a Rect.
     */
    public static void showDataBackup(final NPAccount nxAccount, final Activity activity, final String customWebMarginStr, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showDataBackup(activity, customWebMarginStr, npListener);

            }
        });
    }


    public static void showDataRestore(final NPAccount nxAccount, final Activity activity, final String customWebMarginStr, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showDataRestore(activity, customWebMarginStr, npListener);
            }
        });
    }

    /**
     * convertParamToMap runs on the calling thread, and the runnable captures its result, which
     * may be null; that method lists the accepted JSON shapes.
     */
    public static void showHelpCenter(final NPAccount nxAccount, final Activity activity, final String json, final NPCloseListener listener) {
        Map<String, Object> tempMap = convertParamToMap(json);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showHelpCenter(activity, tempMap, listener);
            }
        });
    }

    public static void showNexonCustomerCenter(final NPAccount nxAccount, final Activity activity, final String json, final NPCloseListener listener){
        Map<String, Object> tempMap = convertParamToMap(json);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showNexonCustomerCenter(activity,tempMap, listener);
            }
        });
    }

    public static void showNotice(final NPAccount nxAccount, final Activity activity, final NPCloseListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showNotice(activity, listener);
            }
        });
    }

    /**
     * The middle of the promotion chain: passes a null NXPPromotionDisplayListener to the
     * six-argument overload.
     */
    public static void showPromotion(final NPAccount nxAccount, final Activity activity, final String placementId, final boolean animation, final NPListener npListener) {
        showPromotion(nxAccount, activity, placementId, animation, null, npListener);
    }

    /**
     * pid is passed to the facade as text, after price.
     */
    public static void showSettlementFund(final NPAccount nxAccount, final Activity activity, final String itemName, final String price, final String pid, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showSettlementFund(activity, itemName, price, pid, npListener);
            }
        });
    }

    public static void showToday(final NPAccount nxAccount, final Activity activity, final int groupId, final boolean closeThisGroup, final NPTodayListener todayListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showToday( activity,  groupId,  closeThisGroup,  todayListener);
            }
        });
    }

    @Deprecated
    public static void showWeb(final NPAccount nxAccount, final Activity activity, final String title, final String url, final String postData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showWeb(activity, title, url, postData);
            }
        });
    }

    /**
     * jsonObjectStr goes through convertParamToMap, so both a JSON object and the
     * [[keys],[values]] array shape work. Invalid input sends a null map.
     */
    public static void trackingEvent(final NPAccount nxAccount, String name, final String jsonObjectStr) {
        nxAccount.trackingEvent(name, convertParamToMap(jsonObjectStr));
    }
    
    public static void fbLogEvent(final NPAccount nxAccount, final String eventName, final double valuesToSum) {
        nxAccount.fbLogEvent(eventName, valuesToSum);
    }
    
    /**
     * title and titleColor are passed as strings; the colour is not parsed here.
     */
    public static void getNexonSN(final NPAccount nxAccount, final Activity activity, final String title, final String titleColor, final boolean isOnlyNXMemberCheck, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.getNexonSN(activity, title, titleColor, isOnlyNXMemberCheck, npListener);
            }
        });
    }

    /**
     * The current pushInit takes one NPPushInitializeListener instead of the separate listeners of
     * the deprecated forms.
     */
    public static void pushInit(final NPAccount nxAccount, final Activity activity, final NPPushInitializeListener listener) {
        activity.runOnUiThread(() -> nxAccount.pushInit(activity, listener));
    }




    /**
     * The category overloads of sendFunnel add a leading category string; the boolean result is
     * the facade's.
     */
    public static boolean sendFunnel(final NPAccount nxAccount, final String category, final String funnelName) {
        return nxAccount.sendFunnel(category, funnelName);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount nxAccount, final String key, final long value) {
        return nxAccount.setCrashlyticsCustomKey(key, value);
    }

    /**
     * The full showPlate: json is converted on the calling thread, then all five listeners are
     * handed unchanged to the facade on the UI thread.
     */
    public static void showPlate(final NPAccount nxAccount, final Activity activity, final int serviceId, final String json, final NPCloseListener closeListener, final NPListener dataBackupListener
            , final NPListener dataRestoreListener, final NPListener nexonSnUnregisterListener, final NPPlateListener npPlateListener) {

        Map<String, Object> tempMap = convertParamToMap(json);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showPlate(activity, serviceId, tempMap, closeListener, dataBackupListener, dataRestoreListener, nexonSnUnregisterListener, npPlateListener);

            }
        });

    }

    /**
     * The end of the promotion chain and the only form in it that posts to the UI thread.
     */
    public static void showPromotion(final NPAccount nxAccount, final Activity activity, final String placementId, final boolean nexonPlatformAlertDialogAnimation, final NXPPromotionDisplayListener promotionDisplayListener, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nxAccount.showPromotion(activity, placementId, nexonPlatformAlertDialogAnimation, promotionDisplayListener, npListener);
            }
        });
    }

    /**
     * jsonString describes the page in the fields of NXPWebInfoBridge. If parsing throws or yields
     * null, the method returns without calling the facade, so neither listener is invoked for that
     * call.
     */
    public static void showWeb(final NPAccount nxAccount, final Activity activity, final String jsonString, final NXPWebSchemeActionListener schemeActionListener, final NPCloseListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPWebInfoBridge webInfoBridge = null;
                try {
                    webInfoBridge = NXJsonUtil.fromObject(jsonString, NXPWebInfoBridge.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(webInfoBridge == null){
                    return;
                }

                NXPWebInfo webInfo = webInfoBridge.convertWebInfoBridgeToWebInfo();
                // The listener is set on every scheme action only when both the action list and
                // the listener are non-null; if either is missing, the actions go to the facade as
                // parsed.
                if (webInfo.getSchemeActions() != null && schemeActionListener != null) {
                    for (NXPSchemeAction schemeAction : webInfo.getSchemeActions()) {
                        schemeAction.setSchemeActionListener(schemeActionListener);
                    }
                }
                nxAccount.showWeb(activity, webInfo, listener);
            }
        });
    }

    /**
     * Posts to the UI thread and calls the three-argument billingRequestProducts there, so both
     * parsing and the facade call run on the UI thread; activity is not passed on.
     */
    public static void billingRequestProducts(final NPAccount npAccount, final Activity activity, final String json, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                billingRequestProducts(npAccount, json, npListener);
            }
        });
    }

    public static void fbLogEvent(final NPAccount nxAccount, final String eventName, final double valueToSum, final String currency) {
        nxAccount.fbLogEvent(eventName, valueToSum, currency);
    }
    
    public static void sendFunnel(final NPAccount nxAccount, final String category, final String funnelName, final NPAnalyticsListener listener) {
        nxAccount.sendFunnel(category, funnelName, listener);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount nxAccount, final String key, final float value) {
        return nxAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount nxAccount, final String key, final double value) {
        return nxAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount nxAccount, final String key, final boolean value) {
        return nxAccount.setCrashlyticsCustomKey(key, value);
    }

    public static void setDisableLoginTypes(final NPAccount nxAccount, final int[] types) {
    }



    /**
     * A field holder that the JSON parser fills, later copied into an NXPWebInfo by
     * convertWebInfoBridgeToWebInfo.
     */
    private static class NXPWebInfoBridge {
        /**
         * Defaults to true, so a JSON object without the titleBar key keeps the title bar on.
         */
        private boolean titleBar = true;
        private String title, url, postData,completionUrl;
        private boolean eventWeb;

        /**
         * Starts as an empty list, so without a schemeActions key the bridge hands
         * setSchemeActions an empty list, not null.
         */
        private List<NXPSchemeAction> schemeActions = new ArrayList<>();
        private Map<String, String> headers;

        @SerializedName("insignSSO")
        private boolean inSignSSO;

        /**
         * url goes into the NXPWebInfo constructor and every other field goes through its setter.
         * Whatever a field holds after parsing is set as is, including null for keys missing from
         * the JSON whose fields have no default value.
         */
        protected NXPWebInfo convertWebInfoBridgeToWebInfo() {
            NXPWebInfo webInfo = new NXPWebInfo(url);
            webInfo.setTitleBar(titleBar);
            webInfo.setTitle(title);
            webInfo.setPostData(postData);
            webInfo.setEventWeb(eventWeb);
            webInfo.setHeaders(headers);
            webInfo.setSchemeActions(schemeActions);
            webInfo.setCompletionUrl(completionUrl);
            webInfo.setInSignSSO(inSignSSO);
            return webInfo;
        }

    }
    
}
