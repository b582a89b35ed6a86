/*
 * Wraps a provider authentication info and records a separate real login type alongside it. The
 * superclass takes the wrapped object's login type, id, password chars, email and biz token.
 * Parceling reuses the superclass format and appends the real type's int value, which CREATOR
 * turns back into the enum.
 */
package com.callalin.platform.auth.model

import android.os.Parcel
import android.os.Parcelable
import com.callalin.core.requestpostman.constants.NXToyLoginType

class NXPProxyProviderAuthenticationInfo(
    realAuthInfo: NXPProviderAuthenticationInfo,
    override val realLoginType: NXToyLoginType
) : NXPProviderAuthenticationInfo(
    realAuthInfo.loginType,
    realAuthInfo.getId(),
    realAuthInfo.passwordChars,
    realAuthInfo.email,
    realAuthInfo.fbBizToken
),NXPNexonPlayAuthenticationInfo, Parcelable{
    /**
     * The superclass fields come first, then realLoginType's int value; createFromParcel reads
     * them in the same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(realLoginType.value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NXPProxyProviderAuthenticationInfo> =
            object : Parcelable.Creator<NXPProxyProviderAuthenticationInfo> {
                // The base CREATOR consumes the superclass fields first. That leaves the parcel
                // positioned at the int that writeToParcel appended last.
                override fun createFromParcel(parcel: Parcel): NXPProxyProviderAuthenticationInfo =
                    NXPProxyProviderAuthenticationInfo(
                        NXPProviderAuthenticationInfo.CREATOR.createFromParcel(parcel),
                        NXToyLoginType.convertIntLoginTypeToEnumLoginType(parcel.readInt())
                    )

                override fun newArray(size: Int): Array<NXPProxyProviderAuthenticationInfo?> = arrayOfNulls(size)
            }
    }
}
