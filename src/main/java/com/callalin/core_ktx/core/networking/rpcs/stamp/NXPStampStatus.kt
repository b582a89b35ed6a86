/*
 * Maps integer stamp states from the server to named values. convertIntToStatus scans the entries
 * in order and returns Unknown for any unmatched number, so 921 gives CashRefund while 93 gives
 * Unknown.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

enum class NXPStampStatus(val rawValue: Int) {
    Unknown(-1),
    Issued(10),
    Verified(40),
    DeliveryFailed(41),
    Finished(50),
    FinishedDeliveryReject(51),
    PartialRefund(91),
    Refund(92),
    AbuserFinished(97),
    CashRefund(921);

    companion object {
        fun convertIntToStatus(status: Int): NXPStampStatus {
            for (stampStatus in entries) {
                if (status == stampStatus.rawValue) {
                    return stampStatus
                }
            }

            return Unknown
        }
    }
}
