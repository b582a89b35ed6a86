/*
 * Runs email-address login as a chain of dialogs. login reads the last successful address from
 * private preferences and opens a check dialog. That dialog's result picks the sign-in dialog or
 * the sign-up dialog, depending on whether the address is already registered. Both dialogs report
 * through wrapping listeners: a back click reopens the check step, and a successful result stores
 * the address for the next prefill before the caller's listener hears it. Connection state, logout
 * and user info work from the plugin's preferences and the shared session rather than the dialogs.
 */
package kr.co.callalin.android.sns.email;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginDialog;
import kr.co.callalin.android.sns.email.ui.NPEmailSignUpDialog;
import kr.co.callalin.npaccount.auth.request.NXToyGetEmailUserInfoRequest;
import kr.co.callalin.npaccount.auth.result.NXToyEmailUserInfoResult;

public class NPEmail extends NPAuthPlugin {
	public static String SERVICE_NAME = "email";
	/**
	 * Result code the sign-in and sign-up dialogs send when the user steps back; it returns the
	 * flow to the address check instead of ending it.
	 */
	public static final int CODE_BACK_CLICK = 90204;
	private static final String NPSNS_PREF_EMAIL = "email";
	
	public NPEmail(Context context) {
		super(context);
	}

	@Override
	public int getProviderCode() {
		return NXToyLoginType.LoginTypeEmail.getValue();
	}
	@Override
	public void login(final Activity activity, final NPAuthListener listener) {
		// An empty string comes back when nothing was saved, and checkEmailId then leaves the
		// input field empty.
		String lastId = getLastEmailId(activity);
		checkEmailId(activity, lastId, extraData,listener);
	}

