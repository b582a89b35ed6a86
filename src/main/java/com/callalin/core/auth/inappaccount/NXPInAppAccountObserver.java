package com.callalin.core.auth.inappaccount;

import com.callalin.core.session.NXToySession;

import java.util.List;

/**
 * Told when the list of cached in-app accounts changes.
 */
public interface NXPInAppAccountObserver {
    void onChange(List<NXToySession> sessionList);
}
