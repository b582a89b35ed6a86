package com.callalin.platform.ui.util

/**
 * [mode] 컬러 시스템 정보
 *
 * [isSystemInDarkTheme] 기기의 시스템 모드 정보
 *
 * [isTheme] 테마를 사용하는 모드이면 true, 값으로만 사용할 경우 false
 */
internal data class ThemeType(
    val mode: ColorMode,
    val isSystemInDarkTheme: Boolean,
    val isTheme: Boolean,
)
