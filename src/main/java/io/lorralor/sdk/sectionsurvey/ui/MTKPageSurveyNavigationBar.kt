/*
 * Survey page button bar that picks which navigation buttons to show for the current survey item
 * and forwards taps to callbacks supplied by the host. setSurveyButtonCallbacks must run first,
 * since it both stores the callbacks and attaches the click listeners. After that the host calls
 * setCurrentDataObject for each item shown, which reads the section, item list and answer state
 * from KmmSurveyDataManager and KmmSurveyValidationManager. setLoadingSpinner toggles the confirm
 * button and its spinner.
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.binding.ButtonContainerBinding
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmSectionAsset
import io.lorralor.sharedmodule.model.KmmSection
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.utils.QuestionHints

internal class MTKPageSurveyNavigationBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

  /**
   * These are public so the host can swap a callback later; the listeners read these fields at tap
   * time, so a new value applies from the next tap.
   */
  var prevSection: ((Unit) -> Unit)? = null
  var back: ((Unit) -> Unit)? = null
  var skip: ((Any)-> Unit)? = null
  var next: ((Unit)-> Unit)? = null
  var confirm: ((Unit) -> Unit)? = null
  /**
   * Holds the last item passed to setCurrentDataObject; it is the argument handed to skip.
   */
  var currentItem: Any? = null
  val binding = ButtonContainerBinding.inflate(LayoutInflater.from(context), this, true)

  private fun onPrevSectionClick(view: View) {
    Util.performHaptic(view)
    prevSection?.invoke(Unit)
  }

  private fun onNextClick(view: View) {
    Util.performHaptic(view)
    next?.invoke(Unit)
  }

  private fun onConfirmClick(view: View) {
    Util.performHaptic(view)
    // Runs before the confirm callback, which may call setLoadingSpinner(false) at once. The
    // complete button stays hidden until setLoadingSpinner(false) is called.
    setLoadingSpinner(true)
    confirm?.invoke(Unit)
  }

  private fun onSkipClick(view: View) {
    Util.performHaptic(view)
    // Nothing happens if no item has been set or the last one was null.
    currentItem?.let { skip?.invoke(it) }
  }

  private fun onBackClick(view: View) {
    Util.performHaptic(view)
    back?.invoke(Unit)
  }

  /**
   * Each setter shows or hides one binding view: setSubmitVisible drives prevButtonPageSurvey (tap
   * fires back), setNextVisible completeButtonContainer, setBackVisible nextButton (fires next),
   * setSkipVisible prevSectionButtonPageSurvey (fires prevSection) and setPrevSectionVisible
   * skipButton (fires skip).
   */
  private fun setSubmitVisible(bool: Boolean) {
    binding.prevButtonPageSurvey.visibility = if (bool) View.VISIBLE else View.GONE
  }

  private fun setNextVisible(bool: Boolean) {
    binding.completeButtonContainer.visibility = if (bool) View.VISIBLE else View.GONE
  }

  private fun setBackVisible(bool: Boolean) {
    binding.nextButton.visibility = if (bool) View.VISIBLE else View.GONE
  }

  private fun setSkipVisible(bool: Boolean) {
    binding.prevSectionButtonPageSurvey.visibility = if (bool) View.VISIBLE else View.GONE
  }

  private fun setPrevSectionVisible(bool: Boolean) {
    binding.skipButton.visibility = if (bool) View.VISIBLE else View.GONE
  }

  // Shows the buttons that fit the item's type and its position among the survey items.
  fun setCurrentDataObject(identifier: String?, item: Any?) {
    val section = KmmSurveyDataManager.getCurrentSection()
    // A section with 3 questions in a navigable survey gives true. One question, a null section or
    // a non-navigable survey gives false.
    val showSkip = ((section?.getQuestionCount() ?: 0) > 1) && KmmSurveyDataManager.getNavigable()
    if (item == null) {
      setNextVisible(false)
      setPrevSectionVisible(false)
      setBackVisible(true)
      setSkipVisible(showSkip)
      setSubmitVisible(false)
    }

    currentItem = item
    // For interviews only completeButtonContainer may show, and only for a question that has been
    // answered.
    if (identifier == "interview") {
      setNextVisible(item is KmmSurveyQuestion && KmmSurveyValidationManager.isQuestionAnswered(item))
      setPrevSectionVisible(false)
      setBackVisible(false)
      setSkipVisible(false)
      setSubmitVisible(false)
    } else {
      // An item counts as first or last by comparing its objectId with the ends of
      // KmmSurveyDataManager's item list. While answer constraints exist, no item counts as first.
      val isFirstDataObject = (KmmSurveyDataManager.getItems()?.firstOrNull() as? KmmParseObject)?.objectId == (item as? KmmParseObject)?.objectId && !QuestionHints.hasAnswerConstraints()
      val isLastDataObject = (KmmSurveyDataManager.getItems()?.lastOrNull() as? KmmParseObject)?.objectId == (item as? KmmParseObject)?.objectId
      // A one-item list takes this branch. The section case is the same in all four branches, and
      // every question case shows skipButton through setPrevSectionVisible only when the question
      // is not required.
      if (isFirstDataObject && isLastDataObject) {
        when (item) {
          is KmmSection -> {
            setNextVisible(false)
            setPrevSectionVisible(false)
            setBackVisible(true)
            setSkipVisible(showSkip)
            setSubmitVisible(false)
          }
          is KmmSectionAsset -> {
            setSkipVisible(showSkip)
            setSubmitVisible(false)
            setNextVisible(true)
            setBackVisible(false)

            setPrevSectionVisible(false)
          }
          is KmmSurveyQuestion -> {
            val isValid = KmmSurveyValidationManager.isQuestionAnswered(item)
            setPrevSectionVisible(!item.required)
            setBackVisible(false)
            setNextVisible(isValid)
            setSubmitVisible(false)
            setSkipVisible(showSkip)
          }
        }
      } else if (isLastDataObject) {
        // This branch is for a last item that is not also the first. For assets and questions,
        // setSubmitVisible(true) shows prevButtonPageSurvey and skip is hidden.
        when (item) {
          is KmmSection -> {
            setNextVisible(false)
            setPrevSectionVisible(false)
            setBackVisible(true)
            setSkipVisible(showSkip)
            setSubmitVisible(false)
          }
          is KmmSectionAsset -> {
            setSkipVisible(false)
            setSubmitVisible(true)
            setNextVisible(true)
            setBackVisible(false)
            setPrevSectionVisible(false)
          }
          is KmmSurveyQuestion -> {
            val isValid = KmmSurveyValidationManager.isQuestionAnswered(item)
            setPrevSectionVisible(!item.required)
            setBackVisible(false)
            setNextVisible(isValid)
            setSubmitVisible(true)
            setSkipVisible(false)
          }
        }
      } else if (isFirstDataObject) {
        // This branch is for a first item that is not also the last. completeButtonContainer stays
        // hidden, and for a question nextButton appears only once it is answered.
        when (item) {
          is KmmSection -> {
            setNextVisible(false)
            setPrevSectionVisible(false)
            setBackVisible(true)
            setSkipVisible(showSkip)
            setSubmitVisible(false)
          }
          is KmmSectionAsset -> {
            setSkipVisible(showSkip)
            setSubmitVisible(false)
            setNextVisible(false)
            setBackVisible(true)
            setPrevSectionVisible(false)
          }
          is KmmSurveyQuestion -> {
            val isValid = KmmSurveyValidationManager.isQuestionAnswered(item)
            setPrevSectionVisible(!item.required)
            setBackVisible(isValid)
            setNextVisible(false)
            setSubmitVisible(false)
            setSkipVisible(showSkip)
          }
        }
      } else {
        // Middle items follow the last-item rules, except that completeButtonContainer stays
        // hidden. nextButton takes its place and shows for assets and for answered questions.
        when (item) {
          is KmmSection -> {
            setNextVisible(false)
            setPrevSectionVisible(false)
            setBackVisible(true)
            setSkipVisible(showSkip)
            setSubmitVisible(false)
          }
          is KmmSectionAsset -> {
            setSkipVisible(false)
            setSubmitVisible(true)
            setNextVisible(false)
            setBackVisible(true)

            setPrevSectionVisible(false)
          }
          is KmmSurveyQuestion -> {
            val isValid = KmmSurveyValidationManager.isQuestionAnswered(item)
            setPrevSectionVisible(!item.required)
            setBackVisible(isValid)
            setNextVisible(false)
            setSubmitVisible(true)
            setSkipVisible(false)
          }
        }
      }
    }
  }

  /**
   * True replaces completeButton with the spinner container, so confirm cannot be tapped again
   * until false brings the button back.
   */
  fun setLoadingSpinner(bool: Boolean) {
    if (bool) {
      binding.completeLoadingSpinnerContainer.visibility = View.VISIBLE
      binding.completeLoadingSpinner.animate()
      binding.completeButton.visibility = View.GONE
    } else {
      binding.completeLoadingSpinnerContainer.visibility = View.GONE
      binding.completeButton.visibility = View.VISIBLE
    }
  }

  fun setSurveyButtonCallbacks(
    prevSectionCallback: ((Unit) -> Unit),
    backCallback: ((Unit)-> Unit),
    nextCallBack: ((Unit) -> Unit),
    skipCallback: ((Any)-> Unit),
    confirmCallback: ((Unit) -> Unit)
  ) {
    this.prevSection = prevSectionCallback
    this.back = backCallback
    this.skip = skipCallback
    this.next = nextCallBack
    this.confirm = confirmCallback

    // Calling this again replaces the callbacks and listeners; before the first call no button
    // reacts to taps.
    binding.prevSectionButtonPageSurvey.setOnClickListener { onPrevSectionClick(it) }
    binding.nextButton.setOnClickListener { onNextClick(it) }
    binding.completeButton.setOnClickListener { onConfirmClick(it) }
    binding.skipButton.setOnClickListener { onSkipClick(it) }
    binding.prevButtonPageSurvey.setOnClickListener { onBackClick(it) }
  }
}
