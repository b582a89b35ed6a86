/*
 * Models a community home as up to three places, each holding banners and threads, tagged with a
 * home type; regionChangeList can nest further homes of the same shape.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

import com.google.gson.annotations.SerializedName

data class NXPCommunityHome (
    val communityId: Long?,
    val communityHomeType: Type?,
    val place1: Place?,
    val place2: Place?,
    val place3: Place?,
    val regionChangeList: List<NXPCommunityHome>? = null
) {
    data class Place(
        val banners: List<NXPCommunityBanner>,
        val threads: List<NXPCommunityThread>
    )

    enum class Type(val type: String) {
        /**
         * SerializedName lets Gson map the JSON string to each constant, and the type field
         * repeats that same string.
         */
        @SerializedName("TYPE1")
        TYPE1("TYPE1"),

        @SerializedName("TYPE2")
        TYPE2("TYPE2"),

        @SerializedName("TYPE3")
        TYPE3("TYPE3"),

        @SerializedName("TYPE4")
        TYPE4("TYPE4");

        companion object {
            /**
             * Looks up by exact constant name, so a case difference or unknown name returns null.
             */
            fun valueOrNullOf(name: String): Type? {
                return Type.entries.find { it.name == name }
            }
        }
    }
}
