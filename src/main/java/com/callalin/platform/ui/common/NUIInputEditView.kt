/*
 * A text input built from an EditText, a clear button and a message line. Its child views are
 * bound in initView, and every other method reaches them through lateinit fields, so initView must
 * run first. Most methods pass straight through to the EditText. One TextWatcher forwards each
 * change to the optional NUITextChangedListener and shows the clear button only while the text is
 * non-empty. Tapping the clear button empties the field and hides the button.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIRelativeLayout
import com.callalin.platform.ui.util.getAttributeResourceId

class NUIInputEditView(
    private val mContext: Context,
    attrs: AttributeSet?
) : NUIRelativeLayout(mContext, attrs) {

    private lateinit var editText: EditText
    private lateinit var editTextContainer: RelativeLayout
    var listener: NUITextChangedListener? = null
    private lateinit var messageAreaTextView: TextView
    private lateinit var rightButton: ImageButton

    /**
     * Created on first use, inside initView. It reads rightButton, which initView assigns just
     * after adding the watcher, so no text change can reach it before that field is set.
     */
    private val textWatcherInput: TextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                this@NUIInputEditView.listener?.onTextChanged(s, start, before, count)
                // For example, deleting the last character leaves s empty and hides the button;
                // typing one character shows it again.
                rightButton.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    fun getEditable(): Editable? = editText.text

    /**
     * Focus, clicks and the clear button are toggled together; the button background is set to the
     * theme's check icon whether editable is true or false.
     */
    fun setEditable(editable: Boolean) {
        editText.isFocusable = editable
        editText.isFocusableInTouchMode = editable
        editText.isClickable = editable
        rightButton.isClickable = editable
        rightButton.setBackgroundResource(getAttributeResourceId(mContext, R.attr.toyActionCheckIcon))
    }

    /**
     * Returns a String copy, so later edits do not change the value already returned.
     */
    fun getText(): CharSequence = editText.text.toString()

    fun setText(text: CharSequence) {
        editText.setText(text)
    }

    /**
     * Zero when the EditText has no Editable.
     */
    fun getTextLength(): Int = editText.text?.length ?: 0

    fun addTextChangedListener(watcher: TextWatcher?) {
        editText.addTextChangedListener(watcher)
    }

    fun setErrorMessage(s: String?) {
        messageAreaTextView.text = s
    }

    fun setSelection(index: Int) {
        editText.setSelection(index)
    }

    fun setFilters(filters: Array<InputFilter>) {
        editText.filters = filters
    }

    fun setEditorActionListener(listener: TextView.OnEditorActionListener?) {
        editText.setOnEditorActionListener(listener)
    }

    fun setFocus() {
        editText.requestFocus()
    }

    fun clearText() {
        editText.text?.clear()
    }

    fun setHint(hint: String) {
        editText.hint = hint
    }

    fun setInputType(type: Int) {
        editText.inputType = type
    }

    fun setMessageAreaTextViewVisibility(visibility: Int) {
        messageAreaTextView.visibility = visibility
    }

    fun setImeOption(imeOptions: Int) {
        editText.imeOptions = imeOptions
    }

    fun setPrivateImeOptions(imeOptions: String) {
        editText.privateImeOptions = imeOptions
    }

    fun hideSoftKeyBoard() {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    fun showSoftKeyBoard() {
        val im = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        im.showSoftInput(editText, 0)
    }

    fun setTransformationMethod() {
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
    }

    fun setTextColorHint(color: Int) {
        editText.setHintTextColor(color)
    }

    fun setKeyListener(listener: View.OnKeyListener?) {
        editText.setOnKeyListener(listener)
    }

    override fun initView() {
        editTextContainer = findViewById(R.id.edit_text_container)!!
        messageAreaTextView = findViewById(R.id.tvMessageArea)!!
        // The !! make a layout that lacks any of these ids fail here rather than on a later call.
        findViewById<EditText>(R.id.common_edit_text)!!.apply {
            addTextChangedListener(textWatcherInput)
            editText = this
        }
        // Hidden until text is typed; its click clears the field, which also fires the watcher
        // with empty text.
        findViewById<ImageButton>(R.id.clear_btn)!!.apply {
            visibility = View.GONE
            setOnClickListener {
                editText.text?.clear()
                it.visibility = View.GONE
            }
            rightButton = this
        }
    }

    /**
     * Setting a background drawable can replace a view's padding with the drawable's own, so the
     * container's padding is saved and put back. The background is applied to the inner container,
     * not to this view.
     */
    override fun setBackgroundResource(resId: Int) {
        val paddingBottom = editTextContainer.paddingBottom
        val paddingTop = editTextContainer.paddingTop
        val paddingRight = editTextContainer.paddingRight
        val paddingLeft = editTextContainer.paddingLeft
        editTextContainer.setBackgroundResource(resId)
        editTextContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun setAutofillHints(vararg autofillHints: String?) {
        editText.setAutofillHints(*autofillHints)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun setImportantForAutofill(mode: Int) {
        editText.importantForAutofill = mode
    }

    interface NUITextChangedListener {
        fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int)
    }
}
