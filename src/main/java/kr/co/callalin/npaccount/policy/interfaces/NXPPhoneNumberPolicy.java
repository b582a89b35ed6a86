package kr.co.callalin.npaccount.policy.interfaces;

import android.app.Activity;

import kr.co.callalin.toy.listener.NPListener;

/**
 * The phone number collection (ad message) policy (type 1): look it up, register or remove a number.
 */
public interface NXPPhoneNumberPolicy {
    void getPolicy(Activity activity, String phoneNumber, NPListener listener);

    void putPolicy(String phoneNumber, NPListener listener);

    void deletePolicy(String phoneNumber, NPListener listener);
}
