/*
 * Shows the survey's back, next, skip and confirm buttons according to the current item and its
 * place in the survey's item list. The host registers its four callbacks with
 * setSurveyButtonCallbacks. It then calls setCurrentDataObject whenever the shown item or its
 * answer changes, and the visible buttons are recalculated each time. Taps give haptic feedback
 * and then call the matching callback. Confirm also swaps the button for a loading spinner, which
 * stays until the host calls setLoadingSpinner(false).
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.SurveyNavigationBarBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmSurveyDescription
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveyIntro

class MTKSurveyNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val binding = SurveyNavigationBarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The item last passed to setCurrentDataObject; skip hands it to its callback.
     */
    var currentItem: Any? = null
    var back: ((Unit) -> Unit)? = null
    var skip: ((Any) -> Unit)? = null
    var next: ((Unit) -> Unit)? = null
    var confirm: ((Unit) -> Unit)? = null

    private fun handleNextClick(it: View) {
        Util.performHaptic(it)

        next?.invoke(Unit)
    }

    private fun handleConfirmClick(it: View) {
        Util.performHaptic(it)

        // The spinner replaces the confirm button. The caller must call setLoadingSpinner(false)
        // to bring the button back; it is set before the callback, which may do that at once.
        setLoadingSpinner(true)
        confirm?.invoke(Unit)
    }

    private fun handleSkipClick(it: View) {
        Util.performHaptic(it)
        // Skip does nothing while there is no current item.
        currentItem?.let {
            skip?.invoke(it)

        }
    }

    private fun handleBackClick(it: View){
        Util.performHaptic(it)

        back?.invoke(Unit)
    }

    private fun setBackVisible(visible: Boolean) {
        binding.backButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setConfirmVisible(visible: Boolean) {
        binding.confirmLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setNextVisible(visible: Boolean) {
        binding.nextButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setSkipVisible(visible: Boolean) {
        binding.skipButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Sets which buttons show for the current item. An item that is not an intro, a description or
     * a question changes nothing, so the buttons set for the previous item stay visible; only null
     * data first resets them.
     */
    fun setCurrentDataObject(packType: String?, data: Any?) {
        // Null data shows only next. The interview branch below can still override this.
        if (data == null) {
            setConfirmVisible(false)
            setSkipVisible(false)
            setNextVisible(true)
            setBackVisible(false)
        }
        currentItem = data

        // 인터뷰는 질문 하나만 있으므로 확인 버튼만 사용
        if (packType == "interview") {
            // In an interview, confirm shows only for a question that already has an answer.
            setConfirmVisible(data is KmmSurveyQuestion && KmmSurveyValidationManager.isQuestionAnswered(data))
            setSkipVisible(false)
            setNextVisible(false)
            setBackVisible(false)
        } else {
            // 현재 항목이 목록의 처음/마지막 항목인지 id 로 비교
            val firstItemEqualsData = KmmSurveyDataManager.getItems()?.firstOrNull()?.let {
                it as? KmmParseObject
            }?.objectId == (data as? KmmParseObject)?.objectId
            val lastItemEqualsData = KmmSurveyDataManager.getItems()?.lastOrNull()?.let {
                it as? KmmParseObject
            }?.objectId == (data as? KmmParseObject)?.objectId
            // True when the item is both first and last, such as the single item of a one-item
            // list.
            val onlyItemEqualsData: Boolean = firstItemEqualsData && lastItemEqualsData

            // An intro always shows next alone, whatever its position.
            if(data is KmmSurveyIntro){
                setConfirmVisible(false)
                setSkipVisible(false)
                setNextVisible(true)
                setBackVisible(false)
            } else if(data is KmmSurveyDescription){
                // A description needs no answer: the first item gets next, the last gets back and
                // confirm, and a middle one gets back and next.
                if(onlyItemEqualsData){
                    setBackVisible(false)
                    setConfirmVisible(true)
                    setNextVisible(false)
                }else{
                    if(firstItemEqualsData){
                        setBackVisible(false)
                        setConfirmVisible(false)
                        setNextVisible(true)
                    }else if(lastItemEqualsData){
                        setBackVisible(true)
                        setConfirmVisible(true)
                        setNextVisible(false)
                    }else{
                        setBackVisible(true)
                        setConfirmVisible(false)
                        setNextVisible(true)
                    }
                }
                setSkipVisible(false)
            } else if(data is KmmSurveyQuestion) {
                // For a question, next and confirm appear only once it is answered, and skip
                // appears only when the question is not required.
                val isValid: Boolean = KmmSurveyValidationManager.isQuestionAnswered(data)
                setSkipVisible(!data.required)

                if(onlyItemEqualsData){
                    setNextVisible(false)
                    setConfirmVisible(isValid)
                    setBackVisible(false)
                }else{
                    if(lastItemEqualsData){
                        setNextVisible(false)
                        setConfirmVisible(isValid)
                        setBackVisible(true)
                    }else if (firstItemEqualsData){
                        setNextVisible(isValid)
                        setConfirmVisible(false)
                        setBackVisible(false)
                    }else{
                        setNextVisible(isValid)
                        setConfirmVisible(false)
                        setBackVisible(true)
                    }
                }
            }
        }
    }

    /**
     * Loading hides the confirm button and shows the spinner in its place. The confirmLayout
     * around them is left to setCurrentDataObject.
     */
    fun setLoadingSpinner(isLoading: Boolean) {
        if(isLoading) {
            binding.loadingLayout.visibility = View.VISIBLE
            binding.loadingSpinner.animate()
            binding.confirmButton.visibility = View.GONE
        } else {
            binding.loadingLayout.visibility = View.GONE
            binding.confirmButton.visibility = View.VISIBLE
        }
    }

    /**
     * Click listeners are attached only here, so the buttons do nothing before this call. Calling
     * it again replaces both the callbacks and the listeners.
     */
    fun setSurveyButtonCallbacks(backCallback: ((Unit) -> Unit) ,nextCallBack: ((Unit) -> Unit), skipCallback: ((Any) -> Unit), confirmCallback: ((Unit) -> Unit)) {
        back = backCallback
        skip = skipCallback
        next = nextCallBack
        confirm = confirmCallback

        binding.nextButton.setOnClickListener { handleNextClick(it)  }
        binding.confirmButton.setOnClickListener { handleConfirmClick(it) }
        binding.skipButton.setOnClickListener { handleSkipClick(it) }
        binding.backButton.setOnClickListener { handleBackClick(it) }
    }



}
