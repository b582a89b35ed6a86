/*
 * Forwards connectivity-change broadcasts to a patcher download callback. It logs every action it
 * receives and ignores all actions other than CONNECTIVITY_ACTION.
 */
package com.callalin.pub.bar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.lang.ref.WeakReference;

public class NXBroadcastReceiver extends BroadcastReceiver {

    /**
     * Held weakly so the receiver does not keep the callback alive; once the callback is
     * collected, get() returns null.
     */
    private final WeakReference<NXPatcherDownloadService.IBroadcastReceiverCallback> _callbackRef;

    public NXBroadcastReceiver(NXPatcherDownloadService.IBroadcastReceiverCallback callback) {
        super();

        _callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        NXLog.i("NXBroadcastReceiver onReceive(" + action + ")");
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            try {
                // A collected callback makes this call throw NullPointerException, which is caught
                // and logged instead of crashing the receiver.
                _callbackRef.get().onConnectivityChanged();
            } catch (NullPointerException e) {
                NXLog.w("NullPointerException: NXBroadcastReceiver Callback is null");
                e.printStackTrace();
            }
        }
    }
}
