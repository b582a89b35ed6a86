package kr.co.callalin.npaccount.setting;

/**
 * Client options a game sets (engine JSON is read into this class with Gson). Both game security
 * engines start enabled: NPNgsFactory switches off the one whose SDK is missing, which leaves the
 * other one on.
 */
public class NPOptions {
    private boolean ngsmEnabled = true;
    private boolean ngsxEnabled = true;
    private boolean useNexonCI = false;

    public boolean isNgsmEnabled() {
        return ngsmEnabled;
    }

    public void setNgsmEnabled(boolean ngsmEnabled) {
        this.ngsmEnabled = ngsmEnabled;
    }

    public boolean isNgsxEnabled() {
        return ngsxEnabled;
    }

    public void setNgsxEnabled(boolean ngsxEnabled) {
        this.ngsxEnabled = ngsxEnabled;
    }

    public boolean useNexonCI() {
        return useNexonCI;
    }
}
