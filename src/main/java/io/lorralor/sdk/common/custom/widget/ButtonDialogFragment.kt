/*
 * Builds a three-button AlertDialog from constructor values, using shared string resources for any
 * null button label, and sends each button click to its optional callback. onCreateDialog builds
 * the dialog while the fragment is attached to an activity. onStart then colors the three buttons,
 * because their views can be read only after the dialog has been created. onDismiss calls the
 * dismiss callback after the base handling.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import io.lorralor.sharedmodule.R

public class ButtonDialogFragment(val title: String?,
     val message: String?,
     val positiveText: String?,
     val positiveColor: Int?,
     val negativeText: String?,
     val negativeColor: Int?,
     val neutralText: String?,
     val neutralColor: Int?,
     var positiveCallback: (() -> Unit)?,
     var negativeCallback: (() -> Unit)?,
     var neutralCallback: (() -> Unit)?,
     var dismissCallback: (() -> Unit)?): DialogFragment() {

    // The no-arg constructor lets the system re-create the fragment after rotation or process
    // restore.
    constructor() : this(null, null, null, null, null, null, null, null, null, null, null, null)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no host activity the elvis branch throws IllegalAccessException, so the dialog can
        // only be built while the fragment is attached.
        return activity?.let {
            val builder = AlertDialog.Builder(it).apply {
                title?.let {  setTitle(title) }
                message?.let {  setMessage(it)  }

                // Each of the three branches always sets its button, so every dialog shows
                // positive, negative and neutral buttons even when their texts are null.
                positiveText?.let {
                    setPositiveButton(positiveText) { _, _ -> positiveCallback?.invoke() }
                } ?: run {    setPositiveButton(getString(R.string.common_text_ok)) { _, _ -> positiveCallback?.invoke() } }

                negativeText?.let {
                    setNegativeButton(negativeText) { _, _ -> negativeCallback?.invoke() }
                } ?: run {    setNegativeButton(getString(R.string.common_text_cancel)) { _, _ -> negativeCallback?.invoke() } }

                // The neutral fallback also uses the cancel label, so with both texts null two
                // buttons read the same.
                neutralText?.let {
                    setNeutralButton(neutralText) { _, _ -> neutralCallback?.invoke() }
                } ?: run {    setNeutralButton(getString(R.string.common_text_cancel)) { _, _ -> neutralCallback?.invoke() } }
            }

            builder.create()
        }?: throw IllegalAccessException("need")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, including the one that follows a button click.
        dismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // A null color takes the resource default: primary for positive and base2 text for the
        // other two.
        val dialog = dialog as AlertDialog?
        (dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)).setTextColor(positiveColor ?: requireContext().getColor(R.color.mtk_common_primaryColor))
        (dialog.getButton(AlertDialog.BUTTON_NEGATIVE)).setTextColor(negativeColor ?: requireContext().getColor(R.color.mtk_common_base2TextColor))
        (dialog.getButton(AlertDialog.BUTTON_NEUTRAL)).setTextColor(neutralColor ?: requireContext().getColor(R.color.mtk_common_base2TextColor))
    }
}