	/**
	 * Start of each pass through the flow; it runs again on every back click, so one login can
	 * open several check dialogs in turn.
	 */
	private void checkEmailId(final Activity activity, String id,
			final String session, final NPAuthListener listener) {
		NPEmailLoginCheckDialog.NXPEmailLoginCheckListener emailLoginCheckListener = new NPEmailLoginCheckDialog.NXPEmailLoginCheckListener() {
			@Override
			public void onComplete(int resultCode, String errorText,
					boolean isRegistered, String emailId) {
				Bundle data = new Bundle();
				if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
					// Wraps the caller's listener so the address is saved only after the sign-in
					// or sign-up step succeeds; failures pass through unchanged.
					NPAuthListener authResultListener = new NPAuthListener() {
						@Override
						public void onResult(int resultCode, String errorText,
								Bundle data) {
							if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
								saveLastEmailId(activity, emailId);
							}
							listener.onResult(resultCode, errorText, data);
						}
					};
					final boolean iRegistered = isRegistered;
					final String itEmailId = emailId;
					final String itSession = session;
					// The check dialog reports from its request callback, so the next dialog is
					// opened on the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (iRegistered) { // signIn
								signIn(activity, itEmailId, itSession,
										authResultListener);
							} else { // signUp
								signUp(activity, itEmailId, itSession,
										authResultListener);
							}
						}
					});
				}
				else {
					// Failures, including the check dialog's cancel code 90201, are packed as a
					// JSON NXToyResult under "toyresult", with errorText used for both message
					// fields.
					data.putString("toyresult", NXJsonUtil.toJsonString(new NXToyResult(resultCode, errorText, errorText, NXToyLoginType.LoginTypeEmail.getValue())));	
					listener.onResult(resultCode, errorText, data);
				}
			}
		};

		NPEmailLoginCheckDialog emailLoginCheckDialog = NPEmailLoginCheckDialog
				.newInstance(activity, session);
		emailLoginCheckDialog.setResultListener(emailLoginCheckListener);
		if (NXStringUtil.isNotNull(id)) {
			emailLoginCheckDialog.setEmailId(id);
		}
		emailLoginCheckDialog.showDialog(activity,
				NPEmailLoginCheckDialog.TAG);
	}

	private String getLastEmailId(Activity activity) {
		SharedPreferences userPref = activity.getSharedPreferences(
				"nxpEmailUserInfo", Context.MODE_PRIVATE);
		return userPref.getString("lastLoginedEmailId",
				"");
	}

	/**
	 * commit writes synchronously; getLastEmailId reads this value back on the next login.
	 */
	private void saveLastEmailId(Activity activity, String id) {
		SharedPreferences userPref = activity.getSharedPreferences(
				"nxpEmailUserInfo", Context.MODE_PRIVATE);
		userPref.edit()
				.putString("lastLoginedEmailId", id)
				.commit();
	}

	private void signIn(final Activity activity, final String emailId,
			final String session, final NPAuthListener listener) {
		NPEmailLoginDialog.NXPEmailLoginListener emailLoginListener = new NPEmailLoginDialog.NXPEmailLoginListener() {
			@Override
			public void onComplete(int resultCode, String text, Bundle data) {
				// Back click shows the check dialog again with this address prefilled, instead of
				// reporting to the caller.
				if (resultCode == CODE_BACK_CLICK) {
					checkEmailId(activity, emailId, session,listener);
				} else {
					if (listener != null) {
						listener.onResult(resultCode, text, data);
					}
				}
			}
		};

		NPEmailLoginDialog npEmailLoginDialog = NPEmailLoginDialog.newInstance(
				activity, emailId, session);
		npEmailLoginDialog.setResultListener(emailLoginListener);
		npEmailLoginDialog.showDialog(activity, "NPEmailLoginDialog");
	}

	private void signUp(final Activity activity, final String emailId,
			final String session, final NPAuthListener listener) {
		NPEmailSignUpDialog.NXPEmailSignUpListener emailSignUpListener = new NPEmailSignUpDialog.NXPEmailSignUpListener() {
			@Override
			public void onComplete(int resultCode, String text, Bundle data) {
				if (resultCode == CODE_BACK_CLICK) {
					checkEmailId(activity, emailId, session,listener);
				} else {
					if (listener != null) {
						listener.onResult(resultCode, text, data);
					}
				}
			}
		};
		NPEmailSignUpDialog npEmailLoginDialog = NPEmailSignUpDialog
				.newInstance(activity, emailId, session);
		npEmailLoginDialog.setResultListener(emailSignUpListener);
		npEmailLoginDialog.showDialog(activity, "NPEmailLoginDialog");
	}

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	public void logout(Context context, NPAuthListener listener) {
		// Blanks the "email" key that isConnected and isConnect test. The last-used address, kept
		// by saveLastEmailId in its own preferences file, is left in place, so the next login is
		// still prefilled.
		getEditor().putString(NPSNS_PREF_EMAIL, "").commit();
		if (listener != null) {
			listener.onResult(0, null, null);
		}
	}

	@Override
	public void getFriends(Context context, boolean refresh,
			NPAuthFriendsListener listener) {
		// Answers at once with code 90200 and makes no request.
		listener.onResult(90200, null, false, null);
	}

	@Override
	public void isConnect(Context context, NPAuthListener listener) {
		String email = getPref().getString(NPSNS_PREF_EMAIL, "");
		if (NXStringUtil.isNull(email)) {
			// An empty or missing value gives code 90200; anything else gives 0.
			listener.onResult(90200, null, null);
		} else {
			listener.onResult(0, null, null);
		}
	}

	@Override
	public boolean isConnected() {
		String email = getPref().getString(NPSNS_PREF_EMAIL, "");
		return NXStringUtil.isNotNull(email);
	}

	@Override
	public void getAccessToken(Context context, NPAuthListener listener) {
		// No token is supplied here, so both keys are returned as empty strings with success code
		// 0.
		Bundle data = new Bundle();
		data.putString("KEY_ACCESSTOKEN", "");
		data.putString("KEY_SECRETTOKEN", "");
		listener.onResult(0, null, data);
	}

	@Override
	public void getUserInfo(Context context, NPAuthListener listener) {
		NXToySession session = NXToySessionManager.getInstance().getSession();
		final NPAuthListener itListener = listener;
		// The request uses the token of the session held by NXToySessionManager, so it expects a
		// logged-in session.
		NXToyGetEmailUserInfoRequest emailUserInfoRequest = new NXToyGetEmailUserInfoRequest(session.getNptoken());
		NXToyRequestPostman.getInstance().postRequest(emailUserInfoRequest, result -> {
			Bundle data = new Bundle();
			// Only a successful result is cast and read. On failure the listener still gets an
			// empty Bundle, along with the server's code and text.
			if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
				NXToyEmailUserInfoResult userInfoResult = (NXToyEmailUserInfoResult)result;
				data.putString("KEY_ID", userInfoResult.extend.id);
				data.putString("KEY_EMAIL", userInfoResult.email);
			}
			itListener.onResult(result.errorCode, result.errorText, data);
		});
	}
}
