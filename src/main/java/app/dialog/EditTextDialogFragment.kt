/*
 * Shows an AlertDialog with one or two text fields, configured through chained with-setters that
 * only store values in fields. onCreateDialog turns those fields into the dialog: message or body,
 * buttons, field text, hints, input types and length filters. onStart then applies button colors
 * and cancel-on-touch-outside once the buttons exist. The confirm callback receives both fields'
 * text, with an empty string for the second when no second input was configured. Configuration
 * must be set before show, since it is read only when the dialog is created and started.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.utils.StringLookup

class EditTextDialogFragment : DialogFragment() {

    /**
     * Inflated in onCreateDialog; null until then.
     */
    var dialogView: View? = null

    var firstEditText: EditText? = null
    /**
     * Looked up only when secondInputType is set, so otherwise it stays null and confirm reports
     * "" for the second text.
     */
    var secondEditText: EditText? = null

    private var confirmCallback: ((String, String) -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null

    var positiveText: String? = null
    var negativeText: String? = null

    private var message: String? = null
    private var body: Spanned? = null

    var positiveColor :Int? = null
    var negativeColor :Int? = null

    var firstEnabled = true
    var firstInputType: Int? = null
    var firstText: String? = null
    var firstHint : String? = null
    /**
     * Zero or negative means no length filter is installed; secondMaxLength follows the same rule.
     */
    var firstMaxLength = 0

    var secondEnabled = true
    var secondInputType: Int? = null
    var secondText: String? = null
    var secondHint : String? = null
    var secondMaxLength = 0

    var cancelOnTouchOutside = true

    /**
     * Setting the input type is what makes onCreateDialog apply firstText, firstHint and
     * firstEnabled; without this call those values are ignored.
     */
    fun withFirstInput(text: String?, hint: String?, inputType: Int): EditTextDialogFragment {
        firstHint = hint
        firstInputType = inputType
        firstText = text
        return this
    }

    fun withFirstEnabled(enabled: Boolean): EditTextDialogFragment{
        firstEnabled = enabled
        return this
    }

    fun withFirstMaxLength(maxLength: Int): EditTextDialogFragment{
        firstMaxLength = maxLength
        return this
    }
    /**
     * A non-null input type makes onCreateDialog look up and show the second field, which
     * withSecondEnabled and withSecondMaxLength need in order to take effect.
     */
    fun withSecondInput(text: String?, hint: String?, inputType: Int): EditTextDialogFragment {
        secondHint = hint
        secondInputType = inputType
        secondText = text
        return this
    }

    fun withSecondEnabled(enabled: Boolean): EditTextDialogFragment{
        secondEnabled = enabled
        return this
    }

    fun withSecondMaxLength(maxLength: Int): EditTextDialogFragment{
        secondMaxLength = maxLength
        return this
    }

    fun withPositiveText(text: String?): EditTextDialogFragment {
        positiveText = text
        return this
    }

    fun withPositiveColor(color: Int): EditTextDialogFragment {
        positiveColor = color
        return this
    }

    // "DEFAULT" stands for the localized cancel label
    fun withNegativeText(text: String?): EditTextDialogFragment {
        // Any call, even with null, makes negativeText non-null, so a negative button is added;
        // with no call at all the dialog has no negative button.
        negativeText = "DEFAULT"
        if(text != null) { negativeText = text }
        return this
    }

    fun withNegativeColor(color: Int): EditTextDialogFragment {
        negativeColor = color
        return this
    }

    fun withBody(body: Spanned): EditTextDialogFragment{
        this.body = body
        return this
    }

    /**
     * A non-null message wins over the body: onCreateDialog uses body only when message is null.
     */
    fun withMessage(message: String?): EditTextDialogFragment{
        this.message = message
        return this
    }

    fun withConfirmCallback(confirm: ((String, String) -> Unit)): EditTextDialogFragment {
        this.confirmCallback = confirm
        return this
    }

    fun withCancelCallback(cancel: () -> Unit): EditTextDialogFragment {
        this.cancelCallback = cancel
        return this
    }

    fun withDismissCallback(dismiss: () -> Unit): EditTextDialogFragment {
        this.dismissCallback = dismiss
        return this
    }

    /**
     * False also makes the custom positive and negative button handlers dismiss the dialog
     * explicitly.
     */
    fun withCancelable(cancelable: Boolean): EditTextDialogFragment {
        this.cancelOnTouchOutside = cancelable
        return this
    }

    fun showFromActivity(activity: Activity){
        // Throws ClassCastException when the activity is not a FragmentActivity.
        show((activity as FragmentActivity).supportFragmentManager, "")
    }

    fun showFromFragmentActivity(fragmentActivity: FragmentActivity){
        show(fragmentActivity.supportFragmentManager, "")
    }

    /**
     * Does nothing for null or for any object that is not an AppCompatActivity.
     */
    fun showFromObject(theObject: Any?) {
        if(theObject is AppCompatActivity) {
            show(theObject.supportFragmentManager, "")
        }
    }

    /**
     * Returns the built dialog, or throws IllegalAccessException when the fragment has no
     * activity.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var alertDialog: AlertDialog? = null

        activity?.let{ activity ->
            dialogView = View.inflate(getActivity(), R.layout.mtk_shared_edittext_dialog_layout, null)
            firstEditText = dialogView?.findViewById(R.id.edit_text1)

            val builder = AlertDialog.Builder(activity)

            message?.let{
                builder.setMessage(it)
            } ?: body?.let{
                builder.setMessage(it)
            }

            // With no positiveText, the button uses the label looked up under common_text_ok, and
            // its handler only runs the confirm callback, without the explicit dismiss.
            positiveText?.let{
                builder.setPositiveButton(it) { dialog, _ ->
                    confirmCallback?.invoke(firstEditText?.text.toString(), secondEditText?.text?.toString() ?: "")
                    if (this.cancelOnTouchOutside == false) {
                        dialog.dismiss()
                    }

                }
            } ?: builder.setPositiveButton(StringLookup.getString(getContext(), "common_text_ok")) { _, _ ->
                confirmCallback?.invoke(firstEditText?.text.toString(), secondEditText?.text?.toString() ?: "")
            }

            negativeText?.let{ negativeText ->
                val cancelText = StringLookup.getString(getContext(), "common_text_cancel")
                builder.setNegativeButton(
                    if(negativeText == "DEFAULT") cancelText else negativeText
                ){ dialog, _ ->
                    cancelCallback?.invoke()
                    if (this.cancelOnTouchOutside == false) {
                        dialog.dismiss()
                    }

                }
            }

            // Text, hint and enabled state are applied only inside this block, so only when an
            // input type was set.
            firstInputType?.let { inputType ->
                firstEditText?.setText(firstText)
                firstEditText?.inputType = inputType
                firstEditText?.hint = firstHint
                firstEditText?.isEnabled = firstEnabled
            }

            secondInputType?.let { inputType ->
                secondEditText = dialogView?.findViewById(R.id.edit_text2)
                secondEditText?.setVisibility(View.VISIBLE)
                secondEditText?.inputType = inputType
                secondEditText?.setText(secondText)
                secondEditText?.hint = secondHint
                secondEditText?.isEnabled = secondEnabled

            }

            // The assignment replaces the field's filter array; for example, firstMaxLength 10
            // leaves a single LengthFilter capping input at 10 characters.
            if(firstMaxLength > 0){
                firstEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(firstMaxLength))
            }

            if(secondMaxLength > 0){
                // Has no effect when secondEditText is still null because no second input type was
                // set.
                secondEditText?.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(secondMaxLength)))
            }

            builder.setView(dialogView)
            alertDialog = builder.create()
        }


        return alertDialog ?: throw IllegalAccessException("need")
    }

    /**
     * Colors are set here rather than in onCreateDialog because AlertDialog buttons exist only
     * after the dialog is shown, which super.onStart() does first.
     */
    override fun onStart() {
        super.onStart()

        positiveColor?.let {
            (this.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(it)
        }
        negativeColor?.let {
            (this.dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(it)
        }
        (this.dialog as AlertDialog).setCanceledOnTouchOutside(cancelOnTouchOutside)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().run {
            add(this@EditTextDialogFragment, tag)
            // commitAllowingStateLoss lets show run even after the host's state was saved, with
            // the transaction possibly lost on restore; the helpers above pass an empty tag.
            commitAllowingStateLoss()
        }
    }
}
