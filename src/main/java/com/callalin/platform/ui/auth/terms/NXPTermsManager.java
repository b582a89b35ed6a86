package com.callalin.platform.ui.auth.terms;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.auth.terms.impl.NUIGDPRTerms;
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms;
import com.callalin.platform.ui.auth.terms.view.NXPTermsDialog;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.push.TermsManagerDelegate;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kr.co.callalin.npaccount.auth.request.NXPGetTermsListByGameTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToySaveTermsOfAgreeRequest;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The service's terms: reads them and the user's agreement from the server, saves the user's answers,
 * and shows the agreement screens and a term's page. Its own {@link NXPTerms} screens are the legacy
 * ones (NXPTermsDialog); {@link NUIGDPRTerms} over them shows the rich-content ones.
 * isAgree is 0 unanswered, 1 agreed, 2 declined; a term with optional 1 may be declined.
 */
public class NXPTermsManager implements NXPTerms, TermsManagerDelegate {
    private static final NXPTermsManager instance = new NXPTermsManager();

    private final NXPTerms terms = new NUIGDPRTerms(this);

    private NXPTermsManager() {
    }

    public static NXPTermsManager getInstance() {
        return instance;
    }

    /** The terms the signed-in user got with its sign-in (empty without a session). */
    @NonNull
    public List<NXToyTerm> getLoginTermsList() {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        List<NXToyTerm> termsList = session == null ? null : session.getLoginTermsList();
        return termsList == null ? new ArrayList<>() : termsList;
    }

    /** The terms by termID (the later of two with one id wins). */
    @NonNull
    public HashMap<Integer, NXToyTerm> termsListToTermsMap(@Nullable List<NXToyTerm> termsList) {
        HashMap<Integer, NXToyTerm> termsMap = new HashMap<>();
        if (termsList != null) {
            for (NXToyTerm term : termsList) {
                termsMap.put(term.termID, term);
            }
        }
        return termsMap;
    }

    /** Whether every required term (optional != 1) is agreed. */
    public boolean isAgreeAllRequiredTerms(@Nullable List<NXToyTerm> termsList) {
        if (termsList == null) {
            return true;
        }
        for (NXToyTerm term : termsList) {
            if (term.optional != 1 && term.isAgree != 1) {
                return false;
            }
        }
        return true;
    }

    /** Whether the terms a sign-in answered with (ToyLoginResult's termsAgree) leave no required term unagreed. */
    public boolean didCheckAllTerms(@Nullable List<NXToyTerm> termsAgree) {
        return isAgreeAllRequiredTerms(termsAgree);
    }

