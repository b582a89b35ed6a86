/*
 * Collects Android helpers in one singleton. Device, locale and OS facts are computed once when
 * the object loads. The preference helpers take an untyped context and return null or do nothing
 * unless it is an Android Context. Login attempts are counted in a fixed preference file. HTTP
 * calls to the SDK server go through a Ktor client that is built fresh for each call. appVersion
 * holds "name/code" and is replaced by refreshAppVersion.
 */
package io.lorralor.sharedmodule

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import io.lorralor.sharedmodule.datetime.DateTimeProvider
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import kotlinx.serialization.json.JsonElement
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random

object Platform {
    val osLabel: String = "Android ${Build.VERSION.SDK_INT}"
    /**
     * Caches the result for isSodiumAvailable and stays null until the first read.
     */
    private var sodiumAvailable: Boolean? = null
    /**
     * Until refreshAppVersion runs, this is "unknown/" followed by today's yyyyMMdd date.
     */
    var appVersion: String = joinVersion("unknown", todayDate())
        private set

    fun isAndroid(): Boolean = true
    /**
     * True only when the radio version string is present and not blank.
     */
    fun hasRadio(): Boolean = Build.getRadioVersion()?.takeIf { it.isNotBlank() } != null

    fun runOnMainThread(callback: () -> Unit) {
        // Posting queues the callback on the main looper, so it runs later even when called from
        // the main thread.
        Handler(Looper.getMainLooper()).post {
            callback.invoke()
        }
    }

