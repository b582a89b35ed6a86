/*
 * Suspends for 600 ms, then re-enables the button if it is non-null.
 */
package com.callalin.platform.ui.push

import android.widget.CompoundButton
import kotlinx.coroutines.delay

internal suspend fun CompoundButton?.enableAfterDelay() {
    delay(600) // 600ms 대기
    this?.isEnabled = true
}
