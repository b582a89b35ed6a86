@file:JvmName("NUIThemeUtils")

package com.callalin.platform.ui.util

import android.app.UiModeManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.appcompat.app.AppCompatDelegate
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R

/**
 * The Boolean result of resolveAttribute is ignored, so a missing attribute is not reported and
 * whatever data typedValue already held is returned.
 */
fun getAttributeData(context: Context, @AttrRes attr: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true) = typedValue.run {
    context.theme.resolveAttribute(attr, this, resolveRefs)
    data
}

@JvmOverloads
fun getAttributeResourceId(context: Context, @AttrRes attr: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true) = typedValue.run {
    context.theme.resolveAttribute(attr, this, resolveRefs)
    resourceId
}

/**
 * 컬러 시스템을 읽기 위해서 ToyTheme 이 적용되어야 한다.
 */
fun getCurrentColorSystem(context: Context): NUIColorSystem {
    val theme = getThemeType(context)
    return when (theme.mode) {
        ColorMode.LIGHT -> NUIColorSystem.LIGHT
        ColorMode.DARK -> NUIColorSystem.DARK
        ColorMode.DAY_NIGHT -> {
            // DAY_NIGHT follows the device's current night bit in uiMode, not the stored UI style.
            if (theme.isSystemInDarkTheme) {
                NUIColorSystem.DARK
            } else {
                NUIColorSystem.LIGHT
            }
        }
    }
}

/**
 * UI Style 을 읽기 위해서 ToyTheme 이 적용되어야 한다.
 */
fun getCurrentNUIUserInterfaceStyle(context: Context): NUIUserInterfaceStyle {
    return when (getThemeType(context).mode) {
        ColorMode.LIGHT -> {
            NUIUserInterfaceStyle.LIGHT
        }

        ColorMode.DARK -> {
            NUIUserInterfaceStyle.DARK
        }

        // Unlike getCurrentColorSystem, DAY_NIGHT returns the stored style here, so SYSTEM can be
        // returned.
        ColorMode.DAY_NIGHT -> {
            /**
             * 저장된 UI Style 은 preference 에서 읽는다.
             */
            val userInterfaceStyle = NXToyCommonPreferenceController.getInstance().getUserInterfaceStyle()
            NUIUserInterfaceStyle.valueOf(userInterfaceStyle)
        }
    }
}

/**
 * ToyTheme 가 존재하는지 체크한다. 존재하지 않으면 Illegal Exception 을 발생시킨다.
 * @return ToyTheme 을 확인하고 다음과 같은 정보를 반환한다.
 * ColorMode: 컬러 시스템 정보
 * isSystemInDarkTheme: 기기의 시스템 모드 정보
 * isTheme: 테마를 사용하는 모드이면 true, 값으로만 사용할 경우 false
 */
private fun getThemeType(context: Context): ThemeType {
    val toyThemeType = TypedValue()
    // Every other function in this file reaches this check, so all of them throw without ToyTheme
    // or ToyResource.
    if (!context.theme.resolveAttribute(R.attr.toyThemeType, toyThemeType, true))
        throw IllegalArgumentException("The resource on this component requires your app theme to be ToyTheme (or ToyResource applied).")
    // Expects a string with at least one "-". For example, "DayNight-Theme" gives DAY_NIGHT and
    // isTheme true. A value with no "-" makes attributes[1] throw.
    val attributes = toyThemeType.string.split("-")
    return ThemeType(
        mode = attributes[0].toColorMode(),
        isSystemInDarkTheme = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES,
        isTheme = attributes[1] == "Theme"
    )
}

/**
 * Any unrecognised prefix is treated as LIGHT.
 */
private fun String.toColorMode(): ColorMode = when (this) {
    "Dark" -> ColorMode.DARK
    "DayNight" -> ColorMode.DAY_NIGHT
    else -> ColorMode.LIGHT
}

// <editor-fold desc="UserInterfaceStyle">
/**
 * 저장된 UI Style 을 읽어 NightMode 에 적용한다.
 * @param context Dark 모드를 사용하는 컨텍스트가 들어와야한다.
 */
fun initNUIUserInterfaceStyle(context: Context) {
    // Only DAY_NIGHT themes apply a style. Other themes leave the night mode untouched.
    if (!isThemeChangeable(context)) return

    // Only setCurrentNUIUserInterfaceStyle sets this flag. Once it is set, the manifest meta-data
    // is never read again.
    val currentStyle = if (NXToyCommonPreferenceController.getInstance().isUserInterfaceStyleChangedByAPI()) {
        /**
         * 1. 사용자가 api로 변경한 경우 NXToyCommonPreferenceController preference에 저장되어있다.
         */
        getCurrentNUIUserInterfaceStyle(context)
    } else {
        /**
         * 2. 사용자가 시스템 모드에서 변경한 경우 android:name="UserInterfaceStyle"와 같이 등록해두어야 한다.
         */
        readUIStyleMetaData(context).onFailure {
            ToyLog.dd("[Theme] Meta Data Read Failed: ${it.message}")
        }.getOrDefault(-1).run {
            NUIUserInterfaceStyle.valueOf(this)
        }
    }
    /**
     * 3. 두 경우 NightMode에 적용해 주어야 한다.
     */
    setNightModeWithUIStyle(context, currentStyle)
}

