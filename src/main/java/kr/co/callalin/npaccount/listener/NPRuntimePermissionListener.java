package kr.co.callalin.npaccount.listener;

/**
 * Receives the outcome of a runtime permission request, as Activity.onRequestPermissionsResult gets it.
 */
public interface NPRuntimePermissionListener {
    void onResult(int requestCode, String[] permissions, int[] grantResults);
}
