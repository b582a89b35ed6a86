package com.callalin.core.requestpostman.constants;

import com.callalin.core_ktx.core.networking.NXPCryptoType;

/**
 * How a legacy request body or reply is encrypted; the same kinds as {@link NXPCryptoType}.
 */
public enum NXToyCryptoType {
    NONE,
    COMMON,
    PRIVATE,
    NXCOMSIGNUP;

    public NXPCryptoType toNXPCryptoType() {
        return NXPCryptoType.valueOf(name());
    }
}
