package com.callalin.core.session;

/**
 * How the last sign-in changed the session: the account was changed, or a provider was linked to it.
 */
public enum NXPSignInResultType {
    Changed(0),
    Linked(1);

    private final int value;

    NXPSignInResultType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
