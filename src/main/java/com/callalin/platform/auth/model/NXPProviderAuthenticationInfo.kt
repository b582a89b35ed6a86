package com.callalin.platform.auth.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What a sign-in provider handed back: the login type and the credentials the SDK's server needs.
 * The password is kept as characters so it can be wiped ([clearPasswordChars]).
 */
open class NXPProviderAuthenticationInfo @JvmOverloads constructor(
    val loginType: Int,
    id: String?,
    password: CharArray?,
    val email: String? = null,
    val fbBizToken: String? = null,
    val refreshToken: String? = null,
    val ticket: String? = null,
) : Parcelable {

    private val providerId: String? = id

    var passwordChars: CharArray? = password?.copyOf()
        private set

    fun getId(): String? = providerId

    fun clearPasswordChars() {
        passwordChars?.fill('\u0000')
        passwordChars = null
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(loginType)
        out.writeString(providerId)
        out.writeCharArray(passwordChars)
        out.writeString(email)
        out.writeString(fbBizToken)
        out.writeString(refreshToken)
        out.writeString(ticket)
    }

    /**
     * A copy of an info with some values replaced.
     */
    class UpdateBuilder(private val info: NXPProviderAuthenticationInfo) {
        private var ticket: String? = info.ticket

        fun setTicket(ticket: String?): UpdateBuilder = apply { this.ticket = ticket }

        fun build(): NXPProviderAuthenticationInfo = NXPProviderAuthenticationInfo(
            info.loginType, info.getId(), info.passwordChars, info.email, info.fbBizToken, info.refreshToken, ticket
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NXPProviderAuthenticationInfo> =
            object : Parcelable.Creator<NXPProviderAuthenticationInfo> {
                override fun createFromParcel(parcel: Parcel): NXPProviderAuthenticationInfo =
                    NXPProviderAuthenticationInfo(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.createCharArray(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                    )

                override fun newArray(size: Int): Array<NXPProviderAuthenticationInfo?> = arrayOfNulls(size)
            }
    }
}
