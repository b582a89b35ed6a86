/*
 * Holds the Beanfun app's JSON login result, with properties mapped from the SerializedName keys.
 */
package kr.co.callalin.android.sns.beanfun

import com.google.gson.annotations.SerializedName

internal data class NUIBeanfunOpenIdResult(
    @SerializedName("AccessToken") val accessToken: String,
    @SerializedName("ResultCode") val resultCode: String,
    @SerializedName("ResultErrorMessage") val resultErrorMessage: String
)
