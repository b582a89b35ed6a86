package com.callalin.platform.ui.community.models

data class NUICommunityBanner(
    val title: String? = null,

    val verticalImageUrl: String? = null,
    val horizontalImageUrl: String? = null,
    val webImageUrl: String? = null,

    val linkType: LinkType = LinkType.NONE,
    // linkType이 WEB_LINK인 경우, URL
    val linkValue: String? = null,

    val bannerId: Long = 0L,

    // 타입: ALWAYS = 상시.
    val exposureType: String = "ALWAYS",

    val startDate: String? = null,

    val endDate: String? = null,

    /**
     * 자신이 운영 중인 OS 와 상관없이 iOS로 내려오는 데이터가 존재합니다.
     *
     * 클라이언트 측에서 iOS를 필터링합니다.
     */
    val osType: String = "AOS",
) {
    /**
     * Only true when both image URLs are non-null and empty. A null URL makes it false.
     */
    fun isEmptyBanner(): Boolean {
        return horizontalImageUrl?.isEmpty() == true && verticalImageUrl?.isEmpty() == true
    }

    /**
     * value is the numeric code. NONE uses 999, outside the 0 to 6 range of the others.
     */
    enum class LinkType(val value: Int) {
        /**
         * 외부 URL.
         */
        WEB_LINK(0),

        /**
         * 단일 게시물 바로 이동을 위한 타입.
         */
        THREAD(1),

        /**
         * 특정 게시판으로 바로 이동을 위한 타입.
         */
        BOARD(2),

        META(3),

        CUSTOM_VIEW(4),

        /**
         * 게시물의 탭으로 이동을 위한 타입.
         */
        TAB(5),

        /**
         * 인사인 인증페이지로 이동.
         */
        INSIGN_AUTH(6),

        NONE(999);

        companion object {
            /**
             * Matches the constant name exactly and case-sensitively, not the numeric value.
             * Unknown names give null.
             */
            fun valueOrNullOf(name: String): LinkType? {
                return LinkType.entries.firstOrNull { it.name == name }
            }
        }
    }
}
