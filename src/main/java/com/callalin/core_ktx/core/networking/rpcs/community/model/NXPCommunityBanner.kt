/*
 * Describes one community banner: its image URLs, link target, exposure and date strings and OS
 * type, plus a nested enum of link kinds.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

data class NXPCommunityBanner(
    val title: String?,
    val verticalImageUrl: String?,
    val horizontalImageUrl: String?,
    val webImageUrl: String?,
    val linkType: String,
    val linkValue: String,
    val bannerId: Long,
    val exposureType: String,
    val startDate: String,
    val endDate: String,
    val osType: String,
){
    /**
     * True only when both image URLs are non-null and empty; if either URL is null the result is
     * false.
     */
    fun isEmptyBanner(): Boolean = this.horizontalImageUrl?.isEmpty() == true && verticalImageUrl?.isEmpty() == true
    enum class LinkType(private val code: Int) {
        WEB_LINK(0),
        THREAD(1),
        BOARD(2),
        META(3),
        CUSTOM_VIEW(4),
        TAB(5),
        INSIGN_AUTH(6),
        NONE(999);

        companion object {
            fun valueOrNullOf(name: String): LinkType? {
                // Matches on the constant's name, such as "THREAD", not on its code; an unknown
                // name gives null.
                return entries.find { it.name == name }
            }
        }

        /**
         * Exposes the code as a string, so BOARD gives "2" and NONE gives "999".
         */
        val value: String
            get() = code.toString()
    }
}
