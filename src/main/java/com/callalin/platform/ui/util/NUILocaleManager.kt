/*
 * Reads and writes the app's chosen country and locale in the shared
 * NXToyCommonPreferenceController, falling back to the device default Locale when nothing usable
 * is stored. getLocale feeds the deprecated getString overloads, which resolve text through
 * NUILocalizedString. It also feeds localizedContext, which builds a configuration context for
 * that locale. setLocale also reports the locale code to NXPNXLog, while setCountry only stores.
 * loadLocatedCountry asks NXPService for a country using the MCC and MNC from NXPTelephonyUtil and
 * hands the listener an error, a country code and its numeric code, falling back to getCountry
 * when the request fails.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.content.res.Configuration
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Localization
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.stat.NXPNXLog
import java.util.Locale
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class NUILocaleManager {
    companion object {
        @Deprecated(
            message = "Use localizedContext.getString(...) instead",
            replaceWith = ReplaceWith("localizedContext(context).getString(resourceId)")
        )
        fun getString(context: Context, resourceId: Int): String {
            return getString(context, resourceId, getLocale().getLocaleCode())
        }

        @Deprecated(
            message = "Use localizedContext.getString(...) instead",
            replaceWith = ReplaceWith("localizedContext(context).getString(resourceId)")
        )
        fun getString(context: Context, resourceId: Int, locale: String): String {
            val targetLocale = if (locale.isEmpty()) "" else locale
            // Negative ids are clamped to 0 and then, like 0, return an empty string without
            // touching resources. For example, -5 becomes 0 and yields "".
            val resId = resourceId.coerceAtLeast(0)
            if (resId == 0) {
                return ""
            }
            // An empty locale string makes NUILocalizedString use the device default Locale.
            return NUILocalizedString.getText(context, targetLocale, resId)
        }

        @JvmStatic
        fun getCountry(): NXPLocale.COUNTRY {
            // A null or empty stored country falls through to the device default Locale's country.
            // A non-empty one is looked up with NXPLocale.getCountryCode.
            return NXToyCommonPreferenceController.getInstance().country
                ?.takeIf { it.isNotEmpty() }
                ?.let { NXPLocale.getCountryCode(it) }
                ?: NXPLocale.getCountryCode(Locale.getDefault().country)
        }

        @JvmStatic
        fun getLocale(): NXPLocale.LOCALE {
            val preference = NXToyCommonPreferenceController.getInstance()
            val locale = NXToyCommonPreferenceController.getInstance().locale
            // The stored locale is used only when the preference store exists and the locale is
            // non-empty. Otherwise the default Locale's toString form, such as "en_US", is
            // converted.
            return if (preference.preference != null && !locale.isNullOrEmpty()) {
                NXPLocale.getLocaleCode(locale)
            } else {
                NXPLocale.getLocaleCode(Locale.getDefault().toString())
            }
        }

        /**
         * Returns a localized version of the given context using the configuration of the given [NXPLocale.LOCALE].
         *
         * @param context The original context from which resources are retrieved.
         * @param locale The locale to apply; defaults to [getLocale].
         *
         * @return A new context configured for localized resource access.
         */
        @JvmStatic
        @JvmOverloads
        fun localizedContext(context: Context, locale: NXPLocale.LOCALE = getLocale()): Context {
            // A fresh Configuration carries only the locale, so only that field is overridden. The
            // returned context resolves resources for that locale, and the passed context is left
            // unchanged.
            return context.createConfigurationContext(
                Configuration().apply {
                    setLocale(locale.toStandardLocale())
                }
            )
        }

        /**
         * A null country is ignored and the stored value stays as it was.
         */
        fun setCountry(country: NXPLocale.COUNTRY?) {
            country?.let {
                NXToyCommonPreferenceController.getInstance().country = it.countryCode
            }
        }

        fun setLocale(locale: NXPLocale.LOCALE?) {
            // For a non-null locale, the stored code and the code reported to NXPNXLog are always
            // updated together.
            locale?.let {
                NXToyCommonPreferenceController.getInstance().locale = it.getLocaleCode()
                NXPNXLog.setAppLocale(it.getLocaleCode())
            }
        }

        /**
         * The listener may be null. The request still runs, but its result is dropped.
         */
        @JvmStatic
        fun loadLocatedCountry(
            context: Context,
            listener: ((NXPError, String, Int) -> Unit)?
        ) {
            val mcc = NXPTelephonyUtil.getMcc(context)
            val mnc = NXPTelephonyUtil.getMnc(context)

            var mncInt = 0
            var mccInt = 0

            // both values stay 0 unless both parse successfully
            try {
                // A null code becomes 0 without an exception. A missing MNC with MCC "450" still
                // sends 450 and 0.
                val parsedMnc = mnc?.toInt() ?: 0
                val parsedMcc = mcc?.toInt() ?: 0
                mncInt = parsedMnc
                mccInt = parsedMcc
            } catch (_: Exception) {
            }

            NXPService.getCountry(
                mncInt,
                mccInt,
                object : NXPNetworkCallback<NXPGetCountryResponse> {
                    override fun onSuccess(response: NXPGetCountryResponse) {
                        // A missing result or country becomes "". That empty string is still
                        // passed to getCountryCode and to the listener.
                        val registeredLocationFilter = response.result?.country ?: ""
                        val registeredCountryCodeNumberFilter =
                            NXPLocale.getCountryCode(registeredLocationFilter).countryCodeNumber

                        // Success also builds an NXPError from the response's error fields, so the
                        // listener receives an NXPError on both paths.
                        listener?.invoke(
                            NXPError(
                                response.errorCode,
                                response.errorText,
                                response.errorDetail,
                            ),
                            registeredLocationFilter,
                            registeredCountryCodeNumberFilter
                        )
                    }

                    override fun onFailure(nxpError: NXPError) {
                        ToyLog.d(Localization.COUNTRY, "loadLocatedCountry result(failed):$nxpError")
                        // locale 기본 Country 설정을 filter country 로 사용
                        val locatedCountry = getCountry().countryCode
                        val locatedCountryCode = getCountry().countryCodeNumber

                        // The country and its numeric code come from two separate getCountry
                        // calls. Each call reads the stored preference first, then the device
                        // default.
                        listener?.invoke(
                            nxpError,
                            locatedCountry,
                            locatedCountryCode
                        )
                    }
                }
            )
        }

    }
}
