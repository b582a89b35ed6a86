/*
 * Builds an AlertDialog with one or two text fields from settings collected through chainable
 * with* methods and plain setters. onCreateDialog inflates a shared layout and fills edit_text1.
 * It reveals edit_text2 only when a second input type is set, applies length filters, and wires
 * the confirm and cancel buttons to their callbacks. Confirm passes the first field's text and
 * either the second field's text or null. onStart colors the buttons and applies the touch-outside
 * setting. show commits even after state is saved, and all settings must be in place before the
 * dialog is created.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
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

/**
 * All settings live in plain fields, not in the arguments bundle, so an instance the system
 * re-creates starts with the defaults below.
 */
public class InputDialogFragment(): DialogFragment() {

    private var message: String? = null
    /**
     * The body is shown only when message is null.
     */
    private var body: Spanned? = null
    private var confirmCallback: ((String, String?) -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null

    private var confirmText: String? = null
    private var confirmColor: Int? = null
    private var cancelText: String? = null
    private var cancelColor: Int? = null

    /**
     * onCreateDialog overwrites this with the view from the inflated layout, so a value given to
     * setEditText1 before creation is replaced.
     */
    private var editText1: EditText? = null
    private var enabled1: Boolean = true
    private var text1: String? = null
    private var hint1: String? = null
    private var inputType1: Int? = null
    /**
     * Zero or less means no length filter is applied.
     */
    private var maxLength1: Int = 0

    /**
     * This field is looked up only when inputType2 is set. Otherwise it keeps its prior value,
     * null by default, and confirm then passes null as its second argument.
     */
    private var editText2: EditText? = null
    private var enabled2: Boolean = true
    private var text2: String? = null
    private var hint2: String? = null
    private var inputType2: Int? = null
    private var maxLength2: Int = 0

    private var contentView: View? = null
    /**
     * This controls touch-outside cancelling, and it also decides whether the button handlers
     * dismiss the dialog explicitly.
     */
    private var cancelOnTouchOutside: Boolean = true

    /**
     * The text, hint and enabled flag of field one are applied only when inputType1 is non-null,
     * so this call is what turns on its setup.
     */
    public fun withFirstInput(text: String?, hint: String?, inputType: Int): InputDialogFragment {
        this.hint1 = hint
        this.inputType1 = inputType
        this.text1 = text
        return this
    }

    public fun withFirstEnabled(enabled: Boolean): InputDialogFragment {
        this.enabled1 = enabled
        return this
    }

    public fun withFirstMaxLength(maxLength: Int): InputDialogFragment {
        this.maxLength1 = maxLength
        return this
    }

    public fun withSecondInput(text: String?, hint: String?, inputType: Int): InputDialogFragment {
        this.hint2 = hint
        this.inputType2= inputType
        this.text2 = text
        return this
    }

    public fun withSecondEnabled(enabled: Boolean): InputDialogFragment {
        this.enabled2 = enabled
        return this
    }

    public fun withSecondMaxLength(maxLength: Int): InputDialogFragment {
        this.maxLength2 = maxLength
        return this
    }

    public fun getFirstInputType(): Int? {
        return this.inputType1
    }

    public fun getSecondInputType(): Int? {
        return this.inputType2
    }

    public fun getFirstMaxLength(): Int {
        return this.maxLength1
    }

    public fun getSecondMaxLength(): Int {
        return this.maxLength2
    }

    // "DEFAULT" stands for the localized cancel label
    public fun withCancelText(cancelTxt: String?): InputDialogFragment {
        // Passing null still stores the sentinel, so after this call a negative button with the
        // localized label is always added.
        this.cancelText = cancelTxt ?: "DEFAULT"
        return this
    }

    public fun getCancelText(): String? {
        return this.cancelText
    }

    public fun withCancelColor(cancelColor: Int): InputDialogFragment {
        this.cancelColor = cancelColor
        return this
    }

    public fun getCancelColor(): Int? {
        return this.cancelColor
    }

    public fun withCancelOnTouchOutside(value: Boolean): InputDialogFragment {
        this.cancelOnTouchOutside = value
        return this
    }

    public fun isCancelOnTouchOutside(): Boolean {
        return this.cancelOnTouchOutside
    }

    public fun withMessage(msg: String?): InputDialogFragment {
        this.message = msg
        return this
    }

    public fun withBody(msg: Spanned): InputDialogFragment {
        this.body = msg
        return this
    }

    /**
     * These setters store the same fields as the with* methods but do not return the fragment for
     * chaining.
     */
    public fun setHint1(hint: String?) {
        this.hint1 = hint
    }

    public fun getHint1(): String? {
        return this.hint1
    }

    public fun setHint2(hint: String?) {
        this.hint2 = hint
    }

    public fun getHint2(): String? {
        return this.hint2
    }

    public fun setConfirmText(confirmTxt: String?) {
        this.confirmText = confirmTxt
    }

    public fun getConfirmText(): String? {
        return this.confirmText
    }

    public fun setConfirmColor(confirmColor: Int?) {
        this.confirmColor = confirmColor
    }

    public fun getConfirmColor(): Int? {
        return this.confirmColor
    }

    public fun setText1(value: String?) {
        this.text1 = value
    }

    public fun getText1(): String? {
        return this.text1
    }

    public fun setEditText1(value: EditText?) {
        this.editText1 = value
    }

    public fun getEditText1(): EditText? {
        return this.editText1
    }

    public fun setFirstEnabled(value: Boolean) {
        this.enabled1 = value
    }

    public fun isFirstEnabled(): Boolean {
        return this.enabled1
    }

    public fun setText2(value: String?) {
        this.text2 = value
    }

    public fun getText2(): String? {
        return this.text2
    }

    public fun setEditText2(value: EditText?) {
        this.editText2 = value
    }

    public fun getEditText2(): EditText? {
        return this.editText2
    }

    /**
     * Passing null here turns off all setup of field one in onCreateDialog.
     */
    public fun setFirstInputType(inputType: Int?) {
        this.inputType1 = inputType
    }

    public fun setSecondInputType(inputType: Int?) {
        this.inputType2 = inputType
    }

    public fun setFirstMaxLength(maxLength: Int) {
        this.maxLength1 = maxLength
    }

    public fun setSecondMaxLength(maxLength: Int) {
        this.maxLength2 = maxLength
    }

    /**
     * Unlike withCancelText, null here is stored as is, and then no negative button is added.
     */
    public fun setCancelText(cancelTxt: String?) {
        this.cancelText = cancelTxt
    }

    public fun setCancelColor(cancelColor: Int?) {
        this.cancelColor = cancelColor
    }

    public fun setCancelOnTouchOutside(value: Boolean) {
        this.cancelOnTouchOutside = value
    }

    public fun setSecondEnabled(value: Boolean) {
        this.enabled2 = value
    }

    public fun isSecondEnabled(): Boolean {
        return this.enabled2
    }

    public fun setContentView(value: View?) {
        this.contentView = value
    }

    public fun getContentView(): View? {
        return this.contentView
    }

    /**
     * If confirmText stays null, the default OK branch is used instead, and it never dismisses
     * explicitly.
     */
    fun withConfirmText(confirm: String) : InputDialogFragment {
        confirmText = confirm
        return this
    }

    fun withConfirmColor(confirm: Int) : InputDialogFragment {
        confirmColor = confirm
        return this
    }

    fun withCancelCallback(cancel: () -> Unit) : InputDialogFragment {
        cancelCallback = cancel
        return this
    }

    fun withDismissCallback(dismiss: () -> Unit) : InputDialogFragment {
        dismissCallback = dismiss
        return this
    }

    fun withConfirmCallback(confirm: (String, String?) -> Unit) : InputDialogFragment {
        confirmCallback = confirm
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no host activity this throws IllegalAccessException, so it must run while the
        // fragment is attached.
        return activity?.let {
            // The layout is inflated again on each creation, which replaces any view given to
            // setContentView.
            contentView = View.inflate(getActivity(), R.layout.mtk_edittext_dialog_layout2, null)
            editText1 = contentView?.findViewById(R.id.edit_text1)
            val builder = AlertDialog.Builder(it).apply {
                // message takes precedence, and with both message and body null the dialog has no
                // message.
                message?.let {  setMessage(it)  } ?: run {
                    body?.let {
                        setMessage(it)
                    }
                }
                confirmText?.let {
                    // When editText2 is null, the second argument is null.
                    // The explicit dismiss runs only when cancelOnTouchOutside is false, and the
                    // default-label branch below never calls it.
                    setPositiveButton(confirmText) { dialogInterface, _ ->
                        confirmCallback?.invoke(editText1?.text.toString(), editText2?.text?.toString())
                        if(!cancelOnTouchOutside) dialogInterface.dismiss()
                    }
                } ?: run { setPositiveButton(this@InputDialogFragment.context?.resources?.getString(R.string.common_text_ok)) { _, _ ->
                    confirmCallback?.invoke(editText1?.text.toString(), editText2?.text?.toString())
                }  }
                // The negative button exists only when cancelText is non-null.
                cancelText?.let {
                    var text: String? = it
                    // Example: with "DEFAULT" the label becomes the localized cancel string. Any
                    // other value, such as "No", is used as given.
                    if(it == "DEFAULT") { text = this@InputDialogFragment.context?.resources?.getString(R.string.common_text_cancel) }
                    setNegativeButton(text) { dialogInterface, _ ->
                        cancelCallback?.invoke()
                        if(!cancelOnTouchOutside) dialogInterface.dismiss()
                    }
                }
                inputType1?.let {
                    editText1?.setText(text1)
                    editText1?.inputType = it
                    editText1?.hint = hint1
                    editText1?.isEnabled = enabled1
                }
                // Example: withSecondInput(null, "hint", type) makes edit_text2 visible with that
                // hint and input type. Without it the second field stays hidden.
                inputType2?.let {
                    editText2 = contentView?.findViewById(R.id.edit_text2)
                    editText2?.visibility = View.VISIBLE
                    editText2?.inputType = it
                    editText2?.setText(text2)
                    editText2?.hint = hint2
                    editText2?.isEnabled = enabled2
                }

                // Example: maxLength1 = 10 installs LengthFilter(10). Assigning the array replaces
                // any filters the field already had.
                if(maxLength1 > 0) editText1?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength1))
                if(maxLength2 > 0) editText2?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength2))

