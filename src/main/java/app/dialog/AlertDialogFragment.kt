package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spanned
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import io.lorralor.sharedmodule.utils.getLocalizedString

/**
 * Dialog fragment whose settings are filled in through chained with* calls before show;
 * onCreateDialog turns them into an AlertDialog, onStart applies button colors and outside-touch
 * cancelling, and onDismiss runs the dismiss callback.
 */
internal class AlertDialogFragment : DialogFragment() {

    private var title: String? = null
    private var message: String? = null
    private var body: Spanned? = null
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
    var cancelOnTouchOutside: Boolean = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = activity?.let {
            val builder = AlertDialog.Builder(it)

            title?.let {
                builder.setTitle(it)
            }

            // The Spanned body is used only when message is null, so a plain message takes
            // precedence over a body set on the same instance.
            if (message == null || builder.setMessage(message) == null) {
                body?.let { builder.setMessage(it) }
            }

            // When positiveText is null the positive button is still added, labelled with the
            // localized common_text_ok string, so the dialog always has a positive button.
            if (positiveText == null || builder.setPositiveButton(positiveText) { dialog, buttonId ->
                    positiveCallback?.invoke()
                    // The explicit dismiss runs only when cancelOnTouchOutside is false; the same
                    // pattern is repeated for the neutral and negative buttons.
                    if (cancelOnTouchOutside == false) {
                        dialog.dismiss()
                    }
                } == null) {
                builder.setPositiveButton(getLocalizedString(context, "common_text_ok")) { dialog, buttonId ->
                    positiveCallback?.invoke()
                    if (cancelOnTouchOutside == false) {
                        dialog.dismiss()
                    }
                }
            }

            // A neutral button appears only when neutralText is set; a neutral callback alone adds
            // no button.
            neutralText?.let { it ->
                builder.setNeutralButton(it) { dialog, buttonId ->
                    neutralCallback?.invoke()
                    if (cancelOnTouchOutside == false) {
                        dialog.dismiss()
                    }
                }
            }

            if (negativeText == null || builder.setNegativeButton(negativeText) { dialog, buttonId ->
                    negativeCallback?.invoke()
                    if (cancelOnTouchOutside == false) {
                        dialog.dismiss()
                    }
                } == null) {
                // With no negativeText, a localized common_text_cancel button is added only if a
                // negative callback exists, so with neither set the dialog has no negative button.
                negativeCallback?.let { callback ->
                    builder.setNegativeButton(getLocalizedString(context, "common_text_cancel")) { dialog, buttonId ->
                        callback.invoke()
                        if (cancelOnTouchOutside == false) {
                            dialog.dismiss()
                        }
                    }
                }
            }

            builder.create()
        }

        // Reached when the fragment has no activity, since the builder needs one as its context.
        return dialog ?: throw IllegalAccessException("need")
    }

    fun withTitle(title: String?): AlertDialogFragment {
        this.title = title
        return this
    }

    fun withMessage(message: String?): AlertDialogFragment {
        this.message = message
        return this
    }

    fun withBody(body: Spanned): AlertDialogFragment {
        this.body = body
        return this
    }

    fun withPositiveText(text: String?): AlertDialogFragment {
        positiveText = text
        return this
    }

    fun withPositiveTextOrDefault(text: String?): AlertDialogFragment {
        // The argument is passed to getLocalizedString as a lookup key, not shown as the label,
        // with common_text_ok as the key when it is null. The lookup uses the fragment's context,
        // which is null until the fragment is attached.
        positiveText = getLocalizedString(context, text ?: "common_text_ok")
        return this
    }

    fun withNeutralText(text: String?): AlertDialogFragment {
        neutralText = text
        return this
    }

    fun withNegativeText(text: String?): AlertDialogFragment {
        // A null argument leaves any earlier negativeText in place, unlike the other text setters,
        // which overwrite with null.
        text?.let { negativeText = it }
        return this
    }

    fun withPositiveColor(color: Int): AlertDialogFragment {
        positiveColor = color
        return this
    }

    fun withNeutralColor(color: Int): AlertDialogFragment {
        neutralColor = color
        return this
    }

    fun withNegativeColor(color: Int): AlertDialogFragment {
        negativeColor = color
        return this
    }

    fun withDismissCallback(cb: (() -> Unit)?): AlertDialogFragment {
        dismissCallback = cb
        return this
    }

    fun withPositiveCallback(cb: (() -> Unit)?): AlertDialogFragment {
        positiveCallback = cb
        return this
    }

    fun withNegativeCallback(cb: (() -> Unit)?): AlertDialogFragment {
        negativeCallback = cb
        return this
    }

    fun withNeutralCallback(cb: (() -> Unit)?): AlertDialogFragment {
        neutralCallback = cb
        return this
    }

    fun withCancelOnTouchOutside(cancel: Boolean): AlertDialogFragment {
        cancelOnTouchOutside = cancel
        return this
    }

    /**
     * Shows the dialog with an empty tag; [context] must be a [FragmentActivity].
     */
    fun show(context: Context) {
        // A context that is not a FragmentActivity fails this cast with a ClassCastException.
        show((context as FragmentActivity).supportFragmentManager, "")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal on every dismiss, whether it comes from a button, a cancel
        // or a programmatic dismiss.
        dismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Colors are applied here rather than in onCreateDialog because AlertDialog buttons only
        // exist once the dialog has been shown, which the base onStart does.
        positiveColor?.let {
            (dialog as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).setTextColor(it)
        }
        negativeColor?.let {
            (dialog as AlertDialog).getButton(Dialog.BUTTON_NEGATIVE).setTextColor(it)
        }
        neutralColor?.let {
            (dialog as AlertDialog).getButton(Dialog.BUTTON_NEUTRAL).setTextColor(it)
        }

        (dialog as AlertDialog).setCanceledOnTouchOutside(cancelOnTouchOutside)
    }

    /**
     * Display the dialog, adding the fragment to the given FragmentManager.  This
     * is a convenience for explicitly creating a transaction, adding the
     * fragment to it with the given tag, and committing it. This does
     * <em>not</em> add the transaction to the back stack.
     *
     * @param manager The FragmentManager this fragment will be added to.
     * @param tag The tag for this fragment, as per
     * [FragmentTransaction.add].
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().also {
            it.add(this, tag)
            // Committing with state loss lets show be called after the host's state is saved
            // without throwing, at the cost that the transaction may be dropped if that state is
            // later restored.
            it.commitAllowingStateLoss()
        }
    }
}
