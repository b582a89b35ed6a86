package com.callalin.platform.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * The scrolling body of the SDK's alert views (layout nui_alert_dialog*). Nothing is called on it
 * beyond ScrollView so far.
 */
class NUIScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ScrollView(context, attrs, defStyle)