                setView(contentView)
            }

            builder.create()
        }?: throw IllegalAccessException("need")
    }

    override fun onStart() {
        super.onStart()
        // Confirm falls back to the primary color. Cancel is recolored only when a color was set,
        // and touch-outside cancelling is applied after both.
        confirmColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(it)
        } ?: run {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(requireContext().getColor(R.color.mtk_common_primaryColor))
        }
        cancelColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(it)
        }
        (dialog as AlertDialog).setCanceledOnTouchOutside(cancelOnTouchOutside)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    /**
     * This adds and commits directly with commitAllowingStateLoss, so it does not throw when
     * called after state is saved, but the transaction can be lost if state is then restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    fun showInActivity(activity: Activity) {
        // The cast throws ClassCastException unless the activity is a FragmentActivity, and an
        // empty tag is used.
        val fragmentManager = (activity as FragmentActivity).supportFragmentManager
        this.show(fragmentManager, "")
    }

    fun showInFragmentActivity(activity: FragmentActivity) {
        val fragmentManager = activity.supportFragmentManager
        this.show(fragmentManager, "")
    }

    fun showInContext(context: Context) {
        // The context must be an AppCompatActivity, otherwise the cast throws.
        val fragmentManager = (context as AppCompatActivity).supportFragmentManager
        this.show(fragmentManager, "")
    }
}
