/*
 * Carries a push notification's fields across a Parcel. writeToParcel writes them in a fixed
 * order, and Creator.createFromParcel reads them back in exactly that order. Both sides must
 * change together: adding, dropping or reordering one field on a single side shifts every later
 * read. Nullable enum and list fields get a 0/1 presence flag first, while styleInfo and
 * bigPictureImageInfo rely on writeParcelable and readParcelable pairing up. CREATOR is exposed as
 * a static field holding a Creator instance.
 */
package kr.co.callalin.npaccount.push

import android.os.Parcel
import android.os.Parcelable
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.push.model.NUINotificationBitmapImageInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo

@ExcludeFromDocs
data class NPNotificationMessage @JvmOverloads constructor(
    val color: Int,
    val isForce: Boolean,
    val iconResource: Int,
    val body: String?,
    val subject: String?,
    val metaString: String?,
    @Transient
    val metaMap: Map<String, Any> = emptyMap(),
    val pushId: String?,
    val messageId: String?,
    val bigContentText: String? = null,
    val bigContentTitle: String? = null,
    val url: String? = null,
    val sound: String? = null,
    val udid: String? = null,
    val npsn: String? = null,
    val token: String? = null,
    val svcId: String? = null,
    val platform: Int = 0,
    val utc: String? = null,
    val countryCode: String? = null,
    val timestamp: String? = null,
    val noticeType: Int = 0,
    val iconUrl: String? = null,
    val abGroup: String? = null,
    val console: String?,
    val isLocalPush: Boolean,
    val pushSourceType: String? = null,
    val videoUrlType: NUINotificationMessage.NUINotificationVideoUrlType? = null,
    val styleInfo: NUINotificationStyleInfo? = null,
    val bigPictureImageInfo: NUINotificationBitmapImageInfo? = null,
    val buttonInfoList: List<NUINotificationButtonInfo>? = null,
    val isForeground: String?,
    val group: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeInt(color)
        // Booleans travel as ints, 1 for true and 0 for false. The reader treats any nonzero value
        // as true, so isForce and isLocalPush come back unchanged.
        dest.writeInt(if (isForce) 1 else 0)
        dest.writeInt(iconResource)
        dest.writeString(body)
        dest.writeString(subject)
        dest.writeString(metaString)
        dest.writeString(pushId)
        dest.writeString(messageId)
        dest.writeString(bigContentText)
        dest.writeString(bigContentTitle)
        dest.writeString(url)
        dest.writeString(sound)
        dest.writeString(udid)
        dest.writeString(npsn)
        dest.writeString(token)
        dest.writeString(svcId)
        dest.writeInt(platform)
        dest.writeString(utc)
        dest.writeString(countryCode)
        dest.writeString(timestamp)
        dest.writeInt(noticeType)
        dest.writeString(iconUrl)
        dest.writeString(abGroup)
        dest.writeString(console)
        dest.writeInt(if (isLocalPush) 1 else 0)
        dest.writeString(pushSourceType)
        // A 0 flag means null. A 1 flag is followed by the enum constant's name, which the reader
        // turns back into a constant with valueOf. A name the reading side's enum lacks makes
        // valueOf throw.
        if (videoUrlType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(videoUrlType.name)
        }
        // These two calls must line up with the two readParcelable calls in createFromParcel,
        // which pass this class's class loader.
        dest.writeParcelable(styleInfo, flags)
        dest.writeParcelable(bigPictureImageInfo, flags)
        // The flag keeps a null list apart from an empty one. Null writes just 0, and an empty
        // list writes 1 then 0. Two buttons write 1, then 2, then each button in turn.
        if (buttonInfoList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(buttonInfoList.size)
            for (button in buttonInfoList) {
                dest.writeParcelable(button, flags)
            }
        }
        dest.writeString(isForeground)
        dest.writeString(group)
    }

    /**
     * Rebuilds a message by reading values in the order writeToParcel wrote them, passing each one
     * by name.
     */
    class Creator : Parcelable.Creator<NPNotificationMessage> {
        override fun createFromParcel(parcel: Parcel): NPNotificationMessage {
            return NPNotificationMessage(
                color = parcel.readInt(),
                isForce = parcel.readInt() != 0,
                iconResource = parcel.readInt(),
                body = parcel.readString(),
                subject = parcel.readString(),
                metaString = parcel.readString(),
                pushId = parcel.readString(),
                messageId = parcel.readString(),
                bigContentText = parcel.readString(),
                bigContentTitle = parcel.readString(),
                url = parcel.readString(),
                sound = parcel.readString(),
                udid = parcel.readString(),
                npsn = parcel.readString(),
                token = parcel.readString(),
                svcId = parcel.readString(),
                platform = parcel.readInt(),
                utc = parcel.readString(),
                countryCode = parcel.readString(),
                timestamp = parcel.readString(),
                noticeType = parcel.readInt(),
                iconUrl = parcel.readString(),
                abGroup = parcel.readString(),
                console = parcel.readString(),
                isLocalPush = parcel.readInt() != 0,
                pushSourceType = parcel.readString(),
                videoUrlType = if (parcel.readInt() != 0) {
                    // The !! holds whenever this parcel came from writeToParcel, because a 1 flag
                    // is always followed by a name.
                    NUINotificationMessage.NUINotificationVideoUrlType.valueOf(parcel.readString()!!)
                } else {
                    null
                },
                styleInfo = parcel.readParcelable(NPNotificationMessage::class.java.classLoader),
                bigPictureImageInfo = parcel.readParcelable(NPNotificationMessage::class.java.classLoader),
                buttonInfoList = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    // Elements are collected as nullable because readParcelable returns a nullable
                    // type. The cast below is unchecked, so a null entry would end up in a list
                    // typed as non-null.
                    val list = ArrayList<NUINotificationButtonInfo?>(size)
                    repeat(size) {
                        list.add(parcel.readParcelable(NPNotificationMessage::class.java.classLoader))
                    }
                    @Suppress("UNCHECKED_CAST")
                    (list as List<NUINotificationButtonInfo>)
                } else {
                    null
                },
                isForeground = parcel.readString(),
                group = parcel.readString()
            )
        }

        /**
         * Supplies a typed array of nulls of the requested size, as the Parcelable.Creator
         * contract asks.
         */
        override fun newArray(size: Int): Array<NPNotificationMessage?> {
            return arrayOfNulls(size)
        }


    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NPNotificationMessage> = Creator()
    }
}
