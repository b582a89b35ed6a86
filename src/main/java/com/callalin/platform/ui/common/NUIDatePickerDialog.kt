package com.callalin.platform.ui.common

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.callalin.platform.ui.base.NUIDialogBase

/**
 * Shows a [NUIDatePickerView]; either button tells the listener and closes the dialog.
 */
class NUIDatePickerDialog : NUIDialogBase() {

    private var datePickerListener: NUIDatePickerView.NXPDatePickerListener? = null

    fun setDatePickerListener(listener: NUIDatePickerView.NXPDatePickerListener?) {
        datePickerListener = listener
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        NUIDatePickerView(activity).apply {
            datePickerListener = object : NUIDatePickerView.NXPDatePickerListener {
                override fun onConfirm(year: Int, month: Int) {
                    this@NUIDatePickerDialog.datePickerListener?.onConfirm(year, month)
                    dismiss()
                }

                override fun onCancel() {
                    this@NUIDatePickerDialog.datePickerListener?.onCancel()
                    dismiss()
                }
            }
        }

    companion object {
        fun newInstance(activity: Activity): NUIDatePickerDialog =
            NUIDatePickerDialog().apply {
                arguments = Bundle().apply { putInt(KEY_THEME, getToyDefaultTheme(activity)) }
            }
    }
}
