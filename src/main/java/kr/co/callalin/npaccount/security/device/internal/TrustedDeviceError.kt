/*
 * Lists trusted-device errors, each with a numeric code and either a string resource id or a
 * literal message; getMessage turns an entry into display text.
 */
package kr.co.callalin.npaccount.security.device.internal

import androidx.annotation.StringRes
import com.callalin.core.locale.NXPStringResourceReader
import com.callalin.platform.ui.R

internal enum class TrustedDeviceError(
    val code: Int,
    @StringRes private val messageResourceId: Int = -1,
    val message: String = ""
) {
    NEED_TO_LOGIN(5001, R.string.npres_common_need_to_login),
    CAN_NOT_REGISTER_ANYMORE(9301, R.string.npres_trusted_device_can_not_register_anymore),
    GUEST_UNSUPPORTED(9302, R.string.npres_trusted_device_does_not_support_guest_account),
    URL_ENCODING_FAILED(9303, message = "Failed to URL encoding"),
    INTERNAL_ERROR(9304, message = "Internal Error");

    /**
     * When the resource id is -1, which is the default, the literal message is returned and the
     * reader goes unused; for example, INTERNAL_ERROR yields "Internal Error".
     */
    fun getMessage(reader: NXPStringResourceReader): String {
        return when (messageResourceId) {
            -1 -> message
            else -> reader.getString(messageResourceId)
        }
    }
}
