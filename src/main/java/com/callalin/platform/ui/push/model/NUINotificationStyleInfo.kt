/*
 * Wraps a notification's display style as one StyleType, chosen from an int code through
 * StyleType.of or the secondary constructor, and parcels it as the constant's name.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcel
import android.os.Parcelable

data class NUINotificationStyleInfo(
    val styleType: StyleType
): Parcelable {
    enum class StyleType(val type: Int) {
        Normal(0),
        Image(1),
        Video(2),
        GIF(3),
        Banner(4);

        companion object {
            /**
             * Unknown codes fall back to Normal rather than failing: 3 gives GIF, and 7 gives
             * Normal.
             */
            fun of(type: Int): StyleType {
                values().forEach {
                    if (it.type == type) return it
                }
                return Normal
            }
        }
    }

    constructor(type: Int) : this(StyleType.of(type))

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NUINotificationStyleInfo> = object :
            Parcelable.Creator<NUINotificationStyleInfo> {
            // Reads the name that writeToParcel stored; valueOf needs it to match a constant
            // exactly.
            override fun createFromParcel(parcel: Parcel): NUINotificationStyleInfo =
                NUINotificationStyleInfo(
                    StyleType.valueOf(parcel.readString()!!)
                )

            override fun newArray(size: Int): Array<NUINotificationStyleInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(styleType.name)
    }
}