    fun createRandom(): Random {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Random(System.currentTimeMillis())
        } else {
            Random.Default
        }
    }

    /**
     * Stores the whole map as one Gson JSON string under key, and
     * getPersistentStringObjectOnDevice reads it back. commit() writes synchronously.
     */
    fun savePreferenceMap(context: Any?, name: String?, key: String?, value: Map<String, String>?) {
        if (context is Context) {
            val sharedPref = context.getSharedPreferences(name, Context.MODE_PRIVATE) ?: return
            with (sharedPref.edit()) {
                val json = Gson().toJson(value)
                putString(key, json)
                commit()
            }
        }
    }

    fun savePreference(context: Any?, name: String?, key: String?, value: String?) {
        val sharedPref = if(context is Context) {
            context.getSharedPreferences(
                name, Context.MODE_PRIVATE)
        } else {
            return
        } ?: return

        with (sharedPref.edit()) {
            putString(key, value)
            commit()
        }
    }

    fun getPersistentStringObjectOnDevice(context: Any?, name: String?, key: String?): Map<String, String>? {
        val sharedPref = if(context is Context) {
            context.getSharedPreferences(
                name, Context.MODE_PRIVATE)
        } else {
            return null
        } ?: return null
        // A missing key gives null. Otherwise the JSON is decoded into a string map, so {"a":"b"}
        // becomes mapOf("a" to "b").
        val json = sharedPref.getString(key, null) ?: return null
        val type = object : TypeToken<Map<String, String>>() {}.type
        return Gson().fromJson<Map<String, String>>(json, type) as Map<String, String>
    }

    fun getPreference(context: Any?, name: String?, key: String): String? {
        val sharedPref = if(context is Context) {
            context.getSharedPreferences(
                name, Context.MODE_PRIVATE)
        } else {
            return null
        } ?: return null
        return sharedPref.getString(key, null)
    }

    /**
     * Returns a value only when both the count and lastTime are positive. Otherwise it returns
     * null, which recordLoginAttempt treats as no earlier attempt.
     */
    fun getLoginAttempts(context: Any?): Map<String, Any>? {
        val sharedPref = if(context is Context) {
            context.getSharedPreferences(
                "MTK_LOGIN_ATTEMPTS", Context.MODE_PRIVATE)
        } else {
            return null
        } ?: return null
        val count = sharedPref.getLong("count", 0L)
        val time = sharedPref.getLong("lastTime", 0L)
        return if (count > 0 && time > 0) {
            mapOf("lastTime" to time, "count" to count)
        } else null
    }

    val timeZoneId: String = TimeZone.getDefault().id

    val countryCode: String? = Locale.getDefault().country

    /**
     * Gives the English name of the default locale's country, so "DE" gives "Germany". It gives
     * "Unknown" when countryCode is null.
     */
    val countryName: String = countryCode?.let { Locale("en", it).getDisplayCountry(Locale("en", "US")) } ?: "Unknown"

    @SuppressLint("ServiceCast")
    fun getCarrierCountryCode(context: Any): String {
        // context must be a Context or the cast throws. A missing service or a null ISO code gives
        // "Unknown", and "us" becomes "US".
        val telephonyManager = (context as Context).getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return telephonyManager?.networkCountryIso?.uppercase(Locale.ROOT) ?: "Unknown"
    }

    @SuppressLint("MissingPermission")
    fun getCarrierInfo(context: Any): List<Map<String, String>> {
        // Each active subscription gives one map. Any failure, such as a SecurityException or a
        // non-Context argument, gives an empty list.
        return runCatching {
            val subscriptionManager = (context as Context).getSystemService(SubscriptionManager::class.java)
            (subscriptionManager?.activeSubscriptionInfoList ?: emptyList()).map {
                mapOf(
                    "carrierCountryCode" to it.countryIso.uppercase(Locale.ROOT),
                    "carrierName" to it.carrierName.toString(),
                )
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Parses a JSON string and returns its "result" entry, or the whole map when there is none, so
     * "{\"result\":\"ok\"}" gives "ok". A non-String argument gives a null map, and the input is
     * returned unchanged. A parse error gives null.
     */
    fun parseJsonResult(json: Any?): Any? {
        return runCatching {
            val map = Gson().fromJson(json as? String, HashMap::class.java)
            if (map != null) map["result"] ?: map else json
        }.getOrNull()
    }

    val language: String = Locale.getDefault().language

    val platformName: String = "android"

    /**
     * For example, "login" gives "android_login".
     */
    fun buildPlatformCode(code: String) = "${platformName}_$code"

    fun getAndroidId(context: Any?): String? {
        return (context as? Context)?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }
    }

    val locale: String = Locale.getDefault().toString()

    val isSodiumAvailable: Boolean
        get() {
            // Only the first read does the reflective lookup, and later reads return the cached
            // answer.
            if (sodiumAvailable == null) {
                sodiumAvailable = runCatching {
                    // This checks only that the class is present and does not initialize the
                    // library.
                    Class.forName("com.ionspin.kotlin.crypto.LibsodiumInitializer")
                    true
                }.getOrElse { false }
            }

            return sodiumAvailable ?: false
        }

    fun recordLoginAttempt(context: Any?) {
        val sharedPref = if(context is Context) {
            context.getSharedPreferences(
                "MTK_LOGIN_ATTEMPTS", Context.MODE_PRIVATE)
        } else {
            return
        } ?: return
        val attempts = getLoginAttempts(context)
        // The value is in epoch seconds, the same unit as the stored lastTime, so the 600-second
        // window compares like with like.
        val now = DateTimeProvider.Default.getDateTime().epochSeconds
        if(attempts != null) {
            sharedPref.edit().also {
                it.putLong("lastTime", now)
                val lastTime = attempts["lastTime"] as Long
                // The count starts over once more than 600 seconds have passed since the last attempt
                if(now > lastTime + 600) {
                    it.putLong("count", 1)
                } else {
                    // Example: with lastTime 1000 and count 2, an attempt at 1300 stores count 3,
                    // while one at 1700 resets it to 1.
                    val count = sharedPref.getLong("count", 0)
                    it.putLong("count", count + 1)
                }
                it.commit()
            }
        } else {
            sharedPref.edit().also {
                it.putLong("count", 1)
                it.putLong("lastTime", now)
                it.commit()
            }
        }
    }

    fun clearPreference(context: Any?, name: String?, key: String?) {
        val sharedPref = if(context is Context) {
            context.getSharedPreferences(
                name, Context.MODE_PRIVATE)
        } else {
            return
        } ?: return

        with (sharedPref.edit()) {
            remove(key)
            commit()
        }
    }

    val osRelease: String = Build.VERSION.RELEASE
    val deviceModel: String = Build.MODEL

    /**
     * Shared by sdkCall to serialize params that are not already JSON.
     */
    val gson = Gson()

    fun createHttpClient(): HttpClient {
        return HttpClient(Android) {
            install(ContentNegotiation) {
                json(KmmNetworkManager.json)
            }
            install(UserAgent) {
                agent = "x-lorralor-client: mobile-android"
            }
            // Every client built here throws on non-2xx replies, not only the one used by sdkCall.
            expectSuccess = true
        }
    }

    /**
     * Posts params (JSON as given, anything else through gson) to the SDK server's serverUrl + name
     * with the current token as Bearer and the TOY identity headers, and gives back the response
     * body as JSON. Non-2xx replies throw.
     */
    suspend fun sdkCall(name: String, params: Any?): JsonElement {
        // The client is closed in finally even when the post or the parsing throws.
        val client = createHttpClient()
        try {
            val token = KmmIdentityManager.getCurrentToken()
            val response = client.post("${KmmIdentityManager.serverUrl}$name") {
                headers {
                    // With no token, no Authorization header is sent.
                    token?.let { append(HttpHeaders.Authorization, "Bearer $it") }
                    KmmIdentityManager.applyHeaders(this)
                }
                contentType(ContentType.Application.Json)
                // For example, mapOf("a" to 1) is sent as {"a":1}, and a null params is sent as
                // the text "null".
                setBody(if (params is JsonElement) params.toString() else gson.toJson(params))
            }
            // The body is parsed with the same Json configuration the client uses, and a body that
            // is not JSON throws.
            return KmmNetworkManager.json.parseToJsonElement(response.bodyAsText())
        } finally {
            client.close()
        }
    }

    fun refreshAppVersion(context: Any?) {
        val info = getPackageInfo(context)
        val version = info?.versionName ?: "unknown"
        // Package info is fetched again here. Without it, the fallback is today's date, so the
        // result looks like "1.4.0/57" or "unknown/" followed by the date.
        val versionCode = getPackageInfo(context)?.versionCodeString() ?: todayDate()
        appVersion = joinVersion(version, versionCode)
    }

    private fun getPackageInfo(context: Any?): PackageInfo? {
        val ctx = context as? Context ?: return null
        return ctx.packageManager.getPackageInfo(ctx.packageName, 0)
    }

    @Suppress("DEPRECATION")
    private fun PackageInfo.versionCodeString(): String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        longVersionCode.toString()
    } else versionCode.toString()

    /**
     * Uses the device's local date and default locale.
     */
    private fun todayDate(): String = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Calendar.getInstance().time)
    private fun joinVersion(version: String, versionCode: String): String = "$version/$versionCode"
}