    /** The terms and their state for the user of credential (an NXPTermsListByGameTokenResult on success). */
    public void getTermsList(@NonNull NXPAuthRequestCredential credential, @NonNull NUILegacyListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXPGetTermsListByGameTokenRequest(credential), listener::onResult);
    }

    /**
     * Saves the answers and has the server issue a new NP token for them (result.npToken); ticket is
     * the sign-up ticket, iivKey the parental identity-verification key.
     */
    public void agree(@NonNull List<NXToyTerm> termsList, @Nullable String ticket, @Nullable String iivKey,
                      @NonNull NXPTerms.NXPAgreeTermsListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToySaveTermsOfAgreeRequest(termsList, ticket, iivKey, true),
                result -> listener.onResult(toAgreeTermResult(result)));
    }

    /** Saves the answers; the NP token stays as it is. */
    public void agreeTermsWithoutUpdateToyToken(@NonNull List<NXToyTerm> termsList, @Nullable NUILegacyListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToySaveTermsOfAgreeRequest(termsList, null, null, false),
                result -> {
                    result.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
                    if (listener != null) {
                        listener.onResult(result);
                    }
                });
    }

    @Override
    public void agreeTermsWithoutUpdateToyToken(@NonNull Context context, @Nullable List<NXToyTerm> list,
                                                @Nullable Function1<? super NUIError, Unit> callback) {
        agreeTermsWithoutUpdateToyToken(list == null ? new ArrayList<>() : list, result -> {
            if (callback != null) {
                callback.invoke(toError(result));
            }
        });
    }

    /** Opens the term's page on the page server. */
    public void showTermsDetail(@NonNull Activity activity, int termsId) {
        String url = String.format(Locale.US, "%s/terms/%d?client_id=%s",
                NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page),
                termsId, NXToyCommonPreferenceController.getInstance().getServiceClientId());
        NUIWeb.showWeb(activity, new NUIWebInfo(url));
    }

    /**
     * Asks the user to agree to the policy's terms among the sign-in terms; callback gets code 0 when
     * they were agreed.
     */
    @Override
    public void showTermsAgreementFromPolicyDialog(@NonNull Activity activity, @Nullable List<NXToyTerm> requiredTermsList,
                                                   @Nullable List<NXToyTerm> optionalTermsList,
                                                   @NonNull Function1<? super NUIError, Unit> callback) {
        showTermsAgreementFromPolicyDialog(activity, requiredTermsList, optionalTermsList,
                (NPListener) result -> callback.invoke(toError(result)));
    }

    public void showTermsAgreementFromPolicyDialog(@NonNull Activity activity, @Nullable List<NXToyTerm> policyTermsList,
                                                   @Nullable List<NXToyTerm> signUpTermsList, @NonNull NPListener listener) {
        terms.showTermsAgreementDialogForPolicy(activity,
                policyTermsList == null ? new ArrayList<>() : policyTermsList,
                signUpTermsList == null ? new ArrayList<>() : signUpTermsList,
                listener::onResult);
    }

    /** The legacy terms dialog; back asks to confirm the cancel while a required term is unagreed. */
    @Override
    public void show(@NonNull Activity activity, @NonNull List<NXToyTerm> termsList, boolean showTitle,
                     @Nullable String privacyDetailUrl, @Nullable NUILegacyListener listener,
                     @Nullable NXPUpdateNpTokenCallback updateCallback) {
        NXPTermsDialog dialog = NXPTermsDialog.newInstance(activity, !isAgreeAllRequiredTerms(termsList));
        dialog.setAgreeTermsList(termsList);
        dialog.setResultListener(listener);
        dialog.setUpdateNpTokenCallback(updateCallback);
        dialog.showDialog(activity, NXPTermsDialog.TAG);
    }

    /** The legacy terms dialog over the policy's terms as they stand among the sign-up terms. */
    @Override
    public void showTermsAgreementDialogForPolicy(@NonNull Activity activity, @NonNull List<NXToyTerm> policyTermsList,
                                                  @NonNull List<NXToyTerm> signUpTermsList, @Nullable NUILegacyListener listener) {
        Map<Integer, NXToyTerm> signUpTermsMap = termsListToTermsMap(signUpTermsList);
        List<NXToyTerm> termsList = new ArrayList<>();
        for (NXToyTerm policyTerm : policyTermsList) {
            NXToyTerm term = signUpTermsMap.get(policyTerm.termID);
            if (term != null) {
                termsList.add(term);
            }
        }
        show(activity, termsList, false, null, listener, null);
    }

    private static NUIError toError(NXToyResult result) {
        return new NUIError(result.errorCode, result.errorText == null ? "" : result.errorText,
                result.errorDetail == null ? "" : result.errorDetail);
    }

    private static NXToyAgreeTermResult toAgreeTermResult(NXToyResult result) {
        NXToyAgreeTermResult agreeTermResult;
        if (result instanceof NXToyAgreeTermResult) {
            agreeTermResult = (NXToyAgreeTermResult) result;
        } else {
            // A network failure comes as a plain result.
            agreeTermResult = new NXToyAgreeTermResult();
            agreeTermResult.errorCode = result.errorCode;
            agreeTermResult.errorText = result.errorText;
            agreeTermResult.errorDetail = result.errorDetail;
        }
        agreeTermResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
        return agreeTermResult;
    }
}
