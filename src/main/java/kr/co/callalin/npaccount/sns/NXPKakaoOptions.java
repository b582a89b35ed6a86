package kr.co.callalin.npaccount.sns;

/**
 * Options of the Kakao connect and disconnect popups (read from and stored as JSON). A popup is shown
 * unless disabled; a blank title or message falls back to the localized default.
 */
public class NXPKakaoOptions {
    private PopupOptions connectPopupOptions = new PopupOptions();
    private PopupOptions disconnectPopupOptions = new PopupOptions();

    public PopupOptions getConnectPopupOptions() {
        return connectPopupOptions;
    }

    public PopupOptions getDisconnectPopupOptions() {
        return disconnectPopupOptions;
    }

    public static class PopupOptions {
        private boolean enabled = true;
        private String title;
        private String message;

        public boolean isEnabled() {
            return enabled;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
