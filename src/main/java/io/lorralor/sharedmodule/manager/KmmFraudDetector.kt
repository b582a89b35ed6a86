/*
 * Gathers device and network signals for fraud checks and returns them as a nested map.
 * getFraudDetectionInfo fetches response headers twice through networkCall, once with viaVpn =
 * true and once with viaVpn = false. It then compares the country, time zone and server time from
 * those headers with what Platform reports for the device, and adds carrier, phone and session
 * details. The work runs on a private background scope, and the result or error is delivered on
 * the main thread. isWithinLimit is separate: it records a login attempt through Platform and then
 * checks the stored count.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.DateTimeProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class KmmFraudDetector {
    /**
     * A SupervisorJob keeps one failed launch from cancelling the scope, so later calls to
     * getFraudDetectionInfo can still launch after an earlier one threw.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Returns the response headers of a single GET, or null if building, sending or reading the
     * request throws anything. The status code is not inspected, so any response that arrives
     * counts as success to the caller.
     */
    private suspend fun networkCall(viaVpn: Boolean): Headers? {
        val url = if (viaVpn) {
            "https://edge-vpn.example/text.txt"
        } else {
            "https://edge-direct.example/text.txt"
        }

        return try {
            // A fresh client is made for each call and closed in the finally below, whether the
            // request succeeds or throws.
            val client = HttpClient()
            try {
                val request = HttpRequestBuilder().apply {
                    url(url)
                    method = HttpMethod.Get
                }
                val response = HttpStatement(request, client).execute()
                response.headers
            } finally {
                client.close()
            }
        } catch (e: Throwable) {
            // Failure is folded into null. getFraudDetectionInfo reads null from the direct call
            // as no data at all, and null from the VPN call as a proxy signal.
            null
        }
    }

    /**
     * Maps a two-letter code to a digit string by table lookup. Several codes share one value. Any
     * code not listed, including an empty or lower-case one, yields the word Unknown, which the
     * phone check treats as no match.
     */
    private fun dialingCodeFor(isoCode: String): String {
        return when (isoCode) {
            "US", "CA" -> "1"
            "GB", "IM", "JE", "GG" -> "44"
            "YT", "RE" -> "262"
            "IN" -> "91"
            "DE" -> "49"
            "FR" -> "33"
            "JP" -> "81"
            "CN" -> "86"
            "BR" -> "55"
            "RU" -> "7"
            "KZ" -> "77"
            "EG" -> "20"
            "ZA" -> "27"
            "NG" -> "234"
            "KE" -> "254"
            "GH" -> "233"
            "TZ" -> "255"
            "SA" -> "966"
            "AE" -> "971"
            "IL" -> "972"
            "TR" -> "90"
            "IR" -> "98"
            "PK" -> "92"
            "BD" -> "880"
            "SG" -> "65"
            "MY" -> "60"
            "ID" -> "62"
            "PH" -> "63"
            "KR" -> "82"
            "VN" -> "84"
            "TH" -> "66"
            "MX" -> "52"
            "AR" -> "54"
            "CL" -> "56"
            "CO" -> "57"
            "VE" -> "58"
            "GT" -> "502"
            "CU" -> "53"
            "EC" -> "593"
            "PE" -> "51"
            "BO" -> "591"
            "PY" -> "595"
            "UY" -> "598"
            "DO" -> "1"
            "IT" -> "39"
            "ES" -> "34"
            "AT" -> "43"
            "NL" -> "31"
            "BE" -> "32"
            "SE" -> "46"
            "NO" -> "47"
            "SJ" -> "47"
            "FI" -> "358"
            "DK" -> "45"
            "IS" -> "354"
            "AL" -> "355"
            "AM" -> "374"
            "AZ" -> "994"
            "BA" -> "387"
            "BY" -> "375"
            "CH" -> "41"
            "CY" -> "357"
            "CZ" -> "420"
            "EE" -> "372"
            "GR" -> "30"
            "HR" -> "385"
            "HU" -> "36"
            "IE" -> "353"
            "LT" -> "370"
            "LU" -> "352"
            "LV" -> "371"
            "MC" -> "377"
            "MD" -> "373"
            "ME" -> "382"
            "MK" -> "389"
            "MT" -> "356"
            "PL" -> "48"
            "PT" -> "351"
            "RO" -> "40"
            "RS" -> "381"
            "SI" -> "386"
            "SK" -> "421"
            "SM" -> "378"
            "UA" -> "380"
            "VA" -> "379"
            "AF" -> "93"
            "AI", "BB", "BM", "BS", "GD", "KN", "LC", "MP", "MS", "PR", "TC", "TT" -> "1"
            "AN" -> "599"
            "AO" -> "244"
            "AQ" -> "672"
            "AS" -> "1"
            "AW" -> "297"
            "BH" -> "973"
            "BJ" -> "229"
            "BL", "GP", "MF" -> "590"
            "BN" -> "673"
            "BT" -> "975"
            "BW" -> "267"
            "BZ" -> "501"
            "CC", "CX", "AU" -> "61"
            "CD" -> "243"
            "CF" -> "236"
            "CG" -> "242"
            "CI" -> "225"
            "CK" -> "682"
            "CM" -> "237"
            "CR" -> "506"
            "CV" -> "238"
            "DJ" -> "253"
            "DM" -> "1"
            "DZ" -> "213"
            "EH" -> "212"
            "ER" -> "291"
            "ET" -> "251"
            "FJ" -> "679"
            "FK" -> "500"
            "FM" -> "691"
            "FO" -> "298"
            "GA" -> "241"
            "GE" -> "995"
            "GF" -> "594"
            "GI" -> "350"
            "GL" -> "299"
            "GM" -> "220"
            "GN" -> "224"
            "GQ" -> "240"
            "GS" -> "500"
            "GU" -> "1"
            "GW" -> "245"
            "GY" -> "592"
            "HK" -> "852"
            "HN" -> "504"
            "HT" -> "509"
            "IO" -> "246"
            "IQ" -> "964"
            "JM" -> "1"
            "JO" -> "962"
            "KG" -> "996"
            "KH" -> "855"
            "KI" -> "686"
            "KM" -> "269"
            "KP" -> "850"
            "KW" -> "965"
            "KY" -> "1"
            "LA" -> "856"
            "LB" -> "961"
            "LI" -> "423"
            "LK" -> "94"
            "LR" -> "231"
            "LS" -> "266"
            "LY" -> "218"
            "MA" -> "212"
            "MH" -> "692"
            "ML" -> "223"
            "MM" -> "95"
            "MN" -> "976"
            "MO" -> "853"
            "MQ" -> "596"
            "MR" -> "222"
            "MU" -> "230"
            "MV" -> "960"
            "MW" -> "265"
            "MZ" -> "258"
            "NA" -> "264"
            "NC" -> "687"
            "NE" -> "227"
            "NF" -> "672"
            "NI" -> "505"
            "NP" -> "977"
            "NR" -> "674"
            "NU" -> "683"
            "NZ" -> "64"
            "OM" -> "968"
            "PA" -> "507"
            "PF" -> "689"
            "PG" -> "675"
            "PM" -> "508"
            "PN" -> "872"
            "VI" -> "1"
            "PS" -> "970"
            "PW" -> "680"
            "QA" -> "974"
            "RW" -> "250"
            "SB" -> "677"
            "SC" -> "248"
            "SD" -> "249"
            "SL" -> "232"
            "SN" -> "221"
            "SO" -> "252"
            "SR" -> "597"
            "ST" -> "239"
            "SV" -> "503"
            "SY" -> "963"
            "SZ" -> "268"
            "TD" -> "235"
            "TG" -> "228"
            "TJ" -> "992"
            "TK" -> "690"
            "TL" -> "670"
            "TM" -> "993"
            "TN" -> "216"
            "TO" -> "676"
            "TV" -> "688"
            "TW" -> "886"
            "UG" -> "256"
            "VC" -> "1"
            "VG" -> "1"
            "VU" -> "678"
            "WF" -> "681"
            "WS" -> "685"
            "YE" -> "967"
            "ZM" -> "260"
            "ZW" -> "263"
            "AG" -> "1"
            "AD" -> "376"
            "BF" -> "226"
            "BG" -> "359"
            "BI" -> "257"
            "MG" -> "261"
            "SH" -> "290"
            "UZ" -> "998"
            else -> "Unknown"
        }
    }

    /**
     * Suspends until the launched job resumes the continuation once. It resumes with the built
     * map, with null when the direct header fetch failed, or with an exception thrown while
     * building the map, such as a header that does not parse as a Long.
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(Throwable::class)
    suspend fun getFraudDetectionInfo(context: Any): Map<String, Any?>? = suspendCancellableCoroutine { continuation ->
        try {
            // Uncaught errors inside the launched block, such as a NumberFormatException from the
            // header parsing below, land here and are rethrown to the caller on the main thread.
            scope.launch(CoroutineExceptionHandler { _, e ->
                Platform.runOnMainThread {
                    continuation.resumeWithException(e)
                }
            }) {
                // The two fetches run one after the other, not in parallel, so the wait is the sum
                // of both. networkCall has already turned any error into null.
                val headerInfoViaVPN = withContext(Dispatchers.Default) {
                    networkCall(viaVpn = true)
                }

                val headerInfo = withContext(Dispatchers.Default) {
                    networkCall(viaVpn = false)
                }

                val map: MutableMap<String, Any?> = hashMapOf()
                // Everything below depends on the direct fetch. If it failed, the map stays empty
                // and the caller gets null rather than a partial map.
                if (headerInfo != null) {
                    // True when the direct endpoint answered but the VPN one did not.
                    map["onProxy"] = headerInfoViaVPN == null

                    val country = headerInfo["cloudfront-viewer-country-name"]
                    val region = headerInfo["cloudfront-viewer-country-region-name"]
                    val city = headerInfo["cloudfront-viewer-city"]
                    val timeZone = headerInfo["cloudfront-viewer-time-zone"]
                    // Header values are parsed with toLong, so a present but non-numeric value
                    // throws and ends the whole call with that exception. A missing age header
                    // counts as 0.
                    val currentServerTime = headerInfo["current-server-time"]?.toLong()
                    val ageString = headerInfo["age"]
                    val age = ageString?.toLong() ?: 0L
                    if (currentServerTime != null) {
                        // Compares device seconds with the server milliseconds converted to
                        // seconds plus the age header. Example: device at 1000 s, a server header
                        // of 990000 ms and age 5 give 1000 - (990 + 5) = 5. A positive value means
                        // the device clock is ahead of that sum.
                        val timeDiff = DateTimeProvider.Default.dateTime.epochSeconds - (currentServerTime / 1000 + age)
                        map["timeDiff"] = timeDiff
                    }
                    country?.let {
                        val countryInfo = hashMapOf<String, Any?>(
                            "detected" to it,
                            "system" to Platform.countryName
                        )
                        // Plain string equality, so any difference in spelling or case between the
                        // header value and Platform.countryName gives false.
                        countryInfo["match"] = countryInfo["detected"] == countryInfo["system"]
                        map["country"] = countryInfo.toMap()
                    }
                    region?.let {
                        map["region"] = it
                    }
                    city?.let {
                        map["city"] = it
                    }
                    timeZone?.let {
                        val timeZoneInfo = hashMapOf<String, Any?>(
                            "detected" to it,
                            "system" to Platform.timeZoneId
                        )
                        // Same exact string comparison as for the country, here against
                        // Platform.timeZoneId.
                        timeZoneInfo["match"] = timeZoneInfo["detected"] == timeZoneInfo["system"]
                        map["timeZone"] = timeZoneInfo.toMap()
                    }
                    // Added whenever the direct fetch succeeded. isOnEmulator is simply the
                    // negation of Platform.hasRadio.
                    map["system"] = mapOf(
                        "os" to Platform.platformName,
                        "simInfo" to Platform.getCarrierInfo(context),
                        "isOnEmulator" to !Platform.hasRadio()
                    )

                    val user = KmmIdentityManager.userSession
                    // The key is only added when the session flag is true, so a missing key covers
                    // no session, a false flag and a null flag.
                    if (user != null && user.useMockLocation == true) {
                        map["useMockLocation"] = true
                    }

                    val carrierISOCode = Platform.getCarrierCountryCode(context)
                    val phoneMap = hashMapOf<String, Any>()
                    val carrierDialingCode = dialingCodeFor(carrierISOCode)
                    // Stored as the ISO code and the digit string joined by a comma and a space,
                    // for example "GB, 44".
                    phoneMap["detected"] = "$carrierISOCode, $carrierDialingCode"
                    KmmIdentityManager.phoneNumber?.let {
                        phoneMap["system"] = it
                        // A prefix test on the number without its leading "+": code "44" matches
                        // "+447700900123" but not "+14405550123". An unknown carrier code never
                        // matches.
                        phoneMap["match"] =
                            if (carrierISOCode == "Unknown" || carrierDialingCode == "Unknown") false
                            else it.removePrefix("+").startsWith(carrierDialingCode)
                    } ?: run {
                        // Without a stored phone number, the entry holds only detected and system,
                        // with no match key.
                        phoneMap["system"] = "not provided"
                    }
                    map["phone"] = phoneMap.toMap()

                    map["duplicatedPhoneNumberCount"] = 0
                }

                // Resumes on the main thread. map.toMap() hands out a copy, so the caller never
                // holds the mutable map.
                Platform.runOnMainThread {
                    if (headerInfo != null) {
                        continuation.resume(map.toMap())
                    } else {
                        continuation.resume(null)
                    }
                }
            }
        } catch (e: Throwable) {
            // Only covers failures raised while starting the launch itself. Errors inside the
            // block go through the handler above.
            Platform.runOnMainThread {
                continuation.resumeWithException(e)
            }
        }
    }

    /**
     * Returns false once the stored attempt count exceeds 10. The current attempt is recorded
     * before the count is read, so it is included: with ten earlier attempts the count becomes 11
     * and this returns false. MFA checks skip both the recording and the limit. A null attempts
     * map means the attempt is allowed.
     */
    fun isWithinLimit(context: Any?, forMFA: Boolean): Boolean {
        if (forMFA) return true

        Platform.recordLoginAttempt(context)
        val loginAttempts = Platform.getLoginAttempts(context)

        if (loginAttempts != null) {
            // The cast expects a Long under the count key. Any other type, or a missing entry,
            // throws instead of returning.
            val count = loginAttempts["count"] as Long
            if (count > 10L) return false
        }
        return true
    }
}
