/*
 * Carries an app secret as an id plus four long values.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model

data class NXPAppSecretInfo(
    val secretId : Long,
    val info1 : Long,
    val info2 : Long,
    val info3 : Long,
    val info4 : Long
) {

    /**
     * Five constants, in the same order as the constructor's fields.
     */
    enum class AppSecretInfo {
        AppSecretInfoID,
        AppSecretInfo1,
        AppSecretInfo2,
        AppSecretInfo3,
        AppSecretInfo4;
    }
}
