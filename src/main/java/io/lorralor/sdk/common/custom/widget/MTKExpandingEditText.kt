/*
 * A constraint layout that hosts an inflated edit text and reports what the user types to a
 * callback. setupTextEdit must run first: it registers this view as the text watcher, stores the
 * callback, fills initial text from HTML and a hint, and makes taps on the surrounding container
 * focus the field. afterTextChanged then sends the full text to the callback only while the field
 * has focus, so text set while it is unfocused, such as the initial text or clearText, is not
 * reported.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout

import app.binding.ExpandingEditTextBinding

import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R

class MTKExpandingEditText: ConstraintLayout, TextWatcher {

    var callBack: ((text: String) -> Unit)? = null

    /**
     * Inflated with attachToRoot true during property initialisation, so the child views exist
     * before the constructor body and before setupTextEdit runs.
     */
    val binding = ExpandingEditTextBinding.inflate(LayoutInflater.from(context), this, true)

    @Suppress("UNUSED_PARAMETER")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { }

    companion object {
        enum class KeyBoardType { email, number, decimal, general }

        /**
         * Held in the companion object, so one value is shared by every instance rather than kept
         * per view.
         */
        var keyBoardType = KeyBoardType.general

        private fun onContainerClick(self: MTKExpandingEditText, view: View) {
            Util.performHaptic(view)
            self.binding.editText.requestFocus()
        }
    }

    fun setupTextEdit(text: String?, hint: String?, binding: ((String) -> Unit)?) {
        this.binding.editText.addTextChangedListener(this)
        this.binding.editText.isFocusableInTouchMode = true
        callBack = binding

        text?.let {
            this.binding.editText.setText(HtmlUtil.toSpanned(it))
        }

        // A null hint falls back to the shared default string resource.
        hint?.let {
            this.binding.editText.hint = hint
        } ?:run { this.binding.editText.hint = this.context.resources.getString(R.string.common_text_write_your_answer) }

        this.binding.baseLayout.setOnClickListener {
            onContainerClick(this, it)
        }
    }

    fun getText(): String {
        return binding.editText.text.toString()
    }

    fun clearText() {
        binding.editText.setText("")
    }

    fun getEditText(): EditText {
        return binding.editText
    }

    override fun afterTextChanged(s: Editable?) {
        // The focus check keeps changes made in code from reaching the callback.
        if(binding.editText.hasFocus())
            callBack?.invoke("$s")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    fun setInputType(inputType: Int) {

    }

}
