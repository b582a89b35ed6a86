/*
 * Shows the terms a user has not yet agreed to, records their checkbox choices and sends the
 * agreement through the terms manager. The caller sets the full terms list, ticket, result
 * listener and token callback; createView copies the terms still at isAgree 0 into the displayed
 * list, but it is the full list that is edited and submitted. activityCreated either reports an
 * empty result or queues initialize, which runs on the next resume and may ask for parental
 * identity verification before the view becomes visible. Both agree buttons go through onAgree,
 * and each outcome except a network error is sent to the result listener before the dialog
 * dismisses.
 */
package com.callalin.platform.ui.auth.terms.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.utils.NXPNetworkUtil;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.common.NUIProgressBar;
import com.callalin.platform.ui.interfaces.NUIProgress;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import kr.co.callalin.npaccount.auth.result.NXToyTermResult;

public class NXPTermsDialog extends NUIDialogBase implements NUITermsView.NXPTermsAgreementStateChangeListener,
    NUITermsView.NXPTermsAgreementButtonClickListener, NUITermsView.NXPTermsViewContentsButtonClickListener, NUIProgress {
	public static final String TAG = "NXPTermsDialog";

	/**
	 * Argument key written by newInstance and read back in createView.
	 */
	private static final String KEY_IS_NEED_REQUIRED_TERMS = "isNeedRequiredTerms";
	/**
	 * Full caller-supplied list, whose isAgree values are changed in place by checkbox clicks,
	 * agree-all and onAgree. The same list is submitted and returned on success. createView loops
	 * over it, so it must be set before the view is built.
	 */
	private List<NXToyTerm> agreeTermsList;
	private String ticket;
	/**
	 * Runs only on success, and only when the server returned a non-empty token.
	 */
	private NXPTerms.NXPUpdateNpTokenCallback updateTokenCallback;
	@Nullable
	private String identityVerificationKey = null;
	/**
	 * Only the terms whose isAgree was 0 when the view was built.
	 */
	private List<NXToyTerm> displayedTermsList;
	/**
	 * When true, the first back press asks for confirmation instead of cancelling.
	 */
	private boolean isNeedRequiredTerms;
	private NUILegacyListener resultListener;
	private NXPTermsManager termsManager;

	private Context localizedContext;

	private NUITermsView termsView;
	@Nullable
	private NUIProgressBar progressBar;

	/**
	 * Work deferred until the dialog resumes. onResume takes out at most one task each time.
	 */
	private final Queue<Runnable> taskQueue = new LinkedList<>();

	private interface InternalCallback {
		void onSuccess(String key);

		void onFailure(NUIError error);
	}

	/**
	 * Sends agreeTermsList, with the ticket and the optional verification key, to the terms
	 * manager and handles the single callback.
	 */
	private void agreeTerms(@Nullable String identityVerificationKey) {
		showProgress();
		NXPTerms.NXPAgreeTermsListener listener = result -> {
			if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				// A network error only shows a toast and hides progress, so the dialog stays open
				// and the user can press agree again.
				if (NXPNetworkUtil.isNetworkError(result.errorCode)) {
					// show error toast
					NXToastUtil.show(applicationContext, localizedContext.getString(R.string.npres_check_network), Toast.LENGTH_LONG);
					hideProgress();
				} else {
					// Any other server error is passed on with the SaveTermsOfAgree tag, and the
					// dialog then closes.
					if (resultListener != null) {
						NXToyResult errorResult = new NXToyTermResult();
						errorResult.errorCode = result.errorCode;
						errorResult.errorText = result.errorText;
						errorResult.errorDetail = result.errorDetail;
						errorResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
						resultListener.onResult(errorResult);
					}

					hideProgress();
					dismiss();
				}
				return;
			}
			String newNpToken = result.result.npToken;
			if (updateTokenCallback != null && NXStringUtil.isNotEmpty(newNpToken)) {
				updateTokenCallback.onUpdate(newNpToken);
			}

			if (resultListener != null) {
				NXToyTermResult checkTermsResult = new NXToyTermResult();
				// Returns the caller's own list, so it carries the final isAgree values set in
				// this dialog.
				checkTermsResult.result.terms = agreeTermsList;
				checkTermsResult.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
				resultListener.onResult(checkTermsResult);
			}

			hideProgress();
			dismiss();
		};

		termsManager.agree(agreeTermsList, ticket, identityVerificationKey, listener);
	}

	/**
	 * Looks only at displayed terms; a term with a null type list counts as having no types.
	 */
	private boolean isContainsParentalIVTerms() {
		for (NXToyTerm term : displayedTermsList) {
			List<String> types = NXCollectionsUtil.getOrEmptyList(term.type);
			if (types.contains("parentaliv")) {
				return true;
			}
		}
		return false;
	}

	private void initialize() {
		// The parental check applies only in the ARENA environment. Confirming runs verification
		// and then shows the view; cancelling or dismissing the alert goes through onBackPressed,
		// which cancels or asks for confirmation.
		if (NXPService.INSTANCE.getAuthenticationEnvironment() == NXPAuthenticationEnvironment.ARENA && isContainsParentalIVTerms()) {
			showParentalIVConfirmDialog(
				() -> requestIIV(() -> termsView.setVisible(true)),
				this::onBackPressed
			);
		} else {
			// termsView is in GONE state by default, so set VISIBLE
			termsView.setVisible(true);
		}
	}

	// Parental IV is needed for a required term, or for an optional term that was agreed
	private boolean needParentalIV() {
		for (NXToyTerm term : displayedTermsList) {
			List<String> types = NXCollectionsUtil.getOrEmptyList(term.type);
			if (types.contains("parentaliv")) {
				// Example: a parental term with optional 1 and isAgree 2 needs no verification;
				// the same term with optional 0 always does, whatever isAgree holds.
				if (term.optional != 1 || term.isAgree == 1) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Puts the theme and the required-terms flag into the arguments, so they survive fragment
	 * recreation and are read in createView.
	 */
	public static NXPTermsDialog newInstance(final Activity activity, final boolean isNeedRequiredTerms) {
		NXPTermsDialog termsDialog = new NXPTermsDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity));
		bundle.putBoolean(KEY_IS_NEED_REQUIRED_TERMS, isNeedRequiredTerms);
		termsDialog.setArguments(bundle);

		return termsDialog;
	}

	private void onAgree() {
		// Guard: nothing is sent until every required term is agreed, and a toast explains why.
		if (!termsManager.isAgreeAllRequiredTerms(agreeTermsList)) {
			ToyLog.d("Not Agree to all the required terms");
			// show error toast
			NXToastUtil.show(applicationContext, localizedContext.getString(R.string.need_terms_agree), Toast.LENGTH_LONG);
			return;
		}

		// Unchecked optional terms are marked 2, so no optional term is sent with isAgree 0.
		for (NXToyTerm term : agreeTermsList) {
			if (term.optional == 1 && term.isAgree == 0)
				term.isAgree = 2;
		}

		boolean needParentalIV = needParentalIV();
		// Verification is skipped once a key is already held. The lambda reads the field when it
		// runs, so it picks up the key that requestIIV stores just before calling it.
		if (needParentalIV && !NXStringUtil.isNotEmpty(identityVerificationKey)) {
			requestIIV(() -> agreeTerms(identityVerificationKey));
		} else {
			agreeTerms(identityVerificationKey);
		}
	}

	/**
	 * Two steps: issue a web token, then open the guardian verification page with the encrypted
	 * value and iv. On success the key is stored before completionBlock runs; a failure at either
	 * step is reported and dismisses the dialog.
	 */
	private void requestIIV(@NonNull Runnable completionBlock) {
		NXPAuth.issueWebToken(new NXPAuth.EncryptForIdentityVerificationCallback() {
			@Override
			public void onComplete(@NonNull String encryptedValue, @NonNull String iv) {
				showInsignIdentityVerificationPage(getActivity(), encryptedValue, iv, new InternalCallback() {
					@Override
					public void onSuccess(String key) {
						identityVerificationKey = key;
						completionBlock.run();
					}

					@Override
					public void onFailure(NUIError error) {
						if (resultListener != null) {
							// This result carries no request tag, unlike the token-issue failure
							// below, which is tagged AgreeTerms.
							NXToyResult result = new NXToyResult(error.getCode(), error.getMessage(), error.getDetail());
							resultListener.onResult(result);
						}
						NXPTermsDialog.this.dismiss();
					}
				});
			}

			@Override
			public void onFailure(@NonNull NXPError e) {
				if (resultListener != null) {
					NXToyResult result = new NXToyResult(e.getErrorCode(), e.getErrorText(), e.getErrorDetail());
					result.requestTag = NXToyRequestTag.AgreeTerms.getValue();
					resultListener.onResult(result);
				}
				NXPTermsDialog.this.dismiss();
			}
		});
	}

	private void showCancelConfirmAlert() {
		NUIAlertDialog termCancelConfirmAlert = new NUIAlertDialog(getActivity());
		termCancelConfirmAlert.setMessage(localizedContext.getString(R.string.npres_term_cancel_confirm_msg));
		termCancelConfirmAlert.setPositiveButton(localizedContext.getString(R.string.confirm), new NUIClickListener() {
			@Override
			protected void onSwallowClick(final View v) {
				// Clearing the flag makes the re-entered onBackPressed take the cancel path
				// instead of showing this alert again.
				isNeedRequiredTerms = false;
				NXPTermsDialog.this.onBackPressed();
			}
		});
		// A null listener makes the negative button just close the alert and keep the terms
		// dialog.
		termCancelConfirmAlert.setNegativeButton(localizedContext.getString(R.string.npres_cancel), null);
		termCancelConfirmAlert.create();
		termCancelConfirmAlert.show();
	}

	private void showParentalIVConfirmDialog(Runnable onConfirm, Runnable onCancel) {
		Activity activity = getActivity();
		// Localizes from the activity here rather than reusing localizedContext.
		Context context = NUILocaleManager.localizedContext(activity);

		NUIAlertDialog dialog = new NUIAlertDialog(activity);
		dialog.setMessage(context.getString(R.string.npres_guardian_verification_alert_message));
		dialog.setPositiveButton(context.getString(R.string.confirm), (v) -> onConfirm.run());
		dialog.setNegativeButton(context.getString(R.string.npres_cancel), (v) -> onCancel.run());
		// Dismissing the alert without a button is treated the same as pressing cancel.
		dialog.setOnCancelListener((d) -> onCancel.run());
		dialog.show();
	}

	@Override
	protected void activityCreated() {
		// With no terms, an empty success result is posted to the main handler 100 ms later and
		// the dialog dismisses without ever showing the terms view.
		if (agreeTermsList == null || agreeTermsList.isEmpty()) {
			ToyLog.d("Terms list is null or empty");
			Runnable callback = () -> {
				NXToyTermResult result = new NXToyTermResult();
				result.result.terms = new ArrayList<>();
				result.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
				if (resultListener != null) {
					resultListener.onResult(result);
				}
				dismiss();
			};

			NXActivityUtil.getMainHandler().postDelayed(callback, 100);
		} else {
			// initialize runs from onResume, once the dialog is in the foreground.
			taskQueue.add(this::initialize);
		}
	}

	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
		isNeedRequiredTerms = getArguments().getBoolean(KEY_IS_NEED_REQUIRED_TERMS, false);

		localizedContext = NUILocaleManager.localizedContext(applicationContext);

		termsManager = NXPTermsManager.getInstance();

		displayedTermsList = new ArrayList<>();
		boolean isContainsParentalIVTerms = false;
		// Builds the displayed list and notes whether any shown term needs the extra parental
		// description.
		for (NXToyTerm term : agreeTermsList) {
			if (term.isAgree == 0) {
				displayedTermsList.add(term);
				List<String> types = term.type;
				if (types != null && types.contains("parentaliv")) {
					isContainsParentalIVTerms = true;
				}
			}
		}

		View contentsView = inflater.inflate(R.layout.nxp_terms_view, root, false);
		termsView = (NUITermsView) contentsView;
		termsView.setVisible(false); // initial state is gone

		termsView.setTermsAgreementStateChangeListener(this);
		termsView.setTermsAgreementButtonClickListener(this);
		termsView.setTermsViewContentButtonClickListener(this);

		// Passes both lists: the displayed subset to render and the full list as the data the view
		// reads from.
		termsView.setTermsList(displayedTermsList, agreeTermsList, NUILocaleManager.getCountry());

		termsView.setTitleText(localizedContext.getString(R.string.npterms_terms_header));
		termsView.setDescriptionTextView(localizedContext.getString(R.string.npres_terms_description_text));
		if (isContainsParentalIVTerms) {
			termsView.setParentalIdentityVerificationDescriptionText(localizedContext.getString(R.string.npres_terms_description_text_for_parental_iv));
		}
		termsView.setLeftButtonText(localizedContext.getString(R.string.npterms_start_btn));
		// Terms agreed before this dialog count too, so the start button can be enabled right
		// away.
		termsView.setLeftButtonEnabled(termsManager.isAgreeAllRequiredTerms(agreeTermsList));
		termsView.setRightButtonText(localizedContext.getString(R.string.npterms_agree_all_and_start_btn));
		termsView.setOnCloseButtonClickListener(
			new NUIClickListener() {
				@Override
				protected void onSwallowClick(@NonNull View v) {
					onBackPressed();
				}
			});

		// Full-size overlay. Its visibility decides isShowingProgress, which blocks back presses
		// while a request runs.
		progressBar = new NUIProgressBar(getActivity());
		progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		progressBar.setVisibility(View.GONE);

		termsView.addViewToRootLayout(progressBar);

		return contentsView;
	}

	@Override
	public void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isShowingProgress() {
		return progressBar != null && progressBar.isShown();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while a request is in flight, so the dialog cannot close mid-request.
		if (isShowingProgress()) {
			return;
		}

		if (isNeedRequiredTerms) {
			showCancelConfirmAlert();
		} else {
			String errorMsg = localizedContext.getString(R.string.npres_logincancel);
			// A plain cancel is reported as LOGIN_USER_CANCELED with the AgreeTerms tag, using the
			// localized message as both text and detail.
			NXToyResult result = new NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(),
				errorMsg, errorMsg);
			result.requestTag = NXToyRequestTag.AgreeTerms.getValue();
			if (resultListener != null) {
				resultListener.onResult(result);
			}
			super.onBackPressed();
		}
	}

	@Override
	public void onCheckBoxClick(@NonNull NXToyTerm clickedTerm, boolean isChecked) {
		// Update Terms data first
		NXToyTerm termsData = null;
		// Finds the matching entry by termID so the change lands in agreeTermsList itself.
		for (NXToyTerm t : agreeTermsList) {
			if (clickedTerm.termID == t.termID) {
				termsData = t;
				break;
			}
		}

		if (termsData == null) {
			return;
		}

		// Checked becomes 1 and unchecked becomes 2; a term touched here never returns to 0.
		termsData.isAgree = isChecked ? 1 : 2;

		boolean isAgreeAllRequiredTerms = termsManager.isAgreeAllRequiredTerms(agreeTermsList);
		termsView.setLeftButtonEnabled(isAgreeAllRequiredTerms);

		// Dependent terms listed in cTermsID follow this term. Example: term 5 with cTermsID [7];
		// unchecking 5 sets term 7 to 2 and disables it, and checking 5 enables 7 again without
		// checking it.
		List<Integer> clickedTermsConfirmTermsRef = clickedTerm.cTermsID;
		if (clickedTermsConfirmTermsRef != null && !clickedTermsConfirmTermsRef.isEmpty()) {
			Map<Integer, NUITermsViewItem> termsItemMap = termsView.getTermsItemListToMap();

			for (Integer ref : clickedTerm.cTermsID) {
				if (termsItemMap.containsKey(ref)) {
					NUITermsViewItem updateTermsItem = termsItemMap.get(ref);
					NXToyTerm confirmTerm = (NXToyTerm) updateTermsItem.getTag();

					if (termsData.isAgree == 1) {
						updateTermsItem.setTermsItemEnabled(true);
					} else {
						confirmTerm.isAgree = 2;
						updateTermsItem.setTermsItemEnabled(false);
					}
				}
			}
		}
	}

	@Override
	public void onLeftButtonClick() {
		onAgree();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only one queued task runs per resume; any others wait for later resumes.
		Runnable task = taskQueue.poll();
		if (task != null) {
			task.run();
		}
	}

	@Override
	public void onRightButtonClick() {
		// Agree-all checks every box and sets isAgree 1 on each full-list term whose id is
		// displayed; terms not shown keep their values. onAgree then runs its usual checks.
		termsView.setAllCheckBoxChecked(true);

		Map<Integer, NXToyTerm> displayedTermsMap = termsManager.termsListToTermsMap(displayedTermsList);
		for (NXToyTerm term : agreeTermsList) {
			if (displayedTermsMap.get(term.termID) != null) {
				term.isAgree = 1;
			}
		}

		onAgree();
	}

	@Override
	public void onShowTerms(String serviceName, int termsId) {
		termsManager.showTermsDetail(getActivity(), termsId);
	}

	/**
	 * Every setter here must be called before the dialog is shown, because createView and the
	 * callbacks read these fields directly.
	 */
	public void setAgreeTermsList(final List<NXToyTerm> terms) {
		agreeTermsList = terms;
	}

	public void setResultListener(final NUILegacyListener listener) {
		resultListener = listener;
	}

	public void setTicket(final String ticket) {
		this.ticket = ticket;
	}

	public void setUpdateNpTokenCallback(final NXPTerms.NXPUpdateNpTokenCallback callback) {
		updateTokenCallback = callback;
	}

	/**
	 * Opens the verification page for the parent target and passes its success key or error
	 * straight to internalCallback.
	 */
	public void showInsignIdentityVerificationPage(
		@NonNull final Activity activity, @NonNull final String secret, @NonNull final String iv,
		@NonNull final InternalCallback internalCallback) {
		NUIInsignIdentityVerification identityVerification = new NUIInsignIdentityVerification();
		identityVerification.showPage(activity, NUIInsignIdentityVerification.Target.PARENT, secret, iv,
			internalCallback::onSuccess, internalCallback::onFailure);
	}

	@Override
	public void showProgress() {
		// Does nothing if the view was never created, since progressBar is only made in
		// createView.
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
