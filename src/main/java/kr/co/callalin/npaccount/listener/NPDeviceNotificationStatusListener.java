package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.push.NPDeviceNotificationStatus;

/**
 * Receives whether the device lets this app post notifications.
 */
public interface NPDeviceNotificationStatusListener {
    void onResult(NPDeviceNotificationStatus status);
}
