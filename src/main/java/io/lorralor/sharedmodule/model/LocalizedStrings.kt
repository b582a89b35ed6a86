/*
 * Holds one text in up to five languages and picks which to show: the platform language first,
 * then the current survey's language, then any non-blank text.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import kotlinx.serialization.Serializable

@Serializable
data class LocalizedStrings(
    val en: String? = null,
    val ko: String? = null,
    val ja: String? = null,
    val zh: String? = null,
    val es: String? = null,
) {
    // 1순위: 플랫폼 언어에 따른 값
    fun getByPlatformLanguage(): String? = when (Platform.language) {
        "en" -> en
        "ko" -> ko
        "ja" -> ja
        "zh" -> zh
        "es" -> es
        else -> null
    }

    // 2순위: 현재 설문조사의 언어에 따른 값
    fun getByCurrentLanguage(): String? {
        // A matching survey language with no text here yields null; only an unknown language or no
        // survey falls through to firstNonBlank.
        return when (KmmSurveyDataManager.getSurvey()?.language) {
            "en" -> en
            "ko" -> ko
            "ja" -> ja
            "zh" -> zh
            "es" -> es
            else -> firstNonBlank()
        }
    }

    // 3순위: 설문조사의 언어에 따른 값도 없는 경우 -> 비어 있지 않은 첫 번째 값
    fun firstNonBlank(): String? =
        listOf(en, ko, ja, zh, es).firstOrNull { !it.isNullOrBlank() }

    fun getLocalized(): String? {
        val localizedOneStrings = getByPlatformLanguage()
        // Only null falls through, so an empty platform-language string is returned; e.g. platform
        // "ko", ko null, survey "en" gives en.
        return localizedOneStrings ?: getByCurrentLanguage()
    }

    fun isCurrentLanguageSet(): Boolean {
        // Checks only the platform language, never the survey's; empty counts as unset.
        return when (Platform.language) {
            "en" -> en.isNullOrEmpty().not()
            "ko" -> ko.isNullOrEmpty().not()
            "ja" -> ja.isNullOrEmpty().not()
            "zh" -> zh.isNullOrEmpty().not()
            "es" -> es.isNullOrEmpty().not()
            else -> false
        }
    }
}
