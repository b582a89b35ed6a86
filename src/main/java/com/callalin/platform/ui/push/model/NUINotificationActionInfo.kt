/*
 * Models the tap action of a push notification or of one of its buttons: an Action kind, an
 * ActionType category and the URL to open. from() builds it from a JSON object. It turns the
 * "action" and "actionType" ints into enums and picks the URL from the nested "urls" object by
 * action kind. For deep and app links it also goes by the store type held in
 * NXPApplicationConfigManager. The Parcelable code writes and reads the two enum names and the URL
 * in one fixed order, and NUINotificationButtonInfo relies on that order when it nests this object
 * inside its own parcel.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUINotificationActionInfo @JvmOverloads constructor(
    val action: Action,
    val actionType: ActionType = ActionType.NotDefined,
    val url: String = ""
) : Parcelable {
    enum class Action(val value: Int) {
        WebLink(0),
        DeepLink(1),
        AppLink(2),
        AppLaunch(3),
        Upstream(4),
        Video(-2),
        NotDefined(-1);

        companion object {
            /**
             * Scans the constants in order; an int with no match, such as 7, yields NotDefined
             * instead of throwing.
             */
            fun of(type: Int): Action {
                values().forEach {
                    if (it.value == type) return it
                }
                return NotDefined
            }
        }
    }

    enum class ActionType(val type: Int) {
        MAIL(0),
        AUCTION(1),
        SHOP(2),
        NOTI(3),
        COMMUNITY(4),
        CUSTOMER_CENTER(5),
        ETC(6),
        NotDefined(-1);

        companion object {
            /**
             * Same fallback as Action.of: 3 gives NOTI, and 9 gives NotDefined.
             */
            fun of(type: Int): ActionType {
                values().forEach {
                    if (it.type == type) return it
                }
                return NotDefined
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NUINotificationActionInfo> = object :
            Parcelable.Creator<NUINotificationActionInfo> {
            // Reads in the order writeToParcel writes: action name, actionType name, then url;
            // each name must match an existing constant for valueOf to succeed.
            override fun createFromParcel(parcel: Parcel): NUINotificationActionInfo =
                NUINotificationActionInfo(
                    Action.valueOf(parcel.readString()!!),
                    ActionType.valueOf(parcel.readString()!!),
                    parcel.readString()!!
                )

            override fun newArray(size: Int): Array<NUINotificationActionInfo?> {
                return arrayOfNulls(size)
            }
        }

        fun from(jsonObject: JsonObject): NUINotificationActionInfo {
            val action =
                Action.of(NXPJsonUtil.getIntFromJsonObject(jsonObject, "action"))
            // Only WebLink, Upstream, DeepLink and AppLink read from urls; every other action,
            // including AppLaunch, Video and NotDefined, ends with an empty url.
            val urls = jsonObject.getAsJsonObject("urls")
            val url = when (action) {
                Action.WebLink -> {
                    NXPJsonUtil.getStringFromJsonObject(urls, "webUrl");
                }
                Action.Upstream -> {
                    NXPJsonUtil.getStringFromJsonObject(urls, "upUrl");
                }
                Action.DeepLink, Action.AppLink -> {
                    // The link to use depends on the store the app was installed from
                    val storeType = NXPApplicationConfigManager.getInstance().getStoreType()
                    // Store names are compared case-insensitively, so "Samsung" selects galaxyUrl;
                    // an unrecognised store gives an empty url.
                    when {
                        storeType.equals("samsung", true) -> {
                            NXPJsonUtil.getStringFromJsonObject(urls, "galaxyUrl")
                        }

                        storeType.equals("one", true) -> {
                            NXPJsonUtil.getStringFromJsonObject(urls, "oneUrl")
                        }

                        storeType.equals("google", true) -> {
                            NXPJsonUtil.getStringFromJsonObject(urls, "playUrl")
                        }

                        else -> {
                            ""
                        }
                    }
                }
                else -> {
                    ""
                }
            }
            val actionType = ActionType.of(
                NXPJsonUtil.getIntFromJsonObject(
                    jsonObject,
                    "actionType"
                )
            )
            return NUINotificationActionInfo(action, actionType, url)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Enums are parcelled by name, not by their int codes, so a parcel stays readable only
        // while the constant names stay unchanged.
        dest.writeString(action.name)
        dest.writeString(actionType.name)
        dest.writeString(url)
    }
}
