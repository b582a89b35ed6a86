/*
 * Converts a Samsung in-app purchase ErrorVo into the app's NUIStoreError by matching its numeric
 * code against fixed groups. Each group maps to one NUISamsungStoreErrorCodeConstants value
 * through NUIStoreErrors.samsungStoreError. The not-consumed and user-cancel groups instead use
 * their own NUIStoreErrors factories. One shared group is decided a second time by searching the
 * error text for code substrings. Every result carries the ErrorVo dump as its detail, and codes
 * outside all groups become UnknownError.
 */
package com.callalin.platform.ui.store.vendor.samsung.client

import com.callalin.platform.ui.store.NUISamsungStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.samsung.android.sdk.iap.lib.vo.ErrorVo

class SamsungStoreErrorConverter {

    companion object {
        /**
         * Holds no state and needs no instance. The outer when tests only the numeric
         * errorVo.errorCode; the text built below matters only inside the shared group.
         */
        fun convertCode(errorVo: ErrorVo): NUIStoreError {
            // Despite its name this is text, not a number. For an error string "X" and details "Y"
            // it becomes "X(Y)", and only the substring checks in the shared group read it.
            val errorCode = errorVo.errorString + "(" + errorVo.errorDetailsString + ")"
            // This dump, not the short text above, is what every returned error carries, whichever
            // category is chosen.
            val errorString = errorVo.dump()
            // Any code not listed in a branch, including 0 and every unlisted positive value, ends
            // in the final else as UnknownError.
            return when (errorVo.errorCode) {

                //'결제 완료 후 아이템이 지급되지 않은 채로 남아있습니다.'
                -1003, 9224 -> {
                    NUIStoreErrors.vendorItemNotConsumedError(
                        errorString
                    )
                }
                // 겔럭시스토어 초기화 오류
                -1000, 10000, 10001, 10011 -> {
                    NUIStoreErrors.samsungStoreError(
                        NUISamsungStoreErrorCodeConstants.InitializationError,
                        null,
                        errorString
                    )
                }
                // 지원하지 않는 국가
                -1013, -1012, 9134, 9259 -> {
                    NUIStoreErrors.samsungStoreError(
                        NUISamsungStoreErrorCodeConstants.NotSupportCountry,
                        null,
                        errorString
                    )
                }

                // 사용자 입력 취소
                1 -> {
                    // The cancel message is fixed text. The ErrorVo dump is passed as the second
                    // argument, as the other branches do.
                    NUIStoreErrors.vendorPurchaseUserCancelError(
                        "User pressed back or canceled a dialog.",
                        errorString
                    )
                }
                // 이용 불가능한 상품
                -1007, -1005, 9201, 9202, 9207 ->
                    NUIStoreErrors.samsungStoreError(
                        NUISamsungStoreErrorCodeConstants.ItemUnavailable,
                        null,
                        errorString
                    )
                // 서비스 이용 불가
                -1009, -1006 -> {
                    NUIStoreErrors.samsungStoreError(
                        NUISamsungStoreErrorCodeConstants.ServiceUnavailable,
                        null,
                        errorString
                    )
                }
                // 네트워크 실패
                -1011, -1010, -1008, 100000 -> {
                    NUIStoreErrors.samsungStoreError(
                        NUISamsungStoreErrorCodeConstants.NetworkError,
                        null,
                        errorString
                    )
                }

                // 오류 메시지에 포함된 코드로 판별
                -1002, 7002, 9000, 9005, 9006, 9007, 9010, 9013, 9014, 9122, 9132, 9154,
                9200, 9226, 9440, 9441, 9701, 100001, 100008, 100010 -> {
                    // Branches are tried top to bottom and the first substring found wins. Text
                    // containing both "7002" and "9010" therefore maps to
                    // BlockedSuspiciousTransaction. The numeric code only admits an error to this
                    // group: code -1002 whose text holds none of the listed substrings ends at
                    // ServiceUnavailable.
                    when {
                        // Device Security violation : Tampered device
                        errorCode.contains("7002") ->
                            NUIStoreErrors.samsungStoreError(
                                NUISamsungStoreErrorCodeConstants.BlockedSuspiciousTransaction,
                                null,
                                errorString
                            )

                        // All seven substrings map to DeveloperError. Because this check runs
                        // before the 9010, 9701, 100001 and 100008 checks, text containing "9005"
                        // and "9701" yields DeveloperError, not CertificationFailed.
                        errorCode.contains("9000")
                                || errorCode.contains("9005")
                                || errorCode.contains("9006")
                                || errorCode.contains("9007")
                                || errorCode.contains("9013")
                                || errorCode.contains("9014")
                                || errorCode.contains("100010") -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.DeveloperError,
                            null,
                            errorString
                        )

                        // 결제 후 미지급된 상품이 있을 경우
                        errorCode.contains("9010") -> NUIStoreErrors.vendorItemNotConsumedError(
                            errorString
                        )
                        // 서명키 검증 실패
                        errorCode.contains("9701") -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.CertificationFailed,
                            null,
                            errorString
                        )
                        // Reached only when no earlier substring matched. Text holding both "9701"
                        // and "100001" yields CertificationFailed.
                        errorCode.contains("100001") -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.UnexpectedError,
                            null,
                            errorString
                        )
                        // Disagree runtime permission for billing
                        errorCode.contains("100008") -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.DisagreeRuntimePermission,
                            null,
                            errorString
                        )

                        // Service Unavailable
                        else -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.ServiceUnavailable,
                            null,
                            errorString
                        )
                    }
                }

                else -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.UnknownError,
                    null,
                    errorString
                )
            }
        }
    }
}
