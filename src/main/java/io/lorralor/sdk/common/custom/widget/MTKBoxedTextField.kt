/*
 * Wraps a Material text input that runs in one of two modes: a plain edit field, or an
 * autocomplete field that becomes the visible one once setAutocompleteSuggestions is called. Most
 * setters check which layout is visible and act on that field. Calls made before the switch
 * therefore go to the plain field and stay there. Text changes, IME done, the clear icon and
 * failed suggestion checks all report through the one textChangedCallback. Input filters, the
 * password toggle, extra watchers and the focus listener only touch the plain field.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputLayout
import app.binding.MtkTextInputLayoutBinding
import io.lorralor.sharedmodule.R

/**
 * Acts as its own TextWatcher: setOnTextChangedCallBack registers this instance on the visible
 * field, and the three overrides below receive its events.
 */
class MTKBoxedTextField(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    TextWatcher {

    /**
     * Set only by setOnTextChangedCallBack; while it is null, every path that reports text does
     * nothing.
     */
    private var textChangedCallback: ((String) -> Unit)? = null
    /**
     * Holds the last list given to setAutocompleteSuggestions. The focus and done checks read this
     * field and match by exact, case-sensitive equality.
     */
    private var suggestions = listOf<String>()

    val binding: MtkTextInputLayoutBinding
    init {
        // Attached during construction, so every child view used below exists before any method
        // can run.
        binding = MtkTextInputLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /** Runs the text-changed callback with the new text. */
    override fun afterTextChanged(s: Editable?) {
        textChangedCallback?.invoke(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * The clear icon is managed only in autocomplete mode: empty text gets no icon, and any other
     * text gets the clear icon on the right. The touch listener set in setAutocompleteSuggestions
     * looks for that right-side icon.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if(binding.baseLayoutInternalAutocomplete.visibility == VISIBLE) {
            val clearDrawable = resources.getDrawable(R.drawable.ic_textview_clear, null)
            if(s.isNullOrEmpty()) {
                binding.textFieldInternalAutocomplete.setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                )
            } else {
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // intrinsic size here; without this the icon would have zero size.
                clearDrawable.setBounds(0, 0, clearDrawable.intrinsicWidth, clearDrawable.intrinsicHeight)
                binding.textFieldInternalAutocomplete.setCompoundDrawables(
                    null,
                    null,
                    clearDrawable,
                    null
                )
            }
        }
    }

    /** Replaces any existing emoji filter on the text field with a fresh one. */
    fun disableEmoji() {
        val currentFilters = binding.textFieldInternal.filters.toMutableList()
        // Removing earlier EmojiFilter instances keeps repeated calls from stacking copies. Other
        // filters, such as a LengthFilter from setMaxLength, are kept.
        currentFilters.removeAll { (it is EmojiFilter) }
        val emojiFilter = EmojiFilter()
        currentFilters.add(emojiFilter)
        binding.textFieldInternal.filters = currentFilters.toTypedArray()
    }

    /** Returns the AutoCompleteTextView */
    fun getAutoCompleteTextField(): AutoCompleteTextView {
        return binding.textFieldInternalAutocomplete
    }

    /** Returns string text of the text field body. */
    fun getText(): String {
        // The plain field's text is ignored in autocomplete mode, even if it still holds content.
        if (binding.baseLayoutInternalAutocomplete.visibility == VISIBLE) {
            return binding.textFieldInternalAutocomplete.text.toString()
        }
        return binding.textFieldInternal.text.toString()
    }

    /** Returns the EditText of this view. */
    fun getTextField(): MTKTextInputEditText {
        return binding.textFieldInternal
    }

    /** Makes the visible text field single-line. */
    fun setAsSingleLine() {
        if (binding.baseLayoutInternalAutocomplete.visibility == VISIBLE) {
            binding.baseLayoutInternalAutocomplete.editText?.isSingleLine = true
        } else {
            binding.baseLayoutInternal.editText?.isSingleLine = true
        }
    }

    /** Adds a text watcher to the text field that forwards each event to the given callbacks. */
    fun addTextWatcher(
        beforeTextChanged: ((s: CharSequence?, start: Int, count: Int, after: Int) -> Unit)?,
        onTextChanged: ((s: CharSequence?, start: Int, before: Int, count: Int) -> Unit)?,
        afterTextChanged: ((s: Editable?) -> Unit)?
    ) {
        // Each call adds one more watcher to the plain field, whatever the mode, and none is
        // removed here.
        binding.textFieldInternal.addTextChangedListener(
            CallbackTextWatcher(
                beforeTextChanged,
                onTextChanged,
                afterTextChanged
            )
        )
    }

    /**
     * Adapts three optional lambdas to TextWatcher; a null lambda turns that event into a no-op.
     */
    private class CallbackTextWatcher(
        val beforeCallback: ((s: CharSequence?, start: Int, count: Int, after: Int) -> Unit)?,
        val onChangedCallback: ((s: CharSequence?, start: Int, before: Int, count: Int) -> Unit)?,
        val afterCallback: ((s: Editable?) -> Unit)?
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterCallback?.invoke(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            beforeCallback?.invoke(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onChangedCallback?.invoke(s, start, before, count)
        }
    }

    /**
     * Switches the view into autocomplete mode: the plain layout is hidden, the autocomplete
     * layout is shown and an adapter is built from the list. When checkSuggestion is true,
     * non-blank text that is not in the list is erased and flagged with an error on focus loss or
     * on done. Call this before setOnTextChangedCallBack, setHintText or the other
     * visibility-dependent setters so that they target this field.
     */
    fun setAutocompleteSuggestions(suggestions: List<String>, checkSuggestion: Boolean) {
        this.suggestions = suggestions
        binding.baseLayoutInternal.visibility = GONE
        binding.baseLayoutInternalAutocomplete.visibility = VISIBLE
        val mAdapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, suggestions)
        binding.textFieldInternalAutocomplete.setAdapter(mAdapter)
        binding.textFieldInternalAutocomplete.imeOptions = EditorInfo.IME_ACTION_DONE
        // Returns true, so the done action counts as handled.
        binding.textFieldInternalAutocomplete.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Pass the entered text on IME done
                textChangedCallback?.invoke(v.text.toString())
            }
            true
        }
        // Show suggestions from the first typed character
        binding.textFieldInternalAutocomplete.setThreshold(1)

        if (checkSuggestion) {
            // Example: with suggestions ["Red", "Blue"], typing "red" and leaving the field erases
            // it, shows the error and passes "" to the callback. Blank text only clears any
            // previous error.
            binding.textFieldInternalAutocomplete.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    val text = binding.textFieldInternalAutocomplete.text.toString()
                    if (text.isBlank())
                        binding.textFieldInternalAutocomplete.error = null
                    else {
                        if (!this.suggestions.contains(text)) {
                            binding.textFieldInternalAutocomplete.setText("")
                            binding.textFieldInternalAutocomplete.error =
                                context.getString(R.string.common_msg_auto_complete_error)
                            // invoke callback
                            textChangedCallback?.invoke("")
                        }
                    }
                    // The clear icon is removed on every focus loss, even when the text is kept.
                    binding.textFieldInternalAutocomplete.setCompoundDrawables(null, null, null, null)
                }
            }
            // This listener replaces the one set above, so in checking mode done runs the
            // validation and does not pass valid text to the callback. Returning false lets the
            // platform's default done handling run afterwards.
            binding.textFieldInternalAutocomplete.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Check for ime done event
                    val text = binding.textFieldInternalAutocomplete.text.toString()
                    if (text.isBlank())
                        binding.textFieldInternalAutocomplete.error = null
                    else {
                        if (!this.suggestions.contains(text)) {
                            binding.textFieldInternalAutocomplete.setText("")
                            binding.textFieldInternalAutocomplete.error =
                                context.getString(R.string.common_msg_auto_complete_error)
                            // invoke callback
                            textChangedCallback?.invoke("")
                        }
                    }
                }
                false
            }
        }

        // An ACTION_UP within the right drawable's width of the view's right edge counts as a tap
        // on the clear icon. Example: a 600 px wide view with a 48 px icon clears on any release
        // at x ≥ 552. Other touches return false, so normal editing still works.
        binding.textFieldInternalAutocomplete.setOnTouchListener { v, event ->
            //Get Right Drawable
            val drawable = binding.textFieldInternalAutocomplete.compoundDrawables[2]
            if (event.action == MotionEvent.ACTION_UP && drawable != null &&
                event.x >= binding.textFieldInternalAutocomplete.width - drawable.bounds.width()
            ) {
                // If this view is registered as the field's watcher, setText also triggers
                // onTextChanged, which removes the icon because the text is now empty.
                binding.textFieldInternalAutocomplete.setText("")
                textChangedCallback?.invoke("")
                return@setOnTouchListener true
            } else {
                return@setOnTouchListener false
            }
        }
    }

    /** Observe the state of whether if the text field is in focus or not */
    fun setFocusChangeListener(callback: (v: View, focus: Boolean) -> Unit) {
        // Only the plain field is observed; focus changes on the autocomplete field are not
        // reported here.
        binding.textFieldInternal.setOnFocusChangeListener { v, hasFocus ->
            callback(v, hasFocus)
        }
    }

    /** Makes the visible text field focusable in touch mode. */
    fun setFocusInTouchMode() {
        if (binding.baseLayoutInternalAutocomplete.visibility == VISIBLE) {
            binding.baseLayoutInternalAutocomplete.editText?.isFocusableInTouchMode = true
        } else {
            binding.baseLayoutInternal.editText?.isFocusableInTouchMode = true
        }
    }

    /** Sets the hint of the visible text field. */
    fun setHintText(hint: String) {
        if (binding.baseLayoutInternalAutocomplete.visibility == VISIBLE) {
            binding.baseLayoutInternalAutocomplete.hint = hint
        } else {
            binding.baseLayoutInternal.hint = hint
        }
    }

    /** Makes the text field single-line and runs the callback with its text on the IME done action. */
    fun setImeDoneActionCallBack(callback: (String) -> Unit) {
        // setInputType replaces the whole input type, so a password variation set earlier by
        // setPasswordToggle is lost unless setPasswordToggle is called after this.
        binding.textFieldInternal.setMaxLines(1)
        setInputType(InputType.TYPE_CLASS_TEXT)
        binding.textFieldInternal.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.textFieldInternal.setOnEditorActionListener { v, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                callback(v.text.toString())
            }
            true
        }
    }

    fun setInputType(type: Int) {
        binding.textFieldInternal.inputType = type
    }

    /**
     * Any earlier LengthFilter is dropped, so the last call's limit wins, and emoji filtering is
     * kept. The limit applies to the plain field only.
     */
    fun setMaxLength(maxLength: Int) {
        val currentFilters = binding.textFieldInternal.filters.toMutableList()
        currentFilters.removeAll { it is LengthFilter }
        val lengthFilter = LengthFilter(maxLength)
        currentFilters.add(lengthFilter)
        binding.textFieldInternal.filters = currentFilters.toTypedArray()
    }

    /** Sets up a text change (text watcher) callback. Will run the callback with the change of text. */
    fun setOnTextChangedCallBack(callback: (String) -> Unit) {
        // Observe for text change event
        if(binding.baseLayoutInternalAutocomplete.visibility == VISIBLE)
            // The watcher is attached only to the field that is visible now, so choose the mode
            // first; each call attaches this view again.
            binding.textFieldInternalAutocomplete.addTextChangedListener(this)
        else
            binding.textFieldInternal.addTextChangedListener(this)
        // The same callback also receives "" when the clear icon, the focus check or the done
        // check empties the autocomplete field.
        textChangedCallback = callback
    }

    /**
     * true shows the eye toggle and makes the plain field a password field. false shows Material's
     * clear-text icon and leaves the input type as it is.
     */
    fun setPasswordToggle(allowPasswordToggle: Boolean) {
        if(allowPasswordToggle) {
            binding.baseLayoutInternal.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        } else {
            // Show the clear-text icon instead of the password toggle
            binding.baseLayoutInternal.endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT
        }
    }

    fun setPrevAnswerText(prevAnswer: String) {
        // setText runs any registered watchers, so the text-changed callback may also receive this
        // prefilled value.
        if(binding.baseLayoutInternalAutocomplete.visibility == VISIBLE) {
            binding.textFieldInternalAutocomplete.setText(prevAnswer)
        } else {
            binding.textFieldInternal.setText(prevAnswer)
        }
    }

    /**
     * Shows a custom end icon on the plain layout and forwards its clicks, with the clicked view,
     * to onClickListener.
     */
    fun setRightDrawble(drawableSource: Int, onClickListener: View.OnClickListener) {
        binding.baseLayoutInternal.setEndIconDrawable(drawableSource)
        binding.baseLayoutInternal.isEndIconVisible = true
        binding.baseLayoutInternal.endIconDrawable?.setBounds(
            5, 5, 5,5
        )
        binding.baseLayoutInternal.setEndIconOnClickListener { onClickListener.onClick(it) }
    }

    /** Rejects input containing surrogate or other-symbol characters, such as emoji. */
    private class EmojiFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Only the inserted range start until end is scanned. The first OTHER_SYMBOL or
            // SURROGATE char returns "", which drops the whole insertion, not just that char.
            // Example: pasting "hi😀" inserts nothing, because the emoji is stored as a surrogate
            // pair. Returning null keeps the source as typed.
            for (index in start until end) {
                when (Character.getType(source[index])) {
                    Character.OTHER_SYMBOL.toInt(), Character.SURROGATE.toInt() -> return ""
                }
            }
            return null
        }
    }

}
