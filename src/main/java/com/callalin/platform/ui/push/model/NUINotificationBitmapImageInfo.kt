/*
 * Parcelable holder for the image URL shown as a notification's big picture;
 * NUINotificationMessage.from builds it from the extension's thumbnail value, and the parcel
 * carries just that one string.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcel
import android.os.Parcelable

data class NUINotificationBitmapImageInfo(
    val imgUrl: String = "",
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NUINotificationBitmapImageInfo> = object :
            Parcelable.Creator<NUINotificationBitmapImageInfo> {
            // Reading needs a non-null string, and writeToParcel always writes one from the
            // non-null imgUrl.
            override fun createFromParcel(parcel: Parcel): NUINotificationBitmapImageInfo =
                NUINotificationBitmapImageInfo(
                    parcel.readString()!!
                )

            override fun newArray(size: Int): Array<NUINotificationBitmapImageInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imgUrl)
    }
}
