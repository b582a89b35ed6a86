/*
 * Works out and applies a signed-in user's data-collection and push settings by matching the
 * server's policy list against the terms the user has agreed to. A lazily created singleton
 * fetches the list through getPolicyListV2 and sorts policies by numeric type. It then compares
 * each policy's linked term ids with the user's terms to get a status of 0 (some term absent), 1
 * (all agreed) or 2 (some disagreed). setAllEnabledPolicy uses that status to put or delete the
 * email and phone-number policies, switch the open API policy and rewrite the ad and night push
 * flags. Phone-number paths may show a notice dialog and request READ_PHONE_STATE (Android Q and
 * below) or READ_PHONE_NUMBERS first. The class holds no state beyond the singleton, and every
 * result flows back through NPListener or Kotlin callbacks.
 */
package kr.co.callalin.npaccount.policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.policy.fundssettlement.NUIFundsSettlement;
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes;
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission;
import com.callalin.platform.ui.push.NUIPush;
import com.callalin.platform.ui.push.NUIPushErrorCode;
import com.callalin.platform.ui.push.NUIPushPolicies;
import com.callalin.platform.ui.push.PolicyManagerDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.callalin.core_ktx.core.utils.NXPTelephonyUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyListRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.policy.impl.NXPEmailPolicyImplV2;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV2;
import kr.co.callalin.npaccount.policy.impl.NXPPhoneNumberPolicyImplV2;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.push.NPPushPolicy;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.etc.NPFundsSettlementDialog;
import kr.co.callalin.toy.android.ui.etc.NPFundsSettlementItemConfirmDialog;
import kr.co.callalin.toy.listener.NPListener;

import kotlin.jvm.functions.Function4;

public class NXPPolicyManager implements PolicyManagerDelegate {

