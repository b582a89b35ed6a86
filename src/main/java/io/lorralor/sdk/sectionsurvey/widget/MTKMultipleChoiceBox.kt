/*
 * Renders one survey choice as a bordered cell that acts as a checkbox, a radio button, a rank box
 * or a free-text "last entry" field. A caller sets it up through setMultipleChoiceBox(choice, …),
 * setRankBox or setAsLastTextEntry. Each of these stores selected and boxType, then calls the
 * one-argument setMultipleChoiceBox or setRankChoiceBox to sync the widgets and the border colour.
 * After that, taps on the cell and the checkbox or radio listeners toggle selected and report it
 * through onSelectionChanged. In text mode, afterTextChanged decides selection from whether the
 * typed text is blank.
 */
package io.lorralor.sdk.sectionsurvey.widget

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import java.lang.ref.WeakReference

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible

import app.binding.ItemMultipleChoiceCellBinding

import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.model.KmmChoice
import io.lorralor.sharedmodule.utils.KmmCommonUtil

import io.lorralor.sdk.sectionsurvey.keyboard.MTKKeyboardAppearance

/**
 * The view is its own TextWatcher, so setAsLastTextEntry can register it on lastTextEntry
 * directly.
 */
class MTKMultipleChoiceBox(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs), TextWatcher {

    companion object {
        /**
         * rank boxes use rankBoxLayout and fall into the empty else branch of
         * setMultipleChoiceBox(Boolean), so they never show the checkbox or the radio button.
         */
        enum class BoxType {
            radioButton,
            checkBox,
            rank
        }
    }

    /**
     * Holds the choice text from setUI, or the latest text typed into lastTextEntry.
     */
    var textString: String? = null

    val binding = ItemMultipleChoiceCellBinding.inflate(LayoutInflater.from(context), this, true)
    private val imageLoader = ImageLoader.create(context)

    /**
     * Single selection flag that every setup method, click handler and text change writes;
     * isSelected returns it instead of the View's own selected state.
     */
    private var selected = false
    /**
     * Stays null until a setup method runs; while it is null, setMultipleChoiceBox(Boolean) only
     * recolours the border.
     */
    var boxType: BoxType? = null
    /**
     * Written only by setAsLastTextEntry in rank mode, falling back to 1 when id is null.
     */
    var rankNum = 1

    //--------------------------------------------------------------------------------------------------
    //	Text Change Listener for LastTextEntry Integration
    //--------------------------------------------------------------------------------------------------

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Reports the box's own flag, not the state set by View.setSelected.
     */
    override fun isSelected(): Boolean = selected

    private var textChangeListener : ((String) -> Unit)? = null
    /**
     * Guards against registering more than one keyboard listener per instance when
     * setAsLastTextEntry is called again.
     */
    private var keyboardListenerAdded = false


    /**
     * Non-blank text counts as selected, so typing only spaces leaves the box unselected; rank
     * boxes update the flag but skip the widget and border sync.
     */
    override fun afterTextChanged(s: Editable?) {
        val text = s.toString()
        textString = text
        textChangeListener?.invoke(text)
        selected = text.isNotBlank()
        if(boxType !== BoxType.rank) setMultipleChoiceBox(selected)
    }

    // Clears the last text entry and drops its focus
    fun clearText() {
        // Acts only when the field is shown and has content; setText("") fires afterTextChanged,
        // which deselects the box and passes "" to textChangeListener.
        if(binding.lastTextEntry.isVisible && !binding.lastTextEntry.text.isNullOrBlank()) {
            binding.lastTextEntry.setText("")
            setEditTextFocus(false)
        }
    }

