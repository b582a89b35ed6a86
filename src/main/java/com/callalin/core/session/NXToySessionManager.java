package com.callalin.core.session;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.SecureSharedPreference;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the signed-in user's session, saves it (as JSON in the SDK's encrypted preferences) so it survives a
 * restart, and tells the observers when it changes.
 */
public class NXToySessionManager {

    static final String PREFERENCE_NAME = "NXToySessionPreference";
    static final String KEY_SESSION = "session";
    static final String KEY_OTP_USER_SESSION = "otpUserSession";

    private static final NXToySessionManager instance = new NXToySessionManager();

    private final Gson gson = new Gson();
    private final List<NXPToySessionObserver> observers = new ArrayList<>();
    private NXToySession session;
    private NXToySession otpUserSession;
    /**
     * Set by onUpdateCredential: requests run as that account, in place of the signed-in user, until
     * onDiscardCredential.
     */
    private NXPAuthRequestCredential credential;

    private NXToySessionManager() {
    }

    public static NXToySessionManager getInstance() {
        return instance;
    }

    @Nullable
    private SharedPreferences getPreferences() {
        Context context = NXPApplicationManager.getInstance().getApplicationContext();
        return context == null ? null : new SecureSharedPreference(context, PREFERENCE_NAME);
    }

    @Nullable
    private NXToySession restore(String key) {
        SharedPreferences preferences = getPreferences();
        String json = preferences == null ? null : preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, NXToySession.class);
        } catch (RuntimeException e) {
            // A stored session that no longer parses counts as no session.
            preferences.edit().remove(key).apply();
            return null;
        }
    }

    private void save(String key, @Nullable NXToySession value) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return;
        }
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, gson.toJson(value)).apply();
        }
    }

    /**
     * The current session; an empty one when nobody is signed in.
     */
    @NonNull
    public synchronized NXToySession getSession() {
        if (session == null) {
            NXToySession restored = restore(KEY_SESSION);
            session = restored == null ? new NXToySession() : restored;
        }
        return session;
    }

    /**
     * The current session, or null when nobody is signed in.
     */
    @Nullable
    public NXToySession getValidSession() {
        NXToySession current = getSession();
        return current.isEmpty() ? null : current;
    }

    @NonNull
    public NXPAuthRequestCredential getAuthRequestCredential() {
        NXPAuthRequestCredential temporary = credential;
        if (temporary != null) {
            return temporary;
        }
        NXToySession current = getSession();
        return new NXPAuthRequestCredential(current.getUserId(), current.getNptoken());
    }

    /**
     * The session kept for an automatic sign-in after an OTP check; empty when there is none.
     */
    @NonNull
    public synchronized NXToySession getOtpUserSession() {
        if (otpUserSession == null) {
            NXToySession restored = restore(KEY_OTP_USER_SESSION);
            otpUserSession = restored == null ? new NXToySession() : restored;
        }
        return otpUserSession;
    }

    public synchronized void setOtpUserSession(@Nullable NXToySession otpUserSession) {
        this.otpUserSession = otpUserSession;
        save(KEY_OTP_USER_SESSION, otpUserSession);
    }

    public void addToySessionObserver(NXPToySessionObserver observer) {
        synchronized (observers) {
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeToySessionObserver(NXPToySessionObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * Replaces the session (null or empty signs the user out). Observers get onUpdate when the same user is
     * still signed in, onChange otherwise.
     */
    public void onUpdateUser(@Nullable NXToySession newSession) {
        NXToySession previous;
        NXToySession current;
        synchronized (this) {
            previous = getSession();
            current = newSession == null ? new NXToySession() : newSession;
            session = current;
            save(KEY_SESSION, current.isEmpty() ? null : current);
        }
        boolean sameUser = !previous.isEmpty() && !current.isEmpty()
                && previous.getUserId().equals(current.getUserId());
        for (NXPToySessionObserver observer : copyObservers()) {
            if (sameUser) {
                observer.onUpdate(current);
            } else {
                observer.onChange(current.isEmpty() ? null : current);
            }
        }
    }

    /**
     * Requests are sent with this credential (another account's, such as one being switched to) until
     * onDiscardCredential; the signed-in session stays as it is.
     */
    public synchronized void onUpdateCredential(@NonNull NXPAuthRequestCredential credential) {
        this.credential = credential;
    }

    /**
     * Requests go back to the signed-in user's credential.
     */
    public synchronized void onDiscardCredential() {
        credential = null;
    }

    private List<NXPToySessionObserver> copyObservers() {
        synchronized (observers) {
            return new ArrayList<>(observers);
        }
    }
}
