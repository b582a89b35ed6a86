package com.callalin.core_ktx.core.utils

import android.os.Build
import android.view.Window
import android.view.WindowManager

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import kotlin.jvm.JvmStatic

object NXPUIUtil {

    /**
     * Content is laid out edge to edge afterwards, so views must handle system bar insets
     * themselves. Bars shown by a swipe hide again on their own.
     */
    @JvmStatic
    fun hideSystemUI(window: Window) {
        // 윈도우의 인셋 컨트롤러를 가져옴
        WindowInsetsControllerCompat(window, window.decorView).let { controller ->
            // WindowCompat.setDecorFitsSystemWindows(window, false) 메서드는 윈도의 루트 윈도 데커레이션 요소가 시스템 윈도 외부의 공간에 맞추어져야 하는지를 설정
            WindowCompat.setDecorFitsSystemWindows(window, false)
            // 시스템 UI 숨김 (상태바와 네비)
            controller.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
            // 스와이프로 사용자가 숨김 기능을 사용가능하도록 설정
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    @JvmStatic
    fun displayCutoutModeShortEdges(window: Window) {
        // The short-edges cutout mode exists only from API 28, so older versions leave the window
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            val cutoutModeLayoutInDisplayCutoutMode: Int =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            val windowManagerLayoutParams: WindowManager.LayoutParams = window.attributes
            /**
             * @see cutoutModeLayoutInDisplayCutoutMode
             * 가로 방향일때 카메라 영역에 대응
             * android 9 이상만 해당
             */
            windowManagerLayoutParams.layoutInDisplayCutoutMode =
                cutoutModeLayoutInDisplayCutoutMode
        }
    }
}
