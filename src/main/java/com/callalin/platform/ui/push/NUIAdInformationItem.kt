package com.callalin.platform.ui.push

data class NUIAdInformationItem(
    val adInformationViewOrder: Int,
    val title: String,
    val subTitle: String = "",
    var isChecked: Boolean
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var isEnabled: Boolean = true

    companion object {
        /**
         * These values are both the sort key and the adapter's view type.
         */
        const val ITEM_ORDER_AD_PUSH  = 1         //광고 정보 수신
        const val ITEM_ORDER_NIGHT_PUSH                       = 2         //야간 알림
        const val ITEM_ORDER_PHONE_NUMBER_COLLECTION          = 3         //휴대폰 번호수집
        const val ITEM_ORDER_EMAIL_COLLECTION                 = 4         //이메일 주소 수집
        const val ITEM_ORDER_EXACT_ALARM                      = 5         //정확한 알람 설정
    }
}
