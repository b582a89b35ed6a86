package com.callalin.core_ktx.service;

import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;

/**
 * What the SDK's service layer tells core_ktx about the game.
 */
public interface INXPService {
    String getAppAppAuthLoginIconUrl();

    NXPAuthenticationEnvironment getAuthenticationEnvironment();
}
