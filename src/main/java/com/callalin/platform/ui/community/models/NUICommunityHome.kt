/*
 * Models a community home with up to three places of banners and threads plus optional region
 * alternatives; Type names the four home layouts, matched by exact name through Gson and
 * valueOrNullOf.
 */
package com.callalin.platform.ui.community.models

import com.google.gson.annotations.SerializedName

data class NUICommunityHome(
    val communityId: Long?,
    val communityHomeType: Type?,
    var place1: Place?,
    var place2: Place?,
    val place3: Place?,
    val regionChangeList: List<NUICommunityHome>? = null
) {
    data class Place(
        val banners: List<NUICommunityBanner>,
        val threads: List<NUICommunityThread>,
    ) {
        fun getFilteringBanners(type: Type) : List<NUICommunityBanner> {
            val bannerList = this.banners.filter {
                // The comparison ignores case, so "IOS" or "ios" is dropped as well.
                !"iOS".equals(it.osType, true)
            }.toMutableList()

            // With no non-iOS banners left, every type except TYPE4 gets one default banner, e.g.
            // two iOS-only banners under TYPE1 yield a single empty banner.
            if (bannerList.isEmpty() && type != Type.TYPE4) {
                // 빈 banner 추가
                bannerList.add(NUICommunityBanner())
            }
            return bannerList
        }
    }

    enum class Type(val type: String) {
        @SerializedName("TYPE1")
        TYPE1("TYPE1"),
        @SerializedName("TYPE2")
        TYPE2("TYPE2"),
        @SerializedName("TYPE3")
        TYPE3("TYPE3"),
        @SerializedName("TYPE4")
        TYPE4("TYPE4");

        companion object {
            fun valueOrNullOf(name: String): Type? {
                return Type.values().firstOrNull { it.name == name }
            }
        }
    }
}