    /**
     * Volatile is required by the double-checked locking below, so that a thread reading a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile NXPPolicyManager instance;

    /**
     * The first null check skips locking once the instance exists. The second check, made inside
     * the lock, stops two threads that both saw null from each creating an instance.
     */
    public static NXPPolicyManager getInstance() {
        if (instance == null) {
            synchronized (NXPPolicyManager.class) {
                if (instance == null)
                    instance = new NXPPolicyManager();
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private NXPPolicyManager() {
    }

    /**
     * Returns a fresh policy object on each call; nothing is cached between requests.
     */
    private NXPPhoneNumberPolicy createPhoneNumberPolicy() {
        return new NXPPhoneNumberPolicyImplV2();
    }

    /**
     * Returns a new funds-settlement policy object per call, as the phone-number factory above
     * does.
     */
    private NXPFundsSettlementPolicy createFundsSettlementPolicy() {
        return new NXPFundsSettlementPolicyImplV2();
    }

    // 정책 상태값 - 0: 미설정, 1: 동의, 2: 비동의
    private boolean isEnabledPushPolicy(List<NXToyTerm> agreementTermsList, NXPPolicy pushPolicy) {
        // A null policy keeps status 0, which makes the method return true, so a policy the server
        // did not send never turns a push flag off.
        int pushPolicyStatus = 0;
        if (pushPolicy != null) {
            pushPolicyStatus = getPolicyStatus(agreementTermsList, pushPolicy);
            ToyLog.d("GetPolicyStatus from agreeTermsList and pushPolicy :" + pushPolicyStatus);
            // Folds status 0 into 2, so only a full agreement (1) enables push. For example,
            // getPolicyStatus returning 0 because a linked term is missing from the list becomes
            // 2, and the method returns false.
            pushPolicyStatus = (pushPolicyStatus == 1 ? 1 : 2);
            ToyLog.d("is Enable PushPolicy. pushPolicyStatus : " + pushPolicyStatus);
        }
        // True only when the policy is null or every linked term is agreed.
        return pushPolicyStatus != 2;
    }

    /**
     * True only when both collections are non-empty and every term id in the list is a key of the
     * map. An empty login list or an empty policy list gives false, which makes getPolicyStatus
     * report 0.
     */
    private boolean isAllIncludedTermsFromPolicy(HashMap<Integer, NXToyTerm> containsTermsListOfTermsMap, List<NXToyTerm> containsTermsListOfTermsList) {
        if (containsTermsListOfTermsMap.isEmpty() || containsTermsListOfTermsList.isEmpty()) {
            return false;
        }

        for (NXToyTerm item : containsTermsListOfTermsList) {
            if (!containsTermsListOfTermsMap.containsKey(item.termID)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells whether at least one of the policy's terms appears in termsList, the terms shown on
     * the current screen. For example, policy terms {3, 7} with displayed terms {7} give true. The
     * callers use this to leave a policy alone when none of its terms were presented.
     */
    private boolean isAddedTermsOfPolicy(List<NXToyTerm> termsList, List<NXToyTerm> policyTermsList) {

        if (policyTermsList.isEmpty()) {
            ToyLog.d("policyTermsList is empty");
            return false;
        }

        if (termsList.isEmpty()) {
            ToyLog.d("Policy DisplayTermsList is empty.");
            return false;
        }

        // The displayed terms are keyed by term id so that each policy term costs one lookup.
        Map<Integer, NXToyTerm> addedTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(termsList);
        for (NXToyTerm addedItem : policyTermsList) {
            if (addedTermsMap.containsKey(addedItem.termID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns, in the policy's own order, the sign-up term objects whose ids match the policy's
     * terms; ids missing from the sign-up list are skipped. The entries therefore carry the user's
     * isAgree values rather than the policy's copies. inPushPolicy must not be null because its
     * term list is read without a check.
     */
    @Override
    public List<NXToyTerm> getPolicyTermsListFromLoginTermsList(List<NXToyTerm> signUpTermsList, NXPPolicy inPushPolicy) {
        List<NXToyTerm> filteredResult = new ArrayList<>();

        HashMap<Integer, NXToyTerm> signUpTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(signUpTermsList);
        List<NXToyTerm> policyTermsList = inPushPolicy.getTermsList();

        for (NXToyTerm item : policyTermsList) {

            int policyTermsId = item.termID;
            // A policy term id absent from the sign-up map yields null here and is left out of the
            // result.
            NXToyTerm findTerms = signUpTermsMap.get(policyTermsId);

            if (findTerms == null) {
                ToyLog.d("Not exist in signUpTerm.  policyTermsId:" + policyTermsId);
                continue;
            }

            filteredResult.add(findTerms);
        }

        return filteredResult;
    }

    /**
     * Counts the filtered sign-up terms whose isAgree is 1. For example, policy terms 3, 7 and 9
     * matched against sign-up terms 3 (agreed) and 7 (not agreed) give a count of 1.
     */
    public int getAgreeTermsCountLinkedToPolicy(List<NXToyTerm> loginTerms, NXPPolicy inPushPolicy) {

        List<NXToyTerm> termsList = getPolicyTermsListFromLoginTermsList(loginTerms, inPushPolicy);
        int matchCount = 0;

        for (NXToyTerm item : termsList) {

            if (item.isAgree == 1) {
                matchCount++;

                ToyLog.d("Get agree terms. AgreeTermsId :" + item.termID + ", matchCount:" + matchCount);
            }
        }

        return matchCount;
    }

    /**
     * True only when the agreed count equals the number of policy terms, so a single missing or
     * unagreed term makes it false. In the example above 1 is not equal to 3, giving false. An
     * empty policy term list gives 0 == 0 and thus true.
     */
    private boolean isAlreadyAgreeAllTermsLinkedToPolicy(List<NXToyTerm> loginTerms, NXPPolicy inPushPolicy) {
        List<NXToyTerm> termsListLinkedToPolicy = inPushPolicy.getTermsList();
        int alreadyAgreeTermsCountLinkedToPolicy = getAgreeTermsCountLinkedToPolicy(loginTerms, inPushPolicy);

        ToyLog.d("alreadyAgreeTermsCountLinkedToPolicy:" + alreadyAgreeTermsCountLinkedToPolicy + ", termsListLinkedToPolicy.size:" + termsListLinkedToPolicy.size());
        return alreadyAgreeTermsCountLinkedToPolicy == termsListLinkedToPolicy.size();
    }

    // 반환값 - 0: 정책 약관이 로그인 약관에 모두 포함되지 않음, 1: 동의, 2: 비동의
    @Override
    public int getPolicyStatus(List<NXToyTerm> loginTerms, @NonNull NXPPolicy policy) {

        // Starts at 0, the value returned when some policy term is absent from the login terms.
        int returnMode = 0;
        List<NXToyTerm> policyTermsList = policy.getTermsList();
        // A policy with no linked terms counts as agreed (1), since there is nothing to agree to.
        if (policyTermsList.isEmpty()) {
            returnMode = 1;
            return returnMode;
        }

        HashMap<Integer, NXToyTerm> loginTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(loginTerms);

        // If any policy term id is missing from the login terms, or the login list is empty, the
        // result stays 0.
        if (!isAllIncludedTermsFromPolicy(loginTermsMap, policyTermsList)) {
            return returnMode;
        }

        // Stops at the first linked term the user has not agreed to and returns 2; otherwise every
        // pass sets 1. For example, terms 3 (agreed) then 7 (not agreed) move the mode from 1 to 2
        // and break.
        for (NXToyTerm item : policyTermsList) {
            final NXToyTerm findTerms = loginTermsMap.get(item.termID);
            if (findTerms != null && findTerms.isAgree != 1) {
                returnMode = 2;
                break;
            } else {
                returnMode = 1;
            }
        }

        return returnMode;
    }

    /**
     * Reports FAILED_GET_PHONE_NUMBER at once, with no prompt, when the isHpePlatform check is
     * true or the phone permission is not declared in the manifest.
     */
    private void collectionPhoneNumberIfAvailable(Activity activity, NPListener listener) {
        if (NXPGooglePlayGamesUtil.isHpePlatform(activity)) {
            ToyLog.dd("Not supported permission with GPG platform.(CollectionPhoneNumber)");
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
            }
            return;
        }

        // Android Q (API 29) and below read the number with READ_PHONE_STATE, and later versions
        // need READ_PHONE_NUMBERS; the same split is used throughout this class.
        String permission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ? "android.permission.READ_PHONE_STATE" : "android.permission.READ_PHONE_NUMBERS";
        if (!NUIRuntimePermission.INSTANCE.isPermissionFromManifest(activity, permission)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
            }
            return;
        }

        // The user id is read before any async step so that the preference flag below is cleared
        // for the same user who started the flow.
        final String userId = NXToySessionManager.getInstance().getSession().getUserId();
        // Handles the final outcome of the dialog and permission steps. A denial clears the stored
        // phone flag, deletes the phone policy with an empty number and then reports
        // PERMISSION_DENIED whatever the delete returned. An empty number clears the flag and
        // reports failure. Otherwise the number is uploaded with putPhoneNumberPolicy.
        final NPListener phoneNumberListener = result -> {
            ToyLog.d("collectPhoneNumber Result : " + result.toString());
            if (result.errorCode == NXToyErrorCode.PERMISSION_DENIED.getCode()) {
                ToyLog.d("Read phone state permission denied. errorText : " + result.errorText);
                NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(userId, false);
                deletePhoneNumberPolicy("", new NPListener() {
                    @Override
                    public void onResult(NXToyResult deleteResult) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), "", ""));
                        }
                    }
                });
                return;
            }

            // The cast depends on every non-denied result reaching this listener coming from
            // getPhoneNumberAfterGrantPermission, which builds an NXToyPhoneNumberResult for both
            // its found and not-found cases.
            String phoneNumber = ((NXToyPhoneNumberResult) result).result.phoneNumber;
            if (NXStringUtil.isNull(phoneNumber)) {
                ToyLog.d("Not found phone number. errorText : " + result.errorText);
                NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(userId, false);
                if (listener != null) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
                }
                return;
            }
            putPhoneNumberPolicy(phoneNumber, listener);
        };

        boolean hasGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, permission);
        boolean hasPhoneNumberFlag = NXToyCommonPreferenceController.getInstance().hasPhoneNumberFlag(userId);
        String devicePhoneNumber = hasGrantedPermission ? NXPTelephonyUtil.INSTANCE.getPhoneNumber(activity) : "";
        // Gives up without prompting only when the user has no stored phone flag and no number can
        // be read yet. For example, with the flag unset and the permission not granted the device
        // number is "", so the listener gets a failure and no dialog appears.
        if (!hasPhoneNumberFlag && NXStringUtil.isNull(devicePhoneNumber)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
            }
            return;
        }

        // A success from the notice dialog (the user agreed, or no rationale was needed) goes on
        // to the runtime permission request. Any other result takes the denied branch of
        // phoneNumberListener.
        showPermissionNoticeDialog(activity, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                phoneNumberListener.onResult(result);
                return;
            }
            getPhoneNumberAfterGrantPermission(activity, phoneNumberListener);
        });
    }

    /**
     * Neither a missing session nor an empty email id gets a callback; the method just logs and
     * returns, because the email requests below are fire-and-forget.
     */
    private void processSetupPolicyWithEmailCollection(List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayTermsList, NXPPolicy emailPolicy) {
        ToyLog.d("Setup policy() statusCode:{0:None, 1:Agree, 2:Disagree}. emailPolicyStatus:" + emailPolicy.getStatus()
                + ", signUpTermsList.size:" + signUpTermsList.size() + ", displayTermsList.size:" + displayTermsList.size());

        NXToySession session = NXToySessionManager.getInstance().getSession();
        if (session == null) {
            ToyLog.d("Email collection status : session is null");
            return;
        }

        String emailId = session.getEmailId();
        if (NXStringUtil.isNull(emailId)) {
            ToyLog.d("Email collection status : email is null or empty emailId :[" + NXStringUtil.getMaskedEmail(emailId) + "]");
            return;
        }

        List<NXToyTerm> policyTermsList = emailPolicy.getTermsList();
        // For a policy still unset (status 0) that either has no linked terms or whose linked
        // terms were all agreed at sign-up, the email is registered straight away, before the
        // displayed-terms check.
        if (emailPolicy.getStatus() == 0 && (policyTermsList.isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, emailPolicy))) {
            putEmailPolicy(emailId, result -> {
                ToyLog.d("Email policy result :  " + result);
            });
            return;
        }

        // Otherwise the policy is changed only when the current screen showed at least one of its
        // terms, so an unrelated terms screen leaves an existing setting as it is.
        if (!isAddedTermsOfPolicy(displayTermsList, policyTermsList)) {
            ToyLog.d("Not exist added terms list in email policy");
            return;
        }

        // Status 0 or 2 means not every linked term is agreed, so the email is removed from the
        // policy.
        if (getPolicyStatus(signUpTermsList, emailPolicy) != 1) {
            ToyLog.d("Email collection status : delete emailID : " + NXStringUtil.getMaskedEmail(emailId));
            deleteEmailPolicy(emailId, result -> {
            });
            return;
        }

        // Every linked term is agreed (status 1), so the email is registered.
        putEmailPolicy(emailId, result -> {
            ToyLog.d("Email policy result :  " + result);
        });
    }

    /**
     * Follows the same three-step decision as the email policy but switches the open API policy on
     * or off through setPolicyDirectly. The results are only logged and no caller callback exists.
     */
    private void processSetupPolicyWithNexonOpenApiEnable(Context context, List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayTermsList, NXPPolicy openApiPolicy) {
        NPNexonOpenApiPolicy nexonOpenApiPolicy = new NPNexonOpenApiPolicy();
        List<NXToyTerm> policyTermsList = openApiPolicy.getTermsList();
        if (openApiPolicy.getStatus() == 0 && (policyTermsList.isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, openApiPolicy))) {
            nexonOpenApiPolicy.setPolicyDirectly(context, true, result -> {
                ToyLog.d("NexonOpenApi policy enable result :  " + result);
            });
            return;
        }

        if (!isAddedTermsOfPolicy(displayTermsList, policyTermsList)) {
            ToyLog.d("Not exist added terms list in nexon open api policy");
            return;
        }

        if (getPolicyStatus(signUpTermsList, openApiPolicy) != 1) {
            ToyLog.d("Nexon Open API status : disable");
            nexonOpenApiPolicy.setPolicyDirectly(context, false, result -> {
                ToyLog.d("NexonOpenApi policy disable result :  " + result);
            });
            return;
        }

        nexonOpenApiPolicy.setPolicyDirectly(context, true, result -> {
            ToyLog.d("NexonOpenApi policy enable result :  " + result);
        });
    }

    /**
     * Follows the same decision steps as email and open API, but here every path calls listener
     * exactly once, so it must not be null; setAllEnabledPolicy passes a no-op listener for that
     * reason.
     */
    private void processSetupPolicyWithPhoneNumberCollection(Activity activity, List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayTermsList, NXPPolicy phoneNumberPolicy, NPListener listener) {
        if (phoneNumberPolicy.getStatus() == 0
                && (phoneNumberPolicy.getTermsList().isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, phoneNumberPolicy))) {
            collectionPhoneNumberIfAvailable(activity, result -> {
                ToyLog.d("Phone number policy result : " + result);
                listener.onResult(result);
            });
            return;
        }

        // Code 0 is reported when nothing needs to change, so the caller still receives a success.
        NXToyResult successResult = new NXToyResult(0, "", "");
        if (!isAddedTermsOfPolicy(displayTermsList, phoneNumberPolicy.getTermsList())) {
            ToyLog.d("Not exist added terms list in phone number policy");
            listener.onResult(successResult);
            return;
        }

        // The user has not agreed to every linked term. Without the phone permission the device
        // number cannot be read for the delete request, so success is reported and nothing is
        // sent.
        if (getPolicyStatus(signUpTermsList, phoneNumberPolicy) != 1) {
            NUIRuntimePermission runtimePermission = NUIRuntimePermission.INSTANCE;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                    ? !runtimePermission.checkGrantedPermission(activity, "android.permission.READ_PHONE_STATE")
                    : !runtimePermission.checkGrantedPermission(activity, "android.permission.READ_PHONE_NUMBERS")) {
                ToyLog.d("Phone number collection status : not used permission");
                listener.onResult(successResult);
                return;
            }
            // Deletes the phone policy using the number currently readable from the device.
            deletePhoneNumberPolicy(NXPTelephonyUtil.INSTANCE.getPhoneNumber(activity), result -> {
                ToyLog.d("deletePhoneNumber");
                listener.onResult(result);
            });
            return;
        }

        // All linked terms are agreed (status 1), so the number is collected, which may show the
        // notice dialog and the permission request.
        collectionPhoneNumberIfAvailable(activity, result -> {
            ToyLog.dd("Phone number policy result : " + result);
            listener.onResult(result);
        });
    }

    /**
     * Reads the current push settings through NUIPush, then pushPolicyListener merges in the ad
     * (type 4) and night (type 5) decisions and writes the result back with setPushPolicy. Either
     * policy may be null, and nothing is reported to a caller.
     */
    private void processSetupPolicyWithPushReceiveAgreement(Activity activity, List<NXToyTerm> agreeTermsList, List<NXToyTerm> displayTermsList, NXPPolicy adPushPolicy, NXPPolicy nightPushPolicy) {
        final NPListener pushPolicyListener = result -> {
            ToyLog.d("in Get push policy Listener. agreeTermsList:" + agreeTermsList + ", adPushPolicy:" + adPushPolicy
                    + ", nightPushPolicy:" + nightPushPolicy);
            // Both flags are worked out before branching; a null policy yields true here and is
            // only overridden in the Korea-locale cases below.
            boolean enableAdPush = isEnabledPushPolicy(agreeTermsList, adPushPolicy);
            boolean enableNightPush = isEnabledPushPolicy(agreeTermsList, nightPushPolicy);
            NPPushPolicies pushPolicies;
            // On a successful read only the flags whose policy terms were shown on this screen are
            // replaced; every other server setting is sent back unchanged.
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                pushPolicies = ((NXToyGetPushPolicyResult) result).result.policies;
                if (adPushPolicy != null && isAddedTermsOfPolicy(displayTermsList, adPushPolicy.getTermsList())) {
                    pushPolicies.setEnableAdPolicy(enableAdPush);
                }
                if (nightPushPolicy != null && isAddedTermsOfPolicy(displayTermsList, nightPushPolicy.getTermsList())) {
                    pushPolicies.setEnableNightPolicy(enableNightPush);
                }
            } else {
                // Any error other than NotRegisteredNpsn ends the flow without writing push
                // settings.
                if (result.errorCode != NUIPushErrorCode.NotRegisteredNpsn.getValue()) {
                    return;
                }
                // With no push registration yet, a fresh settings object is built from the term
                // states alone. With a Korea locale a missing ad policy turns both flags off, and
                // a missing night policy turns the night flag off. Outside Korea a missing policy
                // leaves its flag true.
                pushPolicies = new NPPushPolicies();
                if (adPushPolicy == null) {
                    if (NXToyLocaleManager.getInstance().getCountry() == NXPLocale.COUNTRY.Korea) {
                        enableNightPush = false;
                        enableAdPush = false;
                    }
                } else if (nightPushPolicy == null && NXToyLocaleManager.getInstance().getCountry() == NXPLocale.COUNTRY.Korea) {
                    enableNightPush = false;
                }
                pushPolicies.setEnableAdPolicy(enableAdPush);
                // 야간 푸시는 광고 푸시가 허용된 경우에만 허용한다.
                pushPolicies.setEnableNightPolicy(enableAdPush && enableNightPush);
            }
            ToyLog.d("Set push policy. pushPolicies : " + pushPolicies.toString());
            setPushPolicy(activity, pushPolicies, setResult -> ToyLog.d("setPushPolicy result :  " + setResult.toString()));
        };

        // Adapts the Kotlin callback to the listener. An error becomes an NXToyResult, and success
        // policies are converted from the NUI type to the NP type by serialising to a string and
        // parsing it back.
        NUIPush.Companion.getInstance().getPolicy(activity, (error, pushPolicies) -> {
            if (error != null) {
                pushPolicyListener.onResult(new NXToyResult(error.getCode(), error.getMessage(), error.getDetail()));
                return Unit.INSTANCE;
            }
            NXToyGetPushPolicyResult result = new NXToyGetPushPolicyResult();
            result.requestTag = NXToyRequestTag.GetPushPolicy.getValue();
            result.result.policies = NPPushPolicies.from(pushPolicies.toString());
            pushPolicyListener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    /**
     * Fetches the policy list and applies every known policy type. signUpTerms serves as the
     * agreement state and loginTerms as the displayed terms in every helper call. The listener's
     * result comes only from the phone-number branch, or is an immediate success when no phone
     * policy exists.
     */
    public void setAllEnabledPolicy(final Activity activity, final List<NXToyTerm> signUpTerms, final List<NXToyTerm> loginTerms, final NPListener listener) {
        getPolicyListV2(activity, result -> {
            ToyLog.d("setAllEnabledPolicy : " + result);
            // The response is cast before its error code is checked, so the request must always
            // answer with an NXToyGetPolicyListResult.
            NXToyGetPolicyListResult policyListResult = (NXToyGetPolicyListResult) result;
            if (policyListResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXPPolicy pushOptionPolicy = null;
                NXPPolicy nightPushPolicy = null;
                NXPPolicy emailPolicy = null;
                NXPPolicy nexonOpenApiPolicy = null;
                NXPPolicy phoneNumberPolicy = null;
                // Keeps the last policy seen for each of types 1, 2, 4, 5 and 6; other types are
                // ignored, and a repeated type overwrites the earlier one.
                for (NXPPolicy policy : policyListResult.result.policyList) {
                    switch (policy.getType()) {
                        case 1:
                            phoneNumberPolicy = policy;
                            break;
                        case 2:
                            emailPolicy = policy;
                            break;
                        case 4:
                            pushOptionPolicy = policy;
                            break;
                        case 5:
                            nightPushPolicy = policy;
                            break;
                        case 6:
                            nexonOpenApiPolicy = policy;
                            break;
                    }
                }
                // Runs even when both push policies are null, because isEnabledPushPolicy and the
                // NotRegisteredNpsn branch have rules for missing policies.
                processSetupPolicyWithPushReceiveAgreement(activity, signUpTerms, loginTerms, pushOptionPolicy, nightPushPolicy);

                if (emailPolicy != null) {
                    processSetupPolicyWithEmailCollection(signUpTerms, loginTerms, emailPolicy);
                }

                if (nexonOpenApiPolicy != null) {
                    processSetupPolicyWithNexonOpenApiEnable(activity, signUpTerms, loginTerms, nexonOpenApiPolicy);
                }

                if (phoneNumberPolicy != null) {
                    // The phone branch calls its listener on every path without a null check, so a
                    // no-op listener replaces a null one.
                    processSetupPolicyWithPhoneNumberCollection(activity, signUpTerms, loginTerms, phoneNumberPolicy, listener != null ? listener : ignored -> { });
                } else {
                    if (listener != null) {
                        listener.onResult(new NXToyResult(0, "", ""));
                    }
                }

            } else {
                // A failed policy-list request is passed to the caller unchanged, and no policy is
                // touched.
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Switches the type-1 policy on or off on the user's request, fetching a fresh policy list
     * first. It may show a terms dialog, the notice dialog and the permission request, and the
     * listener receives exactly one result.
     */
    public void setAdMessagePolicy(@NonNull final Activity activity, final boolean enable, @NonNull final NPListener listener) {
        // getSession is used without a null check, so a session object must exist even when no
        // user is logged in.
        if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(NXToySessionManager.getInstance().getSession().getType()) == NXToyLoginType.LoginTypeNotLogined) {
            listener.onResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user."));
            return;
        }

        getPolicyListV2(activity, result -> {
            // A failed list request is passed on with its original code, text and detail.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(new NXToyResult(result.errorCode, result.errorText, result.errorDetail));
                return;
            }

            final NXToyGetPolicyListResult adMessagePolicyResult = (NXToyGetPolicyListResult) result;
            final List<NXPPolicy> policyList = adMessagePolicyResult.result.policyList;
            if (policyList == null || policyList.isEmpty()) {
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode(), "The policy setting is not found."));
                return;
            }

            NXPPolicy getPolicy = null;
            // Only the first policy of type 1 in the list is used.
            for (NXPPolicy policy : policyList) {
                if (policy.getType() == 1) {
                    getPolicy = policy;
                    break;
                }
            }

            if (getPolicy == null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.getCode(), "The Advertisement text message setting for the policy setting is not found."));
                return;
            }

            final NXPPolicy adMessagePolicy = getPolicy;

            // A request that matches the current state is answered with a default success and no
            // server call: enabling when status is 1, or disabling when status is 0 or 2. What
            // remains is disabling from 1 or enabling from 0 or 2.
            if (adMessagePolicy.getStatus() == 1 && enable) {
                listener.onResult(new NXToyResult());
                return;
            } else if ((adMessagePolicy.getStatus() == 2 ||
                    adMessagePolicy.getStatus() == 0) && !enable) {
                listener.onResult(new NXToyResult());
                return;
            }

            final NXPTermsManager termsManager = NXPTermsManager.getInstance();
            final List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();

            // The status is worked out against the stored login terms, not against the server's
            // status field; 0 means some linked term was never presented to this user, so the
            // setting is refused.
            final int policyStatus = getPolicyStatus(loginTermsList, adMessagePolicy);
            final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

            if (policyStatus == 0) {
                listener.onResult(
                    new NXToyResult(
                        NXToyErrorCode.CODE_POLICY_NONRECIPIENT_USER.getCode(),
                        localeManager.getString(R.string.npres_policy_terms_not_using_msg)
                    )
                );
                return;
            }

            NUIRuntimePermission runtimePermission = NUIRuntimePermission.INSTANCE;
            // The permission is checked once here and captured, so the callbacks below act on its
            // state at this moment.
            final boolean hasGrantedPermission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                    ? runtimePermission.checkGrantedPermission(activity.getApplicationContext(), "android.permission.READ_PHONE_STATE")
                    : runtimePermission.checkGrantedPermission(activity.getApplicationContext(), "android.permission.READ_PHONE_NUMBERS");

            // Maps any failure of the final put or delete request to the localized SMS error text
            // while keeping the server's error code.
            final NPListener policySettingResultListener = new NPListener() {
                @Override
                public void onResult(@NonNull NXToyResult result) {
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        listener.onResult(new NXToyResult(result.errorCode, localeManager.getString(R.string.npres_push_sms_error)));
                        return;
                    }

                    listener.onResult(new NXToyResult());
                }
            };

            // After a number is obtained, a failure clears the user's phone flag and reports the
            // not-using message. A success deletes the policy when it is currently on (status 1)
            // and puts it otherwise, using the number from the result.
            final NPListener phoneNumberResultListener = new NPListener() {
                @Override
                public void onResult(@NonNull NXToyResult result) {
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        listener.onResult(new NXToyResult(result.errorCode, localeManager.getString(R.string.npres_phone_number_not_using_msg)));
                        NXToyCommonPreferenceController.getInstance()
                                .setPhoneNumberFlag(NXToySessionManager.getInstance().getSession().getUserId(), false);
                        return;
                    }

                    NXToyPhoneNumberResult phoneNumberResult = (NXToyPhoneNumberResult) result;
                    if (adMessagePolicy.getStatus() == 1) {
                        getInstance().deletePhoneNumberPolicy(phoneNumberResult.result.phoneNumber, policySettingResultListener);
                    } else {
                        getInstance().putPhoneNumberPolicy(phoneNumberResult.result.phoneNumber, policySettingResultListener);
                    }
                }
            };

            // Runs after the notice dialog. A refusal goes to phoneNumberResultListener, so it
            // also clears the phone flag, and an acceptance proceeds to the runtime permission
            // request.
            final NPListener requestPhoneNumberListener = new NPListener() {
                @Override
                public void onResult(@NonNull NXToyResult result) {
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        phoneNumberResultListener.onResult(result);
                        return;
                    }
                    getInstance().getPhoneNumberAfterGrantPermission(activity, phoneNumberResultListener);
                }
            };

            // Replaces the policy's term list with the user's matching login terms so that the
            // agreement dialog shows the user's own entries and agreement states. This changes the
            // policy object taken from the response.
            adMessagePolicy.setTermsList(getInstance().getPolicyTermsListFromLoginTermsList(loginTermsList, adMessagePolicy));
            // Status 2 means some linked term is disagreed, so the user must agree through the
            // terms dialog before the number is read; a failed or declined dialog ends with the
            // SMS error text.
            if (policyStatus == 2) {
                termsManager.showTermsAgreementFromPolicyDialog(activity, adMessagePolicy.getTermsList(), loginTermsList, new NPListener() {
                    @Override
                    public void onResult(@NonNull NXToyResult result) {
                        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            listener.onResult(new NXToyResult(result.errorCode, localeManager.getString(R.string.npres_push_sms_error)));
                            return;
                        }

                        if (!hasGrantedPermission) {
                            getInstance().showPermissionNoticeDialog(activity, requestPhoneNumberListener);
                            return;
                        }
                        getInstance().getPhoneNumberAfterGrantPermission(activity, phoneNumberResultListener);
                    }
                });

                return;
            }

            // Status 1 skips the terms dialog; without the permission the notice dialog and the
            // permission request come next.
            if (!hasGrantedPermission) {
                getInstance().showPermissionNoticeDialog(activity, requestPhoneNumberListener);
                return;
            }

            // With the permission already granted the number is read directly, and an empty number
            // ends the flow with FAILED_GET_PHONE_NUMBER.
            String phoneNumber = NXPTelephonyUtil.INSTANCE.getPhoneNumber(activity);
            if (NXStringUtil.isNull(phoneNumber)) {
                listener.onResult(
                    new NXToyResult(
                        NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(),
                        localeManager.getString(R.string.npres_phone_number_not_using_msg)
                    )
                );
                return;
            }

            // Same put or delete choice as in phoneNumberResultListener, except that the number is
            // read from the device again instead of taken from a result.
            if (adMessagePolicy.getStatus() == 1) {
                getInstance().deletePhoneNumberPolicy(NXPTelephonyUtil.INSTANCE.getPhoneNumber(activity), policySettingResultListener);
            } else {
                getInstance().putPhoneNumberPolicy(NXPTelephonyUtil.INSTANCE.getPhoneNumber(activity), policySettingResultListener);
            }
        });
    }

    /**
     * 개인정보 수집 정책을 해제합니다.
     *
     * @param phoneNumber 휴대폰 번호
     * @param listener    정책을 해제한 결과를 받습니다.
     */
    public void deletePhoneNumberPolicy(final String phoneNumber, final NPListener listener) {
        // All work is done by a new policy implementation object, and the listener receives its
        // result as is.
        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
        phoneNumberPolicy.deletePolicy(phoneNumber, listener);
    }

    /**
     * 개인정보 수집 정책을 설정합니다.
     *
     * @param phoneNumber 휴대폰 번호
     * @param listener    정책을 설정한 결과를 받습니다.
     */
    public void putPhoneNumberPolicy(final String phoneNumber, final NPListener listener) {
        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
        phoneNumberPolicy.putPolicy(phoneNumber, listener);
    }

    public void deleteEmailPolicy(String emailId, @Nullable NPListener listener) {
        ToyLog.d("EmailPolicy V2(Delete)");
        // A new email policy object is made for each request, and the listener may be null, as the
        // annotation allows.
        new NXPEmailPolicyImplV2().deletePolicy(emailId, listener);
    }

    public void putEmailPolicy(String emailId, NPListener listener) {
        ToyLog.d("EmailPolicy V2(Put)");
        new NXPEmailPolicyImplV2().putPolicy(emailId, listener);
    }

    public void getEmailPolicy(Activity activity, NPListener listener) {
        ToyLog.d("EmailPolicy V2(Get)");
        // A null activity returns without calling the listener, so the caller gets no result in
        // that case.
        if (activity == null) {
            return;
        }
        new NXPEmailPolicyImplV2().getPolicy(activity.getApplicationContext(), listener);
    }

    /**
     * 친구초대 정산을 설정한다.
     *
     * @param context
     * @param friendPhoneNumber
     * @param listener          정책 설정 결과를 받는다.
     */
    @Deprecated
    public void putFundsSettlementPolicy(final Context context, final String friendPhoneNumber, final NPListener listener) {
        // The wrapper lets callers pass a null listener; the result is forwarded unchanged when
        // one is given.
        NXPFundsSettlementPolicy fundsSettlementPolicy = createFundsSettlementPolicy();
        fundsSettlementPolicy.putPolicy(context, friendPhoneNumber, new NPListener() {
            @Override
            public void onResult(@NonNull NXToyResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * 개인정보 수집 정책을 조회한다.
     *
     * @param activity
     * @param listener 개인정보수집 정책 조회 결과를 받는다.
     */
    public void getPhoneNumberPolicy(Activity activity, String phoneNumber, final NPListener listener) {
        // The number is passed in by the caller; getSmsEnabled reads it from the device before
        // calling here.
        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
        phoneNumberPolicy.getPolicy(activity, phoneNumber, listener);
    }

    /**
     * Requests the phone permission without a rationale and reports one result. If the first grant
     * result is not denied (-1), the number is read; a non-empty number gives an
     * NXToyPhoneNumberResult with code 0, and an empty one gives FAILED_GET_PHONE_NUMBER. Denial,
     * or an empty grant array, gives PERMISSION_DENIED.
     */
    public void getPhoneNumberAfterGrantPermission(Activity activity, NPListener listener) {
        String[] permissions = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ? new String[]{"android.permission.READ_PHONE_STATE"}
                : new String[]{"android.permission.READ_PHONE_NUMBERS"};
        int requestCode = NUIPermissionRequestCodes.REQUEST_PHONE_NUMBER_PERMISSION.getCode();
        NUIRuntimePermission runtimePermission = NUIRuntimePermission.INSTANCE;
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        // Only grantResults[0] is checked because exactly one permission is requested.
        runtimePermission.requestPermissionsWithoutExplanation(activity, permissions, requestCode, (code, requestedPermissions, grantResults) -> {
            // -1: PackageManager.PERMISSION_DENIED
            if (grantResults.length >= 1 && grantResults[0] != -1) {
                String phoneNumber = NXPTelephonyUtil.INSTANCE.getPhoneNumber(activity);
                // The success result is built before the number is checked and is used only when
                // the number is non-empty.
                NXToyPhoneNumberResult phoneNumberResult = new NXToyPhoneNumberResult(0, "success", "");
                phoneNumberResult.result.phoneNumber = phoneNumber;
                if (NXStringUtil.isNull(phoneNumber)) {
                    if (listener != null) {
                        listener.onResult(new NXToyPhoneNumberResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(),
                                "Not found phone number", ""));
                    }
                    return Unit.INSTANCE;
                }
                if (listener != null) {
                    listener.onResult(phoneNumberResult);
                }
                return Unit.INSTANCE;
            }

            // Both the text and the detail of the denied result carry the same localized denial
            // message.
            NXToyResult deniedResult = new NXToyResult();
            deniedResult.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
            deniedResult.errorText = localeManager.getString(R.string.npres_runtime_permission_denied_msg);
            deniedResult.errorDetail = localeManager.getString(R.string.npres_runtime_permission_denied_msg);
            ToyLog.d("failed to get permission. " + deniedResult);
            if (listener != null) {
                listener.onResult(deniedResult);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Sends the policy-list request with the SIM's mobile country and network codes as integers; a
     * null code becomes 0.
     */
    public void getPolicyListV2(@NonNull Context context, @NonNull NPListener listener) {
        String mcc = NXPTelephonyUtil.INSTANCE.getMcc(context);
        String mnc = NXPTelephonyUtil.INSTANCE.getMnc(context);
        int mccValue;
        int mncValue;
        // One try covers both parses, so a failure in either sets both to 0. For example, mcc
        // "450" with mnc "" throws on the empty mnc, and the request goes out with 0 and 0.
        try {
            mccValue = mcc == null ? 0 : Integer.parseInt(mcc);
            mncValue = mnc == null ? 0 : Integer.parseInt(mnc);
        } catch (Exception e) {
            mccValue = 0;
            mncValue = 0;
        }
        NXToyGetPolicyListRequest request = new NXToyGetPolicyListRequest(mccValue, mncValue);
        // The server response reaches the listener unchanged, including failures.
        NXToyRequestPostman.getInstance().postRequest(request, listener::onResult);
    }

    /**
     * 개인정보 수집 동의 여부를 조회한다.
     *
     * @param activity 호출하는 화면
     * @param listener 개인정보수집 동의 여부 결과를 반환합니다.
     */
    public void getSmsEnabled(Activity activity, NPListener listener) {

        // The result is prefilled as success with isEnable false, which is the answer for every
        // case that does not reach the server.
        NXToyGetSmsEnabledResult result = new NXToyGetSmsEnabledResult(0, "", "");
        result.requestTag = NXToyRequestTag.GetSmsEnabled.getValue();
        result.result.isEnable = false;

        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        // Outside the Korea locale no query is made, and the listener gets success with isEnable
        // false.
        if (localeManager.getCountry() != NXPLocale.COUNTRY.Korea) {
            if (listener != null) {
                listener.onResult(result);
            }
            return;
        }

        NUIRuntimePermission runtimePermission = NUIRuntimePermission.INSTANCE;
        // Without the phone permission the device number cannot be read, so PERMISSION_DENIED is
        // returned with isEnable still false.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                ? !runtimePermission.checkGrantedPermission(activity, "android.permission.READ_PHONE_STATE")
                : !runtimePermission.checkGrantedPermission(activity, "android.permission.READ_PHONE_NUMBERS")) {
            if (listener != null) {
                result.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                result.errorText = localeManager.getString(R.string.npres_runtime_permission_denied_common_msg);
                listener.onResult(result);
            }
            return;
        }

        // The prefilled result is filled in place from the response's error fields; on success
        // isEnable is true only when isSubscription equals 1.
        getPhoneNumberPolicy(activity, NXPTelephonyUtil.INSTANCE.getPhoneNumber(activity), new NPListener() {
            @Override
            public void onResult(@NonNull NXToyResult response) {
                result.errorCode = response.errorCode;
                result.errorText = response.errorText;
                result.errorDetail = response.errorDetail;

                if (response.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyPhoneNumberPolicyResult getPhoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult) response;
                    result.result.isEnable = getPhoneNumberPolicyResult.result.isSubscription == 1;
                }

                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * 푸시 정책을 설정 API
     *
     * @param context
     * @param nxPushPolicies
     * @param listener
     */
    public void setPushPolicy(Context context, NPPushPolicies nxPushPolicies, NPListener listener) {

        // A null settings object is rejected with ParameterInvalid, using its message as both text
        // and detail.
        if (nxPushPolicies == null) {
            NUIPushErrorCode errorCode = NUIPushErrorCode.ParameterInvalid;

            NXToyResult toyResult = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), NXToyRequestTag.SetPushPolicy.getValue());
            if (listener != null) {
                listener.onResult(toyResult);
            }
            return;
        }

        // Uses getValidSession, unlike the other methods here, so any session that check rejects
        // is treated as not logged in.
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            NXToyResult toyResult = new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user", "not logged in user", NXToyRequestTag.SetPushPolicy.getValue());
            if (listener != null) {
                listener.onResult(toyResult);
            }
            return;
        }

        // The NP settings are converted to the NUI type by serialising them to a string and
        // parsing that back.
        NUIPushPolicies nuiPushPolicies = NUIPushPolicies.from(nxPushPolicies.toString());

        NUIPush.Companion.getInstance().setPolicy(context, nuiPushPolicies, error -> {
            // After a successful write with at least one game policy, sends a TOY_AppPushChange
            // log with the service id and, per game policy, its key, flag, name and a JSON string
            // of its category id and title.
            if (error.getCode() == NXToyErrorCode.SUCCESS.getCode() && !nxPushPolicies.getGamePolicyList().isEmpty()) {
                List<Map<String, String>> gamePolicyList = new ArrayList<>();
                for (NPPushPolicy pp : nxPushPolicies.getGamePolicyList()) {
                    Map<String, String> gamePolicyEntry = new HashMap<>();
                    String policyKey = pp.getKey();
                    String enable = Boolean.toString(pp.getEnable());
                    String name = pp.getName();

                    gamePolicyEntry.put("apppushpolicykey", policyKey);
                    gamePolicyEntry.put("apppushflag", enable);
                    gamePolicyEntry.put("apppushpolicyname", name);

                    Map<String, Object> categoryEntry = new HashMap<>();
                    categoryEntry.put("apppushpolicycategoryid", pp.getCategory().categoryId);
                    categoryEntry.put("apppushpolicytitle", pp.getCategory().title);

                    gamePolicyEntry.put("apppushpolicycategory", NXPJsonUtil.INSTANCE.toJsonString(categoryEntry));
                    gamePolicyList.add(gamePolicyEntry);
                }

                final Map<String, Object> pushData = new HashMap<>();
                pushData.put("toyserviceid", NXPApplicationConfigManager.getInstance().getServiceId());
                pushData.put("apppushpolicyarray", gamePolicyList);

                NXPNXLog.INSTANCE.sendNXLog(
                        "TOY_AppPushChange",
                        NXJsonUtil.toJsonString(pushData)
                );
            }
            // The callback's error object is passed on every time, success included, and its code
            // becomes the result code, tagged SetPushPolicy.
            if (listener != null) listener.onResult(new NXToyResult(error.getCode(), error.getMessage(), error.getDetail(), NXToyRequestTag.SetPushPolicy.getValue()));
            return Unit.INSTANCE;
        });
    }

    /**
     * 푸시 정책을 조회 API
     *
     * @param context
     * @param listener
     */
    public void getPushPolicy(Context context, final NPListener listener) {
        // The session is read without a null check, and only the not-logged-in type is rejected
        // here.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        if (session.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
            if (listener != null) {
                listener.onResult(new NXToyGetPushPolicyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user", "not logged in user"));
            }
            return;
        }

        NUIPush.Companion.getInstance().getPolicy(context, (error, pushPolicies) -> {
            if (error != null) {
                NXToyGetPushPolicyResult result;
                // NotRegisteredNpsn is reported as success with ad and night push both off, not as
                // an error.
                if (error.getCode() == NUIPushErrorCode.NotRegisteredNpsn.getValue()) {
                    result = new NXToyGetPushPolicyResult();

                    NPPushPolicies nxPushPolicies = new NPPushPolicies();
                    nxPushPolicies.setEnableAdPolicy(false);
                    nxPushPolicies.setEnableNightPolicy(false);
                    result.result.policies = nxPushPolicies;
                } else {
                    // Every other error is passed on with its code, message and detail.
                    result = new NXToyGetPushPolicyResult(error.getCode(), error.getMessage(), error.getDetail());
                }

                if (listener != null) {
                    listener.onResult(result);
                }
                return Unit.INSTANCE;
            }

            if (listener != null) {
                NXToyGetPushPolicyResult result = new NXToyGetPushPolicyResult();
                // Success converts the NUI settings to the NP type through their string form.
                result.result.policies = NPPushPolicies.from(pushPolicies.toString());
                listener.onResult(result);
            }

            return Unit.INSTANCE;
        });
    }

    /**
     * Reads the first type-1 policy from a fresh list and reports its title as name and enable as
     * true only when status is 1. A failed request, an empty list or a missing type-1 policy each
     * give a distinct error.
     */
    public void getAdMessagePolicy(@NonNull Context context, @NonNull final NXPGetAdMessagePolicyListener listener) {
        if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(NXToySessionManager.getInstance().getSession().getType()) == NXToyLoginType.LoginTypeNotLogined) {
            listener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user."));
            return;
        }

        getPolicyListV2(context, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(new NXPGetAdMessagePolicyResult(result.errorCode, result.errorText, result.errorDetail));
                return;
            }

            NXToyGetPolicyListResult getPolicyListResult = (NXToyGetPolicyListResult) result;

            if (getPolicyListResult.result.policyList == null || getPolicyListResult.result.policyList.isEmpty()) {
                listener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode(), "The policy setting is not found."));
                return;
            }

            // policy type 1 이 광고성 문자 정책이다.
            for (NXPPolicy policy : getPolicyListResult.result.policyList) {
                if (policy.getType() == 1) {
                    NXPGetAdMessagePolicyResult getAdMessagePolicyResult = new NXPGetAdMessagePolicyResult();
                    getAdMessagePolicyResult.result.name = policy.getTitle();
                    getAdMessagePolicyResult.result.enable = policy.getStatus() == 1;

                    listener.onResult(getAdMessagePolicyResult);
                    return;
                }
            }
            listener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.getCode(), "The Advertisement text message setting for the policy setting is not found."));
        });
    }

    /**
     * Every outcome, errors and dialog results included, passes through
     * makeFundsSettlementPolicyResult so that the listener always receives the phone numbers and
     * invitation code in the result's item fields.
     */
    @Deprecated
    public void showFundsSettlement(final Activity activity, final String originPhoneNumber, final String addFriendPhoneNumber, final String invitationCode, final NPListener listener) {

        if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(NXToySessionManager.getInstance().getSession().getType()) == NXToyLoginType.LoginTypeNotLogined) {
            if (listener != null) {
                String errorMessage = NXToyLocaleManager.getInstance().getString(R.string.npres_get_userinfo_fail);
                NXToyResult result = new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errorMessage, "");
                listener.onResult(makeFundsSettlementPolicyResult(result, originPhoneNumber, addFriendPhoneNumber, invitationCode));
            }
            return;
        }

        // Shared by both dialogs below so that their results are wrapped the same way before
        // reaching the listener.
        final NPListener fundsSettlementCallback = new NPListener() {
            @Override
            public void onResult(@NonNull NXToyResult result) {
                if (listener != null) {
                    listener.onResult(makeFundsSettlementPolicyResult(result, originPhoneNumber, addFriendPhoneNumber, invitationCode));
                }
            }
        };

        NXPFundsSettlementPolicy fundsSettlementPolicy = createFundsSettlementPolicy();
        fundsSettlementPolicy.getPolicy(activity, new NPListener() {
            @Override
            public void onResult(@NonNull NXToyResult result) {
                NXToyFundsSettlementPolicyResult fundsSettlementResult = makeFundsSettlementPolicyResult(result, originPhoneNumber, addFriendPhoneNumber, invitationCode);
                // A failed policy request is passed on once it has been wrapped with the item
                // fields.
                if (fundsSettlementResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("Method Name : showFundsSettlement : error result : "+fundsSettlementResult);
                    if (listener != null) {
                        listener.onResult(fundsSettlementResult);
                    }
                    return;
                }

                NXPPolicy policy = fundsSettlementResult.result.policy;
                // A successful response without a policy is returned as is, without a dialog.
                if (policy == null) {
                    if (listener != null) {
                        listener.onResult(fundsSettlementResult);
                    }
                    return;
                }

                // Status 1 shows the confirm dialog, where both closing and confirming forward
                // their result. Status 2 shows the settlement dialog with the policy terms. Any
                // other status returns the result without UI.
                if (policy.getStatus() == 1) {
                    NPFundsSettlementItemConfirmDialog dialog = NPFundsSettlementItemConfirmDialog.newInstance(activity, originPhoneNumber, addFriendPhoneNumber);
                    dialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
                        @Override
                        public void onClose(NXToyResult result) {
                            if (fundsSettlementCallback != null){
                                fundsSettlementCallback.onResult(result);
                            }
                        }

                        @Override
                        public void onConfirm(NXToyResult result) {
                            if (fundsSettlementCallback != null){
                                fundsSettlementCallback.onResult(result);
                            }
                        }
                    });
                    dialog.setPolicyTerms(policy.getTermsList());
                    dialog.showDialog(activity, "NPFundsSettlementItemConfirmDialog");

                } else if (policy.getStatus() == 2) {
                    NPFundsSettlementDialog dialog = NPFundsSettlementDialog.newInsatnce(activity, originPhoneNumber, addFriendPhoneNumber);
                    dialog.setResultListener(fundsSettlementCallback);
                    dialog.setPolicyTerms(policy.getTermsList());
                    dialog.showDialog(activity, "NPFundsSettlementDialog");

                } else {
                    if (listener != null) {
                        listener.onResult(fundsSettlementResult);
                    }
                }
            }
        });
    }

    /**
     * Version of the settlement flow for a list of friend numbers. A status-0 policy returns the
     * plain result without UI, and statuses 1 and 2 are both handed to NUIFundsSettlement, whose
     * result is passed on unchanged.
     */
    public void showFundsSettlement(final Activity activity, final String originPhoneNumber, final List<String> friendPhoneNumberList, final String invitationCode, final NPListener listener) {
        if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(NXToySessionManager.getInstance().getSession().getType()) == NXToyLoginType.LoginTypeNotLogined) {
            if (listener != null) {
                String errorMessage = NXToyLocaleManager.getInstance().getString(R.string.npres_get_userinfo_fail);
                listener.onResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errorMessage, ""));
            }
            return;
        }

        NXPFundsSettlementPolicy fundsSettlementPolicy = createFundsSettlementPolicy();
        fundsSettlementPolicy.getPolicy(activity, new NPListener() {
            @Override
            public void onResult(@NonNull NXToyResult result) {
                // The response is copied into a plain NXToyResult, so the listener receives only
                // code, text and detail, not the policy.
                NXToyResult toyResult = new NXToyResult(result.errorCode, result.errorText, result.errorDetail);
                // The cast and the later policy.getStatus call assume a funds-settlement result
                // with a non-null policy whenever the code is success.
                NXPPolicy policy = ((NXToyFundsSettlementPolicyResult) result).result.policy;
                if (toyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("Method Name : showFundsSettlement : error result : " + toyResult);
                    if (listener != null) {
                        listener.onResult(toyResult);
                    }
                    return;
                }

                if (policy.getStatus() == 0) {
                    if (listener != null) {
                        listener.onResult(toyResult);
                    }
                    return;
                }

                new NUIFundsSettlement().showFundsSettlement(activity, policy, originPhoneNumber, friendPhoneNumberList, invitationCode, settlementResult -> {
                    if (listener != null) {
                        listener.onResult(settlementResult);
                    }
                    // Returning null satisfies the Kotlin Unit-returning callback when it is
                    // called from Java.
                    return null;
                });
            }
        });
    }

    /**
     * 결과를 친구초대 정산 정책 결과로 만들고 아이템 정보를 채운다.
     *
     * @param result
     * @param originPhoneNumber
     * @param addFriendPhoneNumber
     * @param invitationCode
     * @return
     */
    private NXToyFundsSettlementPolicyResult makeFundsSettlementPolicyResult(NXToyResult result, String originPhoneNumber, String addFriendPhoneNumber, String invitationCode) {
        // Reuses the incoming object when it already has the funds-settlement type, changing it in
        // place; otherwise it copies code, text and detail into a new one.
        NXToyFundsSettlementPolicyResult funds;
        if (result instanceof NXToyFundsSettlementPolicyResult) {
            funds = (NXToyFundsSettlementPolicyResult) result;
        } else {
            funds = new NXToyFundsSettlementPolicyResult();
            funds.errorCode = result.errorCode;
            funds.errorText = result.errorText;
            funds.errorDetail = result.errorDetail;
        }

        // The request tag is always set to GetPolicyList, and the original number, the friend
        // number and the invitation code go into itemName, itemPrice and productId, with null or
        // empty values stored as "".
        funds.requestTag = NXToyRequestTag.GetPolicyList.getValue();
        funds.result.itemName = NXStringUtil.isNull(originPhoneNumber) ? "" : originPhoneNumber;
        funds.result.itemPrice = NXStringUtil.isNull(addFriendPhoneNumber) ? "" : addFriendPhoneNumber;
        funds.result.productId = NXStringUtil.isNull(invitationCode) ? "" : invitationCode;
        return funds;
    }

    public void showPermissionNoticeDialog(@NonNull final Activity activity, final NPListener listener) {
        // Runs on the UI thread because it may build and show a dialog; the listener is therefore
        // called on the UI thread too.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String permission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ? "android.permission.READ_PHONE_STATE"
                        : "android.permission.READ_PHONE_NUMBERS";
                // When the system says no rationale is needed, success is reported at once without
                // a dialog, and callers go on to the permission request.
                if (!NUIRuntimePermission.INSTANCE.shouldShowRequestPermissionRationale(activity, new String[]{permission})) {
                    if (listener != null) {
                        listener.onResult(new NXToyResult(0, "", ""));
                    }
                    return;
                }

                NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
                String messageTop = localeManager.getString(R.string.npres_phone_number_collection_policy_msg_top);
                String message = localeManager.getString(R.string.npres_phone_number_collection_policy_msg);
                String messageBottom = localeManager.getString(R.string.npres_phone_number_collection_policy_msg_bottom);

                View view = activity.getLayoutInflater().inflate(R.layout.nui_alert_dialog_permission_confirm, null);
                Button agreeButton = (Button) view.findViewById(R.id.permissionAgreeButton);
                Button disagreeButton = (Button) view.findViewById(R.id.permissionDisagreeButton);
                TextView messageTopView = (TextView) view.findViewById(R.id.permissionConfirmMessageTop);
                TextView messageView = (TextView) view.findViewById(R.id.permissionConfirmMessage);
                TextView messageBottomView = (TextView) view.findViewById(R.id.permissionConfirmMessageBottom);

                messageTopView.setText(messageTop);
                messageView.setText(message);
                messageView.setTypeface(messageView.getTypeface(), Typeface.BOLD);
                messageBottomView.setText(messageBottom);
                agreeButton.setText(localeManager.getString(R.string.npterms_agree_btn));
                disagreeButton.setText(localeManager.getString(R.string.npterms_disagree_btn));

                // One denial result is built up front and shared by the disagree button and the
                // cancel handler.
                final NXToyResult disagreeResult = new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(),
                        localeManager.getString(R.string.npres_runtime_permission_denied_msg),
                        localeManager.getString(R.string.npres_runtime_permission_denied_msg));

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(view).create();
                // Built from the same builder and shown; the buttons below dismiss this shown
                // dialog.
                final AlertDialog alertDialog = builder.show();
                // Touching outside does not close the dialog, but the back key still cancels it,
                // and that goes through the cancel handler as a denial.
                alertDialog.setCanceledOnTouchOutside(false);

                // Agreeing reports code 0 and then dismisses. dismiss does not trigger the cancel
                // listener, so the caller receives one result.
                agreeButton.setOnClickListener(new NUIClickListener() {
                    @Override
                    protected void onSwallowClick(@NonNull View v) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(0, "", ""));
                        }
                        alertDialog.dismiss();
                    }
                });
                disagreeButton.setOnClickListener(new NUIClickListener() {
                    @Override
                    protected void onSwallowClick(@NonNull View v) {
                        if (listener != null) {
                            listener.onResult(disagreeResult);
                        }
                        alertDialog.dismiss();
                    }
                });
                // Back-key cancellation is treated like pressing disagree.
                alertDialog.setOnCancelListener(dialogInterface -> {
                    if (listener != null) {
                        listener.onResult(disagreeResult);
                    }
                    alertDialog.dismiss();
                });
            }
        });
    }

    /**
     * Passes this manager as the delegate, so the push settings screen calls back into the adapter
     * overrides below; the closing error is reported with the ShowPushMenu tag.
     */
    public void showPolicySettings(Activity activity, NPListener listener) {
        NUIPush.Companion.getInstance().showPushSettingDialog(activity, this, NXPTermsManager.getInstance(),
                NXPService.getInstance().getAuthenticationEnvironment(), null, error -> {
                    if (listener != null) {
                        listener.onResult(new NXToyResult(error.getCode(), error.getMessage(), error.getDetail(),
                                NXToyRequestTag.ShowPushMenu.getValue()));
                    }
                    return Unit.INSTANCE;
                });
    }

    @Override
    public void showPermissionNoticeDialog(@NonNull Activity activity, @NonNull Function1<? super NUIError, Unit> function) {
        // Adapts the listener result into an NUIError carrying the same code, text and detail.
        showPermissionNoticeDialog(activity, result -> {
            function.invoke(new NUIError(result.errorCode, result.errorText, result.errorDetail));
        });
    }

    @Override
    public void deletePhoneNumberPolicy(@NonNull String phoneNumber,
            @NonNull Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> callback) {
        // Passes the subscription flag and the two toast flags from an
        // NXToyPhoneNumberPolicyResult, reading its policy without a null check; for any other
        // result type all three are 0. The error is passed on every call, success included.
        deletePhoneNumberPolicy(phoneNumber, result -> {
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
            int isSubscription;
            int agreeToast;
            int disagreeToast;
            if (result instanceof NXToyPhoneNumberPolicyResult) {
                NXToyPhoneNumberPolicyResult policyResult = (NXToyPhoneNumberPolicyResult) result;
                isSubscription = policyResult.result.isSubscription;
                agreeToast = policyResult.result.policy.isAgreeToast();
                disagreeToast = policyResult.result.policy.isDisagreeToast();
            } else {
                isSubscription = 0;
                disagreeToast = 0;
                agreeToast = 0;
            }
            callback.invoke(error, isSubscription, agreeToast, disagreeToast);
        });
    }

    @Override
    public void putPhoneNumberPolicy(@NonNull String phoneNumber,
            @NonNull Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> callback) {
        // Same mapping as the delete adapter above, applied to the put request's result.
        putPhoneNumberPolicy(phoneNumber, result -> {
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
            int isSubscription;
            int agreeToast;
            int disagreeToast;
            if (result instanceof NXToyPhoneNumberPolicyResult) {
                NXToyPhoneNumberPolicyResult policyResult = (NXToyPhoneNumberPolicyResult) result;
                isSubscription = policyResult.result.isSubscription;
                agreeToast = policyResult.result.policy.isAgreeToast();
                disagreeToast = policyResult.result.policy.isDisagreeToast();
            } else {
                isSubscription = 0;
                disagreeToast = 0;
                agreeToast = 0;
            }
            callback.invoke(error, isSubscription, agreeToast, disagreeToast);
        });
    }

    @Override
    public void deleteEmailPolicy(@NonNull String emailId,
            @NonNull Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> callback) {
        // Same mapping as the phone adapters, but the flags are taken only from an
        // NXToyEmailPolicyResult.
        deleteEmailPolicy(emailId, result -> {
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
            int isSubscription;
            int agreeToast;
            int disagreeToast;
            if (result instanceof NXToyEmailPolicyResult) {
                NXToyEmailPolicyResult policyResult = (NXToyEmailPolicyResult) result;
                isSubscription = policyResult.result.isSubscription;
                agreeToast = policyResult.result.policy.isAgreeToast();
                disagreeToast = policyResult.result.policy.isDisagreeToast();
            } else {
                isSubscription = 0;
                disagreeToast = 0;
                agreeToast = 0;
            }
            callback.invoke(error, isSubscription, agreeToast, disagreeToast);
        });
    }

    @Override
    public void putEmailPolicy(@NonNull String emailId,
            @NonNull Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> callback) {
        // Mirrors the email delete adapter for the put request.
        putEmailPolicy(emailId, result -> {
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
            int isSubscription;
            int agreeToast;
            int disagreeToast;
            if (result instanceof NXToyEmailPolicyResult) {
                NXToyEmailPolicyResult policyResult = (NXToyEmailPolicyResult) result;
                isSubscription = policyResult.result.isSubscription;
                agreeToast = policyResult.result.policy.isAgreeToast();
                disagreeToast = policyResult.result.policy.isDisagreeToast();
            } else {
                isSubscription = 0;
                disagreeToast = 0;
                agreeToast = 0;
            }
            callback.invoke(error, isSubscription, agreeToast, disagreeToast);
        });
    }

    @Override
    public void getPolicyListV2(@NonNull Context context,
            @NonNull Function2<? super NUIError, ? super List<NXPPolicy>, Unit> function) {
        // The callback always receives a non-null list: empty when the result is not a policy-list
        // result or its list is null.
        getPolicyListV2(context, result -> {
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail, null);
            List<NXPPolicy> policyList = new ArrayList<>();
            if (result instanceof NXToyGetPolicyListResult) {
                List<NXPPolicy> resultPolicyList = ((NXToyGetPolicyListResult) result).result.policyList;
                policyList = resultPolicyList == null ? new ArrayList<>() : resultPolicyList;
            }
            function.invoke(error, policyList);
        });
    }

    @Override
    public void getPhoneNumberAfterGrantPermission(@NonNull Activity activity,
            @NonNull Function2<? super NUIError, ? super String, Unit> function) {
        // The number is passed only for an NXToyPhoneNumberResult; a denial result gives "".
        getPhoneNumberAfterGrantPermission(activity, result -> {
            function.invoke(new NUIError(result.errorCode, result.errorText, result.errorDetail),
                    result instanceof NXToyPhoneNumberResult ? ((NXToyPhoneNumberResult) result).result.phoneNumber : "");
        });
    }

    @Override
    public void setPushPolicy(@NonNull Context context, @Nullable NUIPushPolicies policies,
            @Nullable Function1<? super NUIError, Unit> function) {
        // Null settings stay null, so setPushPolicy answers with ParameterInvalid; otherwise the
        // NUI settings become NP settings through their string form.
        setPushPolicy(context, policies != null ? NPPushPolicies.from(policies.toString()) : null, result -> {
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail, null);
            if (function != null) {
                function.invoke(error);
            }
        });
    }

}
