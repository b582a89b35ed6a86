/*
 * Reads the shared service's usage settings once, at construction, and stores whether streaming,
 * survey and screenshot are allowed as final flags. An existing instance does not see later
 * changes to those settings. serviceAvailable is true when at least one of the three flags is on.
 */
package kr.co.callalin.npaccount.lorralor;

import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage;
import kr.co.callalin.npaccount.services.NXPService;

public final class MTKUsage {
    private final boolean useStreaming;
    private final boolean useSurvey;
    private final boolean useScreenshot;

    public MTKUsage() {
        NXPLorralorUsage lorralorUsage = NXPService.getInstance().getLorralorUsage();

        // Streaming needs both the usage setting and isRTCEnabled, which as written returns true.
        useStreaming = lorralorUsage.canStreaming() && isRTCEnabled();
        useSurvey = lorralorUsage.canSurvey();
        useScreenshot = lorralorUsage.canScreenshot();
    }

    public final boolean getUseScreenshot() {
        return this.useScreenshot;
    }

    public final boolean getUseStreaming() {
        return this.useStreaming;
    }

    public final boolean getUseSurvey() {
        return this.useSurvey;
    }

    public final boolean serviceAvailable() {
        return (this.useStreaming || this.useSurvey || this.useScreenshot);
    }

    private final boolean isRTCEnabled() {
        return true;
    }
}
