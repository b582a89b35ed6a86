/*
 * Shows an alert dialog with two text fields inflated from a layout, and passes both entered
 * strings to confirmCallback when the positive button is pressed. onCreateDialog inflates the
 * view, keeps references to the fields and wires up the buttons. onStart then colours both
 * buttons, and onDismiss invokes negativeCallback on every close. When no text is given, the
 * button labels fall back to the shared ok and cancel strings.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import io.lorralor.sharedmodule.R

/**
 * Only the two placeholder texts are non-null. The no-arg constructor sets them to empty strings.
 */
class TwoInputDialogFragment(
    val title: String?,
    val message: String?,
    val positiveText: String?,
    val positiveColor: Int?,
    val placeHolderText1: String,
    val placeHolderText2: String,
    val negativeText: String?,
    val negativeColor: Int?,
    var confirmCallback: ((str1: String, str2: String) -> kotlin.Unit)?,
    var positiveCallback: (() -> kotlin.Unit)?,
    var negativeCallback: (() -> kotlin.Unit)?
) : DialogFragment() {

    // The no-arg constructor lets the system re-create the fragment after rotation or process
    // restore.
    constructor() : this(null, null, null, null, "", "", null, null, null, null, null)

    /**
     * These are assigned in onCreateDialog and read by the positive button handler, so they stay
     * null until the dialog is built.
     */
    var firstEditText: EditText? = null
    var secondEditText: EditText? = null
    var contentView: View? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            contentView = View.inflate(it, R.layout.mtk_edittext_dialog_layout2, null)
            firstEditText = contentView?.findViewById(R.id.edit_text1)
            secondEditText = contentView?.findViewById(R.id.edit_text2)

            firstEditText?.hint = placeHolderText1
            secondEditText?.hint = placeHolderText2

            val builder = AlertDialog.Builder(it).apply {
                title?.let { setTitle(title) }
                message?.let { setMessage(message) }
                // Both branches install the same handler and differ only in the label, which is
                // positiveText or, when that is null, the shared ok string.
                positiveText?.let {
                    setPositiveButton(positiveText) { dialog, which ->
                        confirmCallback?.let {
                            // Calling toString on a null receiver yields the text "null", so if
                            // edit_text1 were absent from the layout, str1 would be "null" rather
                            // than the call failing.
                            val str1 = firstEditText?.text.toString()
                            val str2 = secondEditText?.text.toString()
                            confirmCallback?.invoke(str1, str2)
                        }
                    }
                } ?: setPositiveButton(getString(R.string.common_text_ok)) { dialog, which ->
                    confirmCallback?.let {
                        val str1 = firstEditText?.text.toString()
                        val str2 = secondEditText?.text.toString()
                        confirmCallback?.invoke(str1, str2)
                    }
                }
                negativeText?.let {
                    setNegativeButton(negativeText) { dialog, which ->
                        positiveCallback?.invoke()
                    }
                } ?: setNegativeButton(getString(R.string.common_text_cancel)) { dialog, which ->
                    positiveCallback?.invoke()
                }
            }
            // Attaching contentView puts both fields in the dialog body below any title and
            // message.
            builder.setView(contentView)
            builder.create()
        } ?: throw IllegalAccessException("need")
    }

    /**
     * A negative button is always added here, so both buttons are coloured unconditionally. They
     * can be looked up only once the dialog is showing.
     */
    override fun onStart() {
        super.onStart()

        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveColor ?: requireContext().getColor(R.color.mtk_common_primaryColor))
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(negativeColor ?: requireContext().getColor(R.color.mtk_common_base2TextColor))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs after any close, including after a button handler has already run.
        negativeCallback?.invoke()
    }
}
