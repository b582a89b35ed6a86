package com.callalin.platform.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.callalin.platform.ui.R
import java.util.Calendar

/**
 * A year and month picker with cancel and confirm buttons.
 */
class NUIDatePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface NXPDatePickerListener {
        fun onConfirm(year: Int, month: Int)
        fun onCancel()
    }

    var datePickerListener: NXPDatePickerListener? = null

    private val calendar = Calendar.getInstance()

    val yearPicker = NumberPicker(context).apply {
        minValue = 1900
        maxValue = calendar.get(Calendar.YEAR)
        value = maxValue
    }

    val monthPicker = NumberPicker(context).apply {
        minValue = 1
        maxValue = 12
        value = calendar.get(Calendar.MONTH) + 1
    }

    init {
        orientation = VERTICAL
        addView(LinearLayout(context).apply {
            addView(yearPicker)
            addView(monthPicker)
        })
        addView(LinearLayout(context).apply {
            addView(Button(context).apply {
                setText(R.string.npres_cancel)
                setOnClickListener { datePickerListener?.onCancel() }
            })
            addView(Button(context).apply {
                setText(R.string.confirm)
                setOnClickListener { datePickerListener?.onConfirm(yearPicker.value, monthPicker.value) }
            })
        })
    }
}
