/*
 * Shows an AlertDialog whose body is a single text field inflated from a layout: the positive
 * button passes the typed text to inputCallback, the negative button runs positiveCallback, and
 * every dismissal runs dismissCallback. The constructor values live only in properties, so the
 * no-arg constructor leaves them null or empty. onCreateDialog must run before editText exists,
 * which means setInputType has an effect only after that point. Button colors are applied in
 * onStart.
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

class EditTextDialogFragment(
    val title: String?,
    val message: String?,
    val positiveText: String?,
    val positiveColor: Int?,
    val placeHolderText: String,
    val negativeText: String?,
    val negativeColor: Int?,
    var inputCallback: ((String) -> Unit)?,
    var positiveCallback: (() -> Unit)?,
    var dismissCallback: (() -> Unit)?,
): DialogFragment() {

    // The no-arg constructor lets the system re-create the fragment after rotation or process
    // restore.
    constructor() : this(null, null, null, null, "", null, null, null, null, null)

    /**
     * Assigned in onCreateDialog and null before it, so calling setInputType earlier does nothing.
     */
    var editText: EditText? = null
    var contentView: View? = null

    fun setInputType(type: Int) {
        editText?.inputType = type
    }

    /**
     * Builds the dialog only while the fragment is attached to an activity; otherwise it throws
     * IllegalAccessException.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        return activity?.let { activity ->
            contentView = View.inflate(activity,R.layout.mtk_edittext_dialog_layout,null)
            editText = contentView?.findViewById(R.id.edit_text)
            // After re-creation through the no-arg constructor, the hint is the empty string.
            editText?.hint = placeHolderText
            val builder = AlertDialog.Builder(activity)
            title?.let { builder.setTitle(title) }
            message?.let { builder.setMessage(message) }
            // When positiveText is null, the button falls back to the localized OK string; either
            // way it reports the field's current text.
            positiveText?.let {
                builder.setPositiveButton(it) { _,_ ->
                    inputCallback?.invoke(editText?.text.toString())
                }
            } ?: run {
                builder.setPositiveButton(getString(R.string.common_text_ok)) { _,_ ->
                    inputCallback?.invoke(editText?.text.toString())
                }
            }

            // The negative button uses negativeText or the localized cancel string and invokes
            // positiveCallback.
            negativeText?.let {
                builder.setNegativeButton(it) { _, _ ->
                    positiveCallback?.invoke()
                }
            } ?: run {
                builder.setNegativeButton(getString(R.string.common_text_cancel)) { _, _ ->
                    positiveCallback?.invoke()
                }
            }
            builder.setView(contentView)
            builder.create()

        } ?: throw IllegalAccessException("need")
    }

    /**
     * Runs after a button press as well, because AlertDialog buttons dismiss the dialog by
     * default.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    /**
     * Buttons are looked up here because super.onStart shows the dialog first. Null colors fall
     * back to the two resource colors.
     */
    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveColor ?: requireContext().getColor(R.color.mtk_common_primaryColor))
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(negativeColor ?: requireContext().getColor(R.color.mtk_common_base2TextColor))
    }
}
