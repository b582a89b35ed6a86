package com.callalin.platform.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class NUIScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ScrollView(context, attrs, defStyle)