/**
 * 시스템 모드에서만 다크모드 변경이 가능하도록 추가하는 체크 로직.
 */
private fun isThemeChangeable(context: Context) = getThemeType(context).mode == ColorMode.DAY_NIGHT

private fun readUIStyleMetaData(context: Context): Result<Int> = runCatching {
    // API 33 added the ApplicationInfoFlags overload. Older levels take the int flags.
    val applicationInfo: ApplicationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
    } else {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    }
    // -1 marks a missing key. Any exception here, including a lookup failure, becomes a failed
    // Result.
    val uiStyle = applicationInfo.metaData.getInt("UserInterfaceStyle", -1)
    if (uiStyle == -1) {
        throw java.lang.Exception("MetaData is not found in AndroidManifest.xml.")
    }
    uiStyle
}

/**
 * 다크모드 상태를 직접 변경할 때 사용한다.
 * 이 경우에는 Preference 에 데이터를 기억하고 있는다.
 */
fun setCurrentNUIUserInterfaceStyle(context: Context, uiStyle: NUIUserInterfaceStyle) {
    if (!isThemeChangeable(context)) return

    // This also persists the style int, so a later init reads it back from the preference once the
    // flag below is set.
    setNightModeWithUIStyle(context, uiStyle)
    NXToyCommonPreferenceController.getInstance().setUserInterfaceStyleChangedByAPI(true)
}

private fun setNightModeWithUIStyle(context: Context, style: NUIUserInterfaceStyle) {
    // From API 31 the system applies the app night mode through UiModeManager. Below that,
    // AppCompatDelegate sets the default for AppCompat components.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setApplicationNightMode(
            when (style) {
                NUIUserInterfaceStyle.SYSTEM -> {
                    UiModeManager.MODE_NIGHT_AUTO
                }

                NUIUserInterfaceStyle.LIGHT -> {
                    UiModeManager.MODE_NIGHT_NO
                }

                NUIUserInterfaceStyle.DARK -> {
                    UiModeManager.MODE_NIGHT_YES
                }
            }
        )
    } else {
        AppCompatDelegate.setDefaultNightMode(
            when (style) {
                NUIUserInterfaceStyle.LIGHT -> {
                    AppCompatDelegate.MODE_NIGHT_NO
                }

                NUIUserInterfaceStyle.DARK -> {
                    AppCompatDelegate.MODE_NIGHT_YES
                }

                NUIUserInterfaceStyle.SYSTEM -> {
                    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                }
            }
        )
    }

    // The stored value is 0, 1 or 2 from toInt, and getCurrentNUIUserInterfaceStyle reads it back.
    NXToyCommonPreferenceController.getInstance().setUserInterfaceStyle(style.toInt())
    ToyLog.dd("[Theme] Set Night Mode With $style")
}
// </editor-fold>

// <editor-fold desc="UrlColorSystem">
/**
 * 다크모드를 위한 분기 처리
 * @return 다크모드이면 theme=dark 쿼리 파라미터를 추가한 새로운 객체, 아니면 기존 객체
 */
fun Uri.toColorSystemUri(colorSystem: NUIColorSystem): Uri {
    return when (colorSystem) {
        NUIColorSystem.LIGHT -> this
        // This appends rather than replaces, so "a?b=1" becomes "a?b=1&theme=dark" and any
        // existing theme parameter stays.
        NUIColorSystem.DARK -> buildUpon().appendQueryParameter("theme", "dark").build()
    }
}

/**
 * 다크모드를 위한 분기 처리
 * @return 다크모드이면 URL 객체로 변환 후 theme=dark 쿼리 파라미터를 추가한 문자열, 아니면 기존 문자열
 */
fun String.toColorSystemUrl(colorSystem: NUIColorSystem): String {
    return when (colorSystem) {
        NUIColorSystem.LIGHT -> this
        // LIGHT returns the string unparsed. Only DARK goes through Uri.
        NUIColorSystem.DARK -> Uri.parse(this).toColorSystemUri(colorSystem).toString()
    }
}

/**
 * 다크모드를 위한 분기 처리
 * @return 현재 컬러 시스템을 확인하고 toColorSystemUri 를 적용한 결과
 */
fun Uri.toCurrentColorSystemUri(context: Context): Uri = toColorSystemUri(getCurrentColorSystem(context))

/**
 * 다크모드를 위한 분기 처리
 * @return 현재 컬러 시스템을 확인하고 toColorSystemUrl 을 적용한 결과
 */
fun String.toCurrentColorSystemUrl(context: Context): String = toColorSystemUrl(getCurrentColorSystem(context))
// </editor-fold>
