/*
 * Describes one notification action button: its label, its position in the payload's buttons array
 * and the NUINotificationActionInfo run on tap. from() reads the label and the action from the
 * same button JSON object. The parcel code embeds the action info inline after the name and index,
 * so reading and writing must keep that sequence. asMap() turns the button into a generic map
 * through a JSON round trip.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUINotificationButtonInfo(
    val name: String,
    val index: Int,
    val actionInfo: NUINotificationActionInfo = NUINotificationActionInfo(NUINotificationActionInfo.Action.NotDefined)
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NUINotificationButtonInfo> = object :
            Parcelable.Creator<NUINotificationButtonInfo> {
            override fun createFromParcel(parcel: Parcel): NUINotificationButtonInfo =
                NUINotificationButtonInfo(
                    parcel.readString()!!,
                    parcel.readInt(),
                    NUINotificationActionInfo.CREATOR.createFromParcel(parcel)
                )

            override fun newArray(size: Int): Array<NUINotificationButtonInfo?> {
                return arrayOfNulls(size)
            }
        }

        fun from(jsonObject: JsonObject, index: Int): NUINotificationButtonInfo {
            return NUINotificationButtonInfo(
                name = NXPJsonUtil.getStringFromJsonObject(jsonObject, "title"),
                index = index,
                actionInfo = NUINotificationActionInfo.from(jsonObject)
            )
        }
    }

    /**
     * Serialises this object to JSON, then parses that string back as Map<String, Any>; a parse
     * error is logged together with the JSON and, like a null result, yields an empty map.
     */
    fun asMap(): Map<String, Any> {
        val originalJsonString = NXPJsonUtil.toJsonString(this).orEmptyJsonString()
        return try {
            NXPJsonUtil.serializeNullsGson.fromJson(
                originalJsonString,
                object : TypeToken<Map<String, Any>>() {}.type
            )
        } catch (e: Exception) {
            ToyLog.e(
                DefaultCategory.COMMON,
                "NXPJsonUtil.fromObject exception $e\n originalJsonString:$originalJsonString",
            )
            null
        } ?: emptyMap()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(index)
        actionInfo.writeToParcel(dest, flags)
    }
}
