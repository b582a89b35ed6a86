/*
 * Holds one push notification's display and tracking data and builds it from an incoming Bundle.
 * from() reads top-level keys straight from the bundle and parses the "meta" string into metaMap.
 * It takes color and icon from NXPApplicationConfigManager. It reads most remaining fields,
 * including style, video type, thumbnail and buttons, from the JSON in the "extension" string.
 * Parcelling comes from @Parcelize over the constructor properties, while asMap() and
 * toJsonForEngine() export the message as a map or as a small JSONObject; metaMap and originalJson
 * are left out of the parcel, so a restored copy has them at their defaults.
 */
package com.callalin.platform.ui.push.model

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.reflect.TypeToken
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONException
import org.json.JSONObject

@Parcelize
data class NUINotificationMessage @JvmOverloads constructor(
    val color: Int,
    val isForce: Boolean,
    val iconResource: Int,
    val body: String?,
    val subject: String?,
    val metaString: String?,
    @Transient
    @IgnoredOnParcel
    val metaMap: Map<String, Any> = emptyMap(),
    val pushId: String?,
    val messageId: String?,
    val bigContentText: String? = null,
    val bigContentTitle: String? = null,
    val url: String? = null,
    val sound: String? = null,
    val udid: String? = null,
    val npsn: String? = null,
    val token :String? = null,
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
    val pushSourceType : String? = null,
    val videoUrlType: NUINotificationVideoUrlType? = null,
    val styleInfo: NUINotificationStyleInfo? = null,
    val bigPictureImageInfo: NUINotificationBitmapImageInfo? = null,
    val buttonInfoList: List<NUINotificationButtonInfo>? = null,
    val isForeground : String?,
    val group : String?,
    val useActivity : String = "0"

) : Parcelable {


    /**
     * Same JSON round trip as NUINotificationButtonInfo.asMap: the message is serialised to JSON
     * and read back as Map<String, Any>, and on an exception the error and the JSON are logged and
     * an empty map is returned.
     */
    fun asMap(): Map<String, Any> {
        val json = NXPJsonUtil.toJsonString(this).orEmptyJsonString()
        val map = try {
            NXPJsonUtil.serializeNullsGson
                .fromJson<Map<String, Any>>(json, object : TypeToken<Map<String, Any>>() {}.type)
        } catch (e: Exception) {
            ToyLog.e(
                DefaultCategory.COMMON,
                "NXPJsonUtil.fromObject exception $e\n originalJsonString:$json"
            )
            null
        }
        return map ?: mapOf()
    }


    enum class NUINotificationVideoUrlType(val type : Int) {
        Youtube(0),
        Normal(1);

        companion object {
            /**
             * Unlike the other enum lookups here, an unknown code falls back to Normal rather than
             * to a NotDefined constant: 0 gives Youtube, and 5 gives Normal.
             */
            fun of(value : Int) : NUINotificationVideoUrlType {
                return NUINotificationVideoUrlType.values().firstOrNull { it.type == value } ?: Normal
            }
        }
    }

    /**
     * A body property, not a constructor one, so it is outside equals, hashCode, copy and the
     * parcel; from() never sets it, so it stays "" until a caller assigns it.
     */
    @Transient
    @IgnoredOnParcel
    var originalJson: String = ""

    companion object {

        const val KEY_FORCE: String = "force"
        const val KEY_META: String = "meta"
        const val KEY_TITLE: String = "title"
        const val KEY_MESSAGE: String = "message"
        const val KEY_BODY: String = "body"
        const val KEY_PUSH_ID: String = "pushId"
        const val KEY_NOTIFICATION_ID: String = "notificationID"
        const val KEY_FCM_GROUP: String = "group"

        const val KEY_EXTENSION: String = "extension"
        const val KEY_EXTENSION_TITLE: String = "extensionTitle"
        const val KEY_EXTENSION_BODY: String = "extensionBody"
        const val KEY_URL: String = "url"
        const val KEY_SOUND: String = "sound"
        const val KEY_GOOGLE_MESSAGE_ID: String = "google.message_id"
        const val KEY_TIMESTAMP: String = "timestamp"
        const val KEY_ICON_URL: String = "iconUrl"
        const val KEY_THUMBNAIL: String = "thumbnail"
        const val KEY_TOKEN : String = "token"
        const val KEY_PLATFORM : String = "platform"
        const val KEY_CONSOLE = "console"
        const val KEY_IS_LOCAL_PUSH = "isLocalPush"
        const val KEY_CONTENT_TYPE = "contentType"
        const val KEY_SVC_ID = "svcId"
        const val KEY_UDID = "udid"
        const val KEY_NPSN = "npsn"
        const val KEY_AB_GORUP = "abGroup"
        const val KEY_VIDEO_URL_TYPE = "videoUrlType"
        const val KEY_BUTTONS = "buttons"
        const val KEY_FOREGROUND = "foreground"
        const val KEY_USE_ACTIVITY = "useActivity"

        const val KEY_COUNTRY_CODE = "countryCode"
        const val KEY_UTC = "utc"
        const val KEY_NOTICETYPE = "noticeType"


        private fun getNotificationColor(): Int {
            return NXPApplicationConfigManager.getInstance().notificationColor
        }

        /**
         * A configured resource id of zero or less counts as unset, and the application's own icon
         * id from applicationInfo is used instead.
         */
        private fun getNotificationIconResource(context: Context): Int {
            val notificationIconResource =
                NXPApplicationConfigManager.getInstance().notificationIconResource
            return if (notificationIconResource <= 0) context.applicationInfo.icon else notificationIconResource
        }



        fun from(context: Context, bundle: Bundle): NUINotificationMessage {
            // Parsed with String?.toBoolean, so only a case-insensitive "true" counts; "1", "yes"
            // or a missing key give false.
            val isLocalPush = bundle.getString(KEY_IS_LOCAL_PUSH).toBoolean()
            // Only a local push or a bundle that carries senderNPSN is tagged "toy"; any other
            // bundle, including an empty one, gives null.
            val pushSourceType = if(bundle.isEmpty || (bundle.containsKey("senderNPSN").not() && !isLocalPush)) null else "toy"
            val title: String? = bundle.getString(KEY_TITLE, "")
            // Local and remote pushes name the text and id fields differently: a local push uses
            // "message" and "notificationID", and others use "body" and "pushId".
            val body: String? =
                if (isLocalPush) bundle.getString(KEY_MESSAGE, "") else bundle.getString(KEY_BODY, "")
            val pushId = bundle.getString(if(isLocalPush) KEY_NOTIFICATION_ID else KEY_PUSH_ID, "")
            val messageId: String? = bundle.getString(KEY_GOOGLE_MESSAGE_ID, "")
            val metaString: String? = bundle.getString(KEY_META)
            val metaMap = mutableMapOf<String, Any>()

            // A meta string that is not a JSON object leaves metaMap empty while metaString keeps
            // the raw text; a key whose value cannot be read is skipped and the rest are kept.
            if (metaString != null && metaString.isNotEmpty()) {
                try {
                    val metaObject = JSONObject(metaString)
                    metaObject.keys().forEach { key ->
                        try {
                            val value = metaObject.get(key)
                            metaMap[key] = value
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            val color = getNotificationColor()
            val iconResource = getNotificationIconResource(context)
            // isForce comes from meta, not from the bundle: a JSON true under "force" sets it, and
            // a missing or null entry gives false.
            val isForce = metaMap[KEY_FORCE] as Boolean? ?: false
            val console = bundle.getString(KEY_CONSOLE, "")
            val extension = bundle.getString(KEY_EXTENSION, "")
            // The extension arrives with escaped quotes, so each \" becomes a plain quote; for
            // example {\"url\":\"a\"} becomes {"url":"a"} before parsing.
            val processedString = extension!!.replace("\\\"", "\"")
            val rootExtension = NXPJsonUtil.fromJsonString(processedString)
            // When the extension does not parse to an object, every field read from it below stays
            // null, except noticeType and platform, which fall back to 0.
            val extensionBody = if (rootExtension != null) NXPJsonUtil.getStringFromJsonObject(rootExtension, KEY_EXTENSION_BODY) else null
            val extensionTitle = if (rootExtension != null) NXPJsonUtil.getStringFromJsonObject(rootExtension, KEY_EXTENSION_TITLE) else null
            val url = if (rootExtension != null) NXPJsonUtil.getStringFromJsonObject(rootExtension, KEY_URL) else null
            val udid = if (rootExtension != null) NXPJsonUtil.getStringFromJsonObject(rootExtension, KEY_UDID) else null
            val npsn = if (rootExtension != null) NXPJsonUtil.getStringFromJsonObject(rootExtension, KEY_NPSN) else null
            val token = if (rootExtension != null) NXPJsonUtil.getStringFromJsonObject(rootExtension, KEY_TOKEN) else null
            val svcId = if (rootExtension != null) NXPJsonUtil.getStringFromJsonObject(rootExtension, KEY_SVC_ID) else null
            val utc = if (rootExtension != null) NXPJsonUtil.getStringFromJsonObject(rootExtension, KEY_UTC) else null
            val countryCode = if (rootExtension != null) NXPJsonUtil.getStringFromJsonObject(rootExtension, KEY_COUNTRY_CODE) else null
            val timestamp = if (rootExtension != null) NXPJsonUtil.getStringFromJsonObject(rootExtension, KEY_TIMESTAMP) else null
            val noticeType = if (rootExtension != null) NXPJsonUtil.getIntFromJsonObject(rootExtension, KEY_NOTICETYPE) else 0
            val iconUrl = if (rootExtension != null) NXPJsonUtil.getStringFromJsonObject(rootExtension, KEY_ICON_URL) else null
            val abGroup = if (rootExtension != null) NXPJsonUtil.getStringFromJsonObject(rootExtension, KEY_AB_GORUP) else null
            val platform = if (rootExtension != null) NXPJsonUtil.getIntFromJsonObject(rootExtension, KEY_PLATFORM) else 0
            val sound = if (rootExtension != null) NXPJsonUtil.getStringFromJsonObject(rootExtension, KEY_SOUND) else null
            val contentType = if (rootExtension != null) NXPJsonUtil.getIntFromJsonObject(rootExtension, KEY_CONTENT_TYPE) else null
            // StyleType.of maps unknown codes to Normal, so contentType 1 gives Image and 9 gives
            // Normal; with no extension the style stays Normal.
            var styleInfo: NUINotificationStyleInfo = NUINotificationStyleInfo(
                NUINotificationStyleInfo.StyleType.Normal)
            if( null != contentType && NUINotificationStyleInfo.StyleType.of(contentType) != null){
                styleInfo = NUINotificationStyleInfo(NUINotificationStyleInfo.StyleType.of(contentType) )
            }
            val videoUrlType = if (rootExtension != null) NXPJsonUtil.getIntFromJsonObject(rootExtension, KEY_VIDEO_URL_TYPE) else null
            // videoInfo stays null only when there is no extension object; otherwise the int read
            // is mapped, 0 to Youtube and anything else to Normal.
            var videoInfo: NUINotificationVideoUrlType? = null
            if(null != videoUrlType){
               videoInfo = NUINotificationVideoUrlType.of(videoUrlType)
            }
            val thumbnail = if (rootExtension != null) NXPJsonUtil.getStringFromJsonObject(rootExtension, KEY_THUMBNAIL) else null
            // A null thumbnail string means no big-picture info.
            val bigPictureImageInfo : NUINotificationBitmapImageInfo? = thumbnail?.let {
                NUINotificationBitmapImageInfo(it)
            }
            val buttons = if (rootExtension != null)  rootExtension.get(KEY_BUTTONS) else null
            val buttonInfoList = arrayListOf<NUINotificationButtonInfo>()
            // Non-object entries are skipped, but i still counts them, so indexes follow positions
            // in the JSON array: [obj, "x", obj] gives buttons with indexes 0 and 2. With no
            // buttons array the list is empty, not null.
            if( null != buttons && buttons.isJsonArray){
                val array = buttons.asJsonArray
                for( i in 0 until  array.size()){
                    if( array.get(i).isJsonObject){
                        val button = array.get(i).asJsonObject
                        buttonInfoList.add(NUINotificationButtonInfo.from(button, i))
                    }
                }
            }
            // Bundle defaults: foreground and useActivity fall back to "0", and group falls back
            // to a fixed default group name when the key is absent.
            val foreground = bundle.getString(KEY_FOREGROUND, "0")
            val group = bundle.getString(KEY_FCM_GROUP, "notification.message.default.group")
            val useActivity = bundle.getString(KEY_USE_ACTIVITY, "0")!!



            // Arguments are positional and must follow the constructor order; for example
            // extensionBody lands in bigContentText and title in subject, so adding or moving a
            // constructor parameter needs the same change here.
            return NUINotificationMessage(
                color,
                isForce,
                iconResource,
                body,
                title,
                metaString,
                metaMap,
                pushId,
                messageId,
                extensionBody,
                extensionTitle,
                url,
                sound,
                udid,
                npsn,
                token,
                svcId,
                platform,
                utc,
                countryCode,
                timestamp,
                noticeType,
                iconUrl,
                abGroup,
                console,
                isLocalPush,
                pushSourceType,
                videoInfo,
                styleInfo,
                bigPictureImageInfo,
                buttonInfoList,
                foreground,
                group,
                useActivity
            )
        }
    }
}

private const val KEY_SENDER: String = "senderNPSN"

private const val KEY_TOY = "toy"

/**
 * Exports only subject, body and metaString under the local-push bundle keys "title", "message"
 * and "meta", with null turned into ""; meta stays a string and is not nested as an object.
 */
fun NUINotificationMessage.toJsonForEngine(): JSONObject {
    return JSONObject().apply {
        put("title", subject ?: "")
        put("message", body ?: "")
        put("meta", metaString ?: "")
    }
}
