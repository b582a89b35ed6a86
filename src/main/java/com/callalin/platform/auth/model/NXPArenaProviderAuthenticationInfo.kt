/*
 * Wraps an existing provider authentication info and adds the fields a two-factor flow carries:
 * platform user id, security token, device identifier and security state. The superclass is built
 * from the wrapped object's fields. Parceling goes through this class's own Creator, which reads
 * values back in the order writeToParcel writes them.
 */
package com.callalin.platform.auth.model

import android.os.Parcel
import android.os.Parcelable

class NXPArenaProviderAuthenticationInfo(
    val authenticationInfo: NXPProviderAuthenticationInfo,
    override val platformUserId: String,
    override val securityToken: String,
    override val deviceIdentifier: String,
    override val securityState: Int = 0
) : NXPProviderAuthenticationInfo(
    authenticationInfo.loginType,
    authenticationInfo.getId(),
    authenticationInfo.passwordChars,
    authenticationInfo.email,
    authenticationInfo.fbBizToken,
    authenticationInfo.refreshToken
), NXPArena2FAAuthenticationInfo {
    /**
     * Writes the whole wrapped object as a nested Parcelable, followed by the four added fields.
     * The superclass fields travel only inside that nested object.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(authenticationInfo, flags)
        out.writeString(platformUserId)
        out.writeString(securityToken)
        out.writeString(deviceIdentifier)
        out.writeInt(securityState)
    }

    class Creator : Parcelable.Creator<NXPArenaProviderAuthenticationInfo> {
        override fun createFromParcel(parcel: Parcel): NXPArenaProviderAuthenticationInfo {
            // The nested value must unparcel as an NXPProviderAuthenticationInfo, or the cast
            // throws. Each string read uses !!, so a parcel holding a null string in any of the
            // three positions throws NullPointerException.
            return NXPArenaProviderAuthenticationInfo(
                parcel.readParcelable<Parcelable>(NXPArenaProviderAuthenticationInfo::class.java.classLoader) as NXPProviderAuthenticationInfo,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<NXPArenaProviderAuthenticationInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NXPArenaProviderAuthenticationInfo> = Creator()
    }
}
