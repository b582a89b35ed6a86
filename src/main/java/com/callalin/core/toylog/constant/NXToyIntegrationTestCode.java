package com.callalin.core.toylog.constant;

import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode;

/**
 * The legacy name of the integration test codes; each entry stands for the {@link NXPIntegrationTestCode}
 * of the same name.
 */
public enum NXToyIntegrationTestCode {
    ActivateGoogleSignIn,
    Maintenance,
    UseNGSM,
    UseTPA;

    public NXPIntegrationTestCode toNXPIntegrationTestCode() {
        return NXPIntegrationTestCode.valueOf(name());
    }
}
