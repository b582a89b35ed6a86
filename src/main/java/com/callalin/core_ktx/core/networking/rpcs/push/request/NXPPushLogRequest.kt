/*
 * Builds one push-log entry: the init block assembles the body once, at construction, taking
 * identifiers from the message map when one is given and from the session, stored device ID and
 * device locale otherwise. Both branches then add service ID, timestamp, log type, payload and OS
 * type. The URL is https plus the configured region host with any scheme removed.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.localization.NXPLocale
import java.util.Locale

/**
 * npsn is read only when message is null; it defaults to the valid session's user ID, or "0"
 * without a session, which init then leaves out.
 */
class NXPPushLogRequest @JvmOverloads constructor(
    val logObject: Map<String, Any?>,
    val message: Map<String, Any?>?,
    val npsn : String? =NXToySessionManager.getInstance().getValidSession()?.userId ?:"0"
) : NXPPushRequestBase() {
    override val baseUrl: String
        get() = String.format(KEY_POST_NXLOG_REQUEST_API_URL_FORMAT, KEY_POST_NXLOG_REQUEST_API_SCHEME, getRegionHostString())

    override val contentType: String
        get() = "application/x-ndjson"

    override val pathVariable: List<Pair<String, String>>? = null

    override val path: String
        get() {
            return "client.all.secure"
        }

    /**
     * The init block below replaces this null. It must stay after this declaration, because
     * initializers run in textual order and this one would otherwise overwrite the built body.
     */
    override var requestValues: Map<String, Any>? = null

    override val additionalHeaders: Map<String, Any>
        get() = buildMap {
            put("sdkkey1", "bnhsb2c=")
            put("sdkkey2", "eGc0JE44ISUyOVc5")
        }


    init {

        val tempDict: MutableMap<String, Any> = mutableMapOf()
        if(message!=null) {
            message?.get("udid")?.toString()?.let {
                if (it.isNotEmpty()) {
                    tempDict[KEY_NXLOG_PUSH_LOG_MID] =
                        message?.get("udid").toString()
                }
            }
            // Any non-null npsn from the message fills both npsn and guid, with no positive check.
            message.get("npsn")?.let {
                tempDict.put(KEY_NXLOG_PUSH_LOG_NPSN, it)
                tempDict.put(KEY_NXLOG_PUSH_LOG_GUID, it)
            }
            message.get("countryCode")?.toString()?.let {
                if (it.isNotEmpty()) {
                    tempDict[KEY_NXLOG_PUSH_LOG_COUNTRY_NAME] =
                        NXPLocale.getCountryFromCodeNumber(
                            message.get("countryCode").toString().toInt()
                        ).countryCode
                }
            }
        }else{

            npsn?.let {
                // toLong throws on non-numeric text. Zero or negative IDs, the "0" default
                // included, add neither npsn nor guid.
                if(it.toLong()>0L){
                    tempDict[KEY_NXLOG_PUSH_LOG_NPSN] = it.toString()
                    tempDict[KEY_NXLOG_PUSH_LOG_GUID] = it.toString()
                }
            }

            val mid = NXToyCommonPreferenceController.getInstance().getUUID2()
            tempDict[KEY_NXLOG_PUSH_LOG_MID] = mid

            tempDict[KEY_NXLOG_PUSH_LOG_COUNTRY_NAME] = NXPLocale.getCountryCode(Locale.getDefault().country).countryCode

        }

        getAnalyticsServiceIDString().let {
            if(it.isNotEmpty()) {
                tempDict[KEY_NXLOG_PUSH_LOG_SERVICE_ID] = it
            }
        }
        tempDict.put(KEY_NXLOG_PUSH_LOG_CREATE_DATE, NXPDateUtil.changeHour("", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0))

        // type names the key that holds the caller's logObject, so both use the TOY_PushLog
        // constant.
        tempDict.put(KEY_NXLOG_PUSH_LOG_TYPE, KEY_NXLOG_TOY_PUSH_LOG_TYPE)
        tempDict.put(KEY_NXLOG_TOY_PUSH_LOG_TYPE, logObject)

        tempDict.put(KEY_NXLOG_PUSH_LOG_OS_TYPE, VALUE_NXLOG_PUSH_LOG_OS_TYPE)

        requestValues = tempDict.toMap()
    }

    private fun getAnalyticsServiceIDString(): String {
        return NXPApplicationConfigManager.getInstance().analyticsServiceID
    }

    // Strips a leading scheme ("scheme://host") from the configured region host.
    private fun getRegionHostString(): String {
        var analyticsRegionHost = NXPApplicationConfigManager.getInstance().getAnalyticsRegionHost()
        if(analyticsRegionHost.contains("://")){
            analyticsRegionHost = analyticsRegionHost.split("://".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        }
        return analyticsRegionHost
    }


    companion object {
        private const val KEY_POST_NXLOG_REQUEST_API_SCHEME = "https"
        private const val KEY_POST_NXLOG_REQUEST_API_URL_FORMAT = "%s://%s/"

        private const val KEY_NXLOG_TOY_PUSH_LOG_TYPE = "TOY_PushLog"

        private const val VALUE_NXLOG_PUSH_LOG_OS_TYPE = "2"
        private const val KEY_NXLOG_PUSH_LOG_OS_TYPE = "ostype"
        private const val KEY_NXLOG_PUSH_LOG_MID = "mid"
        private const val KEY_NXLOG_PUSH_LOG_NPSN = "npsn"
        private const val KEY_NXLOG_PUSH_LOG_GUID = "guid"
        private const val KEY_NXLOG_PUSH_LOG_COUNTRY_NAME = "countryname"
        private const val KEY_NXLOG_PUSH_LOG_SERVICE_ID = "serviceid"
        private const val KEY_NXLOG_PUSH_LOG_CREATE_DATE = "createdate"
        private const val KEY_NXLOG_PUSH_LOG_TYPE = "type"
    }
}
