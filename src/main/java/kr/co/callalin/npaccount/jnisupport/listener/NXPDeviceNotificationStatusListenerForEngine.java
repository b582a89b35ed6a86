package kr.co.callalin.npaccount.jnisupport.listener;

/**
 * The engine's side of the device notification status: only the status code (NPDeviceNotificationStatus.code).
 */
public interface NXPDeviceNotificationStatusListenerForEngine {
    void onResult(int status);
}
