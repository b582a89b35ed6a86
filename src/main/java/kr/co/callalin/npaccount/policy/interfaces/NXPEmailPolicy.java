package kr.co.callalin.npaccount.policy.interfaces;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.callalin.toy.listener.NPListener;

/**
 * The e-mail collection policy (type 2): look it up, register or remove the user's e-mail.
 */
public interface NXPEmailPolicy {
    void getPolicy(@NonNull Context context, @Nullable NPListener listener);

    void hasPolicy(@NonNull Context context, @Nullable NPListener listener);

    void putPolicy(String email, @Nullable NPListener listener);

    void deletePolicy(String email, @Nullable NPListener listener);
}