    fun setEditTextFocus(enabled: Boolean) {
        // Does nothing outside text mode, because the field is hidden there.
        if (!binding.lastTextEntry.isVisible) return
        if (enabled) {
            binding.lastTextEntry.requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.lastTextEntry, InputMethodManager.SHOW_IMPLICIT)
        } else if (binding.lastTextEntry.hasFocus()) {
            binding.lastTextEntry.clearFocus()
            Util.hideSoftKeyboard(context, binding.lastTextEntry)
        }
    }

    //--------------------------------------------------------------------------------------------------
    //	MTKMultipleChoiceBox Set Up
    //--------------------------------------------------------------------------------------------------

    // Code for Last Text Entry Cell
    fun setAsLastTextEntry(context: Context,
                           customText : String?,
                           textCopy : String?,
                           id : Int?,
                           boxType: BoxType,
                           onSelectionChanged: ((Boolean) -> Unit)?,
                           onFocusChanged: ((Boolean, String) -> Unit)?,
                           textChangeListener : ((String) -> Unit)?) {
        // Text mode hides the image and choice row and shows the edit field in their place.
        binding.imageAndChoiceContainer.isGone = true
        binding.lastTextEntry.isVisible = true
        binding.lastTextEntry.isSingleLine = true
        // Returns true for every action, so each action is consumed; only Done drops focus.
        binding.lastTextEntry.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                setEditTextFocus(false)
            }
            true
        }
        binding.lastTextEntry.setOnFocusChangeListener { _, hasFocus ->
            onFocusChanged?.invoke(hasFocus, binding.lastTextEntry.text.toString())
        }

        binding.lastTextEntry.addTextChangedListener(this)
        this.textChangeListener = textChangeListener
        // Falls back to the shared "other" string when no custom hint is given.
        if(customText != null && customText.isNotBlank()) binding.lastTextEntry.hint = customText else binding.lastTextEntry.hint = context.resources.getString(R.string.common_text_other)
        // setText fires afterTextChanged here, before this.boxType is assigned below, so that call
        // sees the previous boxType.
        if(textCopy !== null && textCopy.isNotBlank()) {
            selected = true
            binding.lastTextEntry.setText(textCopy)
        } else{
            selected = false
        }
        this.boxType = boxType

        // In rank mode, id is shown as the rank number and also kept in rankNum.
        if(boxType == BoxType.rank){
            setRankChoiceBox(selected, id)
            rankNum = id ?: 1
        } else{
            setMultipleChoiceBox(selected)
        }

        updateCheckedColor()
        // Runs after boxType is assigned, because bindListeners picks which widget listener to
        // attach from it.
        bindListeners(onSelectionChanged)

        if (!keyboardListenerAdded) {
            keyboardListenerAdded = true
            // The lambda captures only a weak reference, so it does not itself keep this view
            // reachable; once the view is collected, get() returns null and the call is skipped.
            val weakSelf = WeakReference(this)
            MTKKeyboardAppearance.addListener { isShown ->
                if(!isShown){
                    weakSelf.get()?.setEditTextFocus(false)
                }
            }
        }
    }

    // Replaces any existing length limit with the new one
    fun setMaxTextLengthForLastTextEntry(maxTextLength: Int) {
        // For example, filters [AllCaps, LengthFilter(50)] with a new limit of 100 become
        // [AllCaps, LengthFilter(100)].
        val filters = binding.lastTextEntry.filters.toMutableList()
        filters.removeAll { it is InputFilter.LengthFilter }
        filters.add(InputFilter.LengthFilter(maxTextLength))
        binding.lastTextEntry.filters = filters.toTypedArray()
    }

    fun setMultipleChoiceBox(choice: KmmChoice?,
                             boxType: BoxType?,
                             selected: Boolean,
                             onSelectionChanged: ((Boolean) -> Unit)?) {
        // A null choice leaves the view and its listeners untouched.
        if(choice == null) return
        this.selected = selected
        this.boxType = boxType
        // selected and boxType must be set before this call, since it reads both to pick the
        // widget and the colour.
        setMultipleChoiceBox(selected)
        setUI(choice)
        bindListeners(onSelectionChanged)
    }



    /**
     * On a click, only selected and the border colour change; the rank background and number stay
     * as setRankChoiceBox left them until it is called again.
     */
    fun setRankBox(choice: KmmChoice?, id: Int?, selected: Boolean, onSelectionChanged: ((Boolean) -> Unit)?){
        if(choice == null) return
        this.selected = selected
        this.boxType = BoxType.rank

        setRankChoiceBox(selected, id)
        setUI(choice)
        // Replaces any root click listener set earlier by bindListeners.
        binding.root.setOnClickListener {
            this.selected = !this.selected
            Util.performHaptic(it)

            updateCheckedColor()
            onSelectionChanged?.invoke(this.selected)
        }
    }

    private fun setUI(choice: KmmChoice){
        // Set Text
        choice.text?.let {
            textString = it
            binding.choiceText.text = it
            binding.mainContainer.contentDescription = it
        }
        // Set if Image Exists
        choice.imageUrl?.let {
            binding.choiceImageView.isVisible = true
            binding.circularLoading.show()
            val fixedUrl = KmmCommonUtil.normalizeUrl(it)
            Uri.parse(fixedUrl)
            // Both outcomes hide the spinner, so a failed load does not leave it spinning.
            imageLoader.loadWithCallbacks(
                fixedUrl,
                binding.choiceImageView,
                onSuccess = { hideLoadingIndicator() },
                onFailure = { hideLoadingIndicator() },
            )
            // Tapping the thumbnail opens the full image at the normalized URL.
            binding.choiceImageView.setOnClickListener {
                Util.performHaptic(it)
                Util.openImage(context, fixedUrl)
            }
        } ?: run {
            // Covers a null imageUrl, so a recycled cell does not keep showing an older image
            // view.
            binding.choiceImageView.isGone = true
        }
    }

    private fun bindListeners(onSelectionChanged: ((Boolean) -> Unit)?){
        // A root tap on a checkbox cell sets isChecked inside setMultipleChoiceBox, which fires
        // the checked listener below; selected already matches by then, so the listener neither
        // reports again nor vibrates again.
        binding.root.setOnClickListener {
            selected = !selected
            Util.performHaptic(it)
            setMultipleChoiceBox(selected)
            onSelectionChanged?.invoke(selected)
        }
        // Each branch acts only when the widget state differs from selected, which stops echo
        // loops between the two.
        if (boxType == BoxType.checkBox) {
            binding.checkbox.setOnCheckedChangeListener { button, isChecked ->
                if (isChecked) {
                    if(selected.not()) {
                        selected = true
                        Util.performHaptic(button)
                        setMultipleChoiceBox(selected)
                        onSelectionChanged?.invoke(selected)
                    }
                } else if(selected){
                    selected = false
                    Util.performHaptic(button)
                    setMultipleChoiceBox(selected)
                    onSelectionChanged?.invoke(selected)
                }
            }
        } else if (boxType == BoxType.radioButton) {
            binding.radioButton.setOnCheckedChangeListener { button, isChecked ->
                if (isChecked) {
                    if(selected.not()) {
                        selected = true
                        Util.performHaptic(button)
                        setMultipleChoiceBox(selected)
                        onSelectionChanged?.invoke(selected)
                    }
                } else if(selected){
                    selected = false
                    Util.performHaptic(button)
                    setMultipleChoiceBox(selected)
                    onSelectionChanged?.invoke(selected)
                }
            }
        }
    }

    private fun hideLoadingIndicator() {
        // Posted through runOnMainThread, so the hide runs on the main thread whichever thread the
        // loader callback arrives on.
        Util.runOnMainThread { binding.circularLoading.hide() }
    }

    /**
     * Selected rank boxes get the primary background and unselected ones the gray one.
     */
    fun setRankChoiceBox(selected: Boolean, id: Int?){
        this.selected = selected
        binding.rankBoxLayout.isVisible = true
        updateCheckedColor()
        if(selected){
            binding.rankBoxLayout.updateBackgroundColor(context.getColor(R.color.mtk_common_primaryColor))
        }else {
            binding.rankBoxLayout.updateBackgroundColor(context.getColor(R.color.mtk_common_base3GrayColor))
        }
        // A null id keeps the number shown before.
        if(id != null){
            binding.rankNumber.text = id.toString()
        }
    }

    /**
     * Shows only the widget that matches boxType and sets its checked state from selected.
     */
    fun setMultipleChoiceBox(selected: Boolean){
        this.selected = selected
        when (boxType) {
            BoxType.checkBox -> {
                binding.checkbox.isVisible = true
                binding.radioButton.isGone = true
                binding.checkbox.isChecked = selected
            }
            BoxType.radioButton -> {
                binding.radioButton.isVisible = true
                binding.checkbox.isGone = true
                binding.radioButton.isChecked = selected
            }
            else -> {}
        }
        updateCheckedColor()
    }

    /**
     * The border is the primary colour when selected and the base text colour otherwise.
     */
    private fun updateCheckedColor() {
        if(selected) {
            binding.mainContainer.updateBorderColor(context.getColor(R.color.mtk_common_primaryColor))
        } else {
            binding.mainContainer.updateBorderColor(context.getColor(R.color.mtk_common_base2TextColor))
        }
    }
}
