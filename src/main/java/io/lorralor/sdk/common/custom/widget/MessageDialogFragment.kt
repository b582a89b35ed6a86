/*
 * Builds a message dialog through chained with* calls, each returning the same instance, and then
 * shows it with show or showInActivity. onCreateDialog reads the stored title, message, button
 * labels and callbacks to assemble an AlertDialog. onStart then applies button colors, the
 * outside-touch setting and message selectability, since the buttons only exist once the dialog is
 * showing. A negative or neutral button appears only when its text is set, and the literal
 * "DEFAULT" stands in for the localized cancel label. All state is kept in fields, not in fragment
 * arguments.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R

class MessageDialogFragment : DialogFragment() {

    private var title: String? = null
    private var message: String? = null
    /**
     * Used only when message is null; see onCreateDialog.
     */
    private var spannedMessage: Spanned? = null
    var positiveText: String? = null
    var positiveColor: Int? = null
    var negativeText: String? = null
    var negativeColor: Int? = null
    var neutralText: String? = null
    var neutralColor: Int? = null

    private var positiveCallback: (() -> Unit)? = null
    private var negativeCallback: (() -> Unit)? = null
    private var neutralCallback: (() -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null

    /**
     * Besides being passed to setCanceledOnTouchOutside in onStart, this decides whether button
     * handlers call dismiss explicitly.
     */
    var canceledOnTouchOutside: Boolean = true
    var messageSelectable = false

    fun withMessage(body: String) = apply {
        this.message = body
    }

    fun withSpannedMessage(body: Spanned) = apply {
        this.spannedMessage = body
    }

    fun selectMessage() = apply {
        messageSelectable = true
    }

    /**
     * A null text becomes the "DEFAULT" marker, so even withNegativeTextOrDefault(null) adds a
     * negative button, labelled with the localized cancel string.
     */
    fun withNegativeTextOrDefault(text: String?) = apply {
        negativeText = text ?: "DEFAULT"
    }

    fun withCanceledOnTouchOutside(cancel: Boolean) = apply {
        canceledOnTouchOutside = cancel
    }

    fun withDismissCallback(dismiss: () -> Unit) = apply {
        dismissCallback = dismiss
    }

    fun withNegativeCallback(cancel: () -> Unit) = apply {
        negativeCallback = cancel
    }

    fun withNegativeColor(color: Int) = apply {
        negativeColor = color
    }

    fun withNeutralCallback(third: () -> Unit) = apply {
        neutralCallback = third
    }

    fun withNeutralColor(color: Int) = apply {
        neutralColor = color
    }

    fun withNeutralText(third: String) = apply {
        neutralText = third
    }

    fun withPositiveCallback(confirm: () -> Unit) = apply {
        positiveCallback = confirm
    }

    fun withPositiveColor(color: Int) = apply {
        positiveColor = color
    }

    fun withPositiveText(confirm: String) = apply {
        positiveText = confirm
    }

    fun withTitle(title: String) = apply {
        this.title = title
    }

    /**
     * Throws IllegalAccessException when the fragment has no activity.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        return activity?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            title?.let { builder.setTitle(title) }
            // A plain message takes precedence. If both are set, spannedMessage is ignored.
            message?.let { builder.setMessage(message) } ?: run {
                spannedMessage?.let {
                    builder.setMessage(it)
                }
            }
            // The positive button is always added, falling back to the localized OK string when
            // positiveText is null.
            val positiveTitle = positiveText ?: context?.resources?.getString(R.string.common_text_ok)
            builder.setPositiveButton(positiveTitle) { dialog, id ->
                val button = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                // Haptic feedback is given for the positive and neutral buttons only, not for the
                // negative one.
                Util.performHaptic(button)
                positiveCallback?.invoke()
                // When outside taps do not cancel, the handler also calls dismiss directly.
                if (!canceledOnTouchOutside)
                    dialog.dismiss()
            }
            negativeText?.let { text ->
                val negativeTitle = if (text == "DEFAULT") {
                    context?.resources?.getString(R.string.common_text_cancel)
                } else {
                    negativeText
                }
                builder.setNegativeButton(negativeTitle) { dialog, id ->
                    negativeCallback?.invoke()
                    if (!canceledOnTouchOutside)
                        dialog.dismiss()
                }
            }
            // The neutral button appears only after withNeutralText has been called.
            neutralText?.let {
                builder.setNeutralButton(it) { dialog, id ->
                    val button = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL)
                    Util.performHaptic(button)
                    neutralCallback?.invoke()
                    if (!canceledOnTouchOutside)
                        dialog.dismiss()
                }
            }
            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalAccessException("need")
    }

    /**
     * Fires for every dismissal, whether from a button, an outside tap or back.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    /**
     * Contexts that are not a FragmentActivity show nothing; the fragment is added with an empty
     * tag.
     */
    fun showInActivity(context: Context) {
        if (context is FragmentActivity) {
            show(context.supportFragmentManager, "")
        }
    }

    override fun onStart() {
        super.onStart()

        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveColor ?: requireContext().getColor(R.color.mtk_common_primaryColor))
        // Only the positive button has a fallback color. The negative and neutral buttons keep the
        // theme color unless one is set.
        negativeColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(it)
        }
        neutralColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(it)
        }

        (dialog as AlertDialog).setCanceledOnTouchOutside(canceledOnTouchOutside)
        // Looks up the platform message TextView, which exists only when a message was set, and
        // makes it selectable at a 22sp text size.
        if (messageSelectable) {
            val dialog = dialog
            val textView = dialog?.findViewById<View>(android.R.id.message) as TextView?
            textView?.setTextIsSelectable(true)
            textView?.textSize = 22f
        }
    }

    /**
     * Commits with state loss allowed, so showing the dialog after the activity has saved its
     * state does not throw. The add is queued and not executed immediately.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }
}
