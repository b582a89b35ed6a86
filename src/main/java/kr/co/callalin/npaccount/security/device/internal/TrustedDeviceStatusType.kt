/*
 * Maps integer codes to trusted-device status types through a lookup map built once from all
 * entries; from returns null for any code other than 1 to 4.
 */
package kr.co.callalin.npaccount.security.device.internal

internal enum class TrustedDeviceStatusType(val value: Int) {
    REGISTERED(1),
    NOT_REGISTERED_ANY_DEVICE(2),
    NOT_REGISTERED_DEVICE(3),
    CAN_NOT_REGISTER_ANYMORE(4);

    companion object {
        private val CACHE = values().associateBy { it.value }

        fun from(value: Int): TrustedDeviceStatusType? {
            return CACHE[value]
        }
    }
}
