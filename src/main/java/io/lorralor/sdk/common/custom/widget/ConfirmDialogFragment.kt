/*
 * Shows an alert dialog with a title, a message, a positive button and, unless positiveOnly is
 * set, a negative button. Each press and the final dismissal go to the optional callbacks passed
 * to the constructor. onCreateDialog builds the AlertDialog from the fields. onStart then colours
 * the buttons, which exist only once the dialog is showing, and onDismiss runs after a button
 * press or any other close.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import io.lorralor.sharedmodule.R

/**
 * The callbacks are vars, so a caller can replace them after construction. Nothing is stored in
 * fragment arguments, so an instance re-created through the no-arg constructor has no texts,
 * colours or callbacks.
 */
class ConfirmDialogFragment(
    val title: String?,
    val message: String?,
    val positiveText: String?,
    val positiveColor: Int?,
    val negativeText: String?,
    val negativeColor: Int?,
    val positiveOnly: Boolean,
    var positiveCallback: (() -> kotlin.Unit)?,
    var negativeCallback: (() -> kotlin.Unit)?,
    var dismissCallback: (() -> kotlin.Unit)?,
) : DialogFragment() {

    // The no-arg constructor lets the system re-create the fragment after rotation or process
    // restore.
    constructor() : this(null, null, null, null, null, null, false, null, null, null)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached activity there is no context for the builder, so the method throws
        // instead of returning a dialog.
        return activity?.let {
            val builder = AlertDialog.Builder(it)

            title?.let { builder.setTitle(title!!) }
            message?.let { builder.setMessage(message!!) }

            builder
                .setPositiveButton(positiveText ?: getString(R.string.common_text_ok)) { dialog, which ->
                    positiveCallback?.invoke()
                }

            // With positiveOnly true no negative button is added, and onStart skips colouring it
            // for the same reason.
            if(!positiveOnly) {
                builder.setNegativeButton(negativeText ?: getString(R.string.common_text_cancel)) { dialog, which ->
                    negativeCallback?.invoke()
                }
            }

            builder.create()
        }?: throw IllegalAccessException("need")
    }

    /**
     * getButton returns the buttons only after the dialog has been shown, so the colours are
     * applied here rather than in onCreateDialog. The cast holds because onCreateDialog only
     * returns an AlertDialog.
     */
    override fun onStart() {
        super.onStart()

        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveColor ?: requireContext().getColor(R.color.mtk_common_primaryColor))
        if(!positiveOnly) {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(negativeColor ?: requireContext().getColor(R.color.mtk_common_base2TextColor))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, so a button press fires its own callback first and then
        // this one.
        dismissCallback?.invoke()
    }
}
