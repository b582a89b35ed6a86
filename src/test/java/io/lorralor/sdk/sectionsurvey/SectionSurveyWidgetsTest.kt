package io.lorralor.sdk.sectionsurvey

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.binding.ScrollSurveyBinding
import io.lorralor.sdk.sectionsurvey.databinding.ItemRangeBinding
import io.lorralor.sdk.sectionsurvey.ui.MTKSurveyNavigationBar
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.ConstantSumViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.RankOrderViewHolder
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.SurveyQuestion
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SectionSurveyWidgetsTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)

    private fun question(json: String) = KmmNetworkManager.json.decodeFromString(SurveyQuestion.serializer(), json)

    @After
    fun tearDown() = KmmSurveyDataManager.reset()

    @Test
    fun pageNavigationHidesNextUntilTheRequiredQuestionIsAnswered() {
        val nav = ScrollSurveyBinding.inflate(LayoutInflater.from(context)).pageNavigationButtons
        val required = KmmSurveyQuestion(question("""{"objectId":"q1","title":"openEnd","required":true}"""), null)
        KmmSurveyDataManager.setItems(listOf(required))

        nav.setCurrentDataObject(null, required)
        assertEquals(View.GONE, nav.binding.completeButtonContainer.visibility)

        required.answers = listOf("fine")
        nav.setCurrentDataObject(null, required)
        assertEquals(View.VISIBLE, nav.binding.completeButtonContainer.visibility)
    }

    @Test
    fun aConfirmCallbackThatStopsTheSpinnerAtOnceLeavesTheConfirmButtonShown() {
        val page = ScrollSurveyBinding.inflate(LayoutInflater.from(context)).pageNavigationButtons
        page.setSurveyButtonCallbacks({}, {}, {}, {}) { page.setLoadingSpinner(false) }
        page.binding.completeButton.performClick()
        assertEquals(View.VISIBLE, page.binding.completeButton.visibility)

        val bar = MTKSurveyNavigationBar(context)
        bar.setSurveyButtonCallbacks({}, {}, {}) { bar.setLoadingSpinner(false) }
        bar.binding.confirmButton.performClick()
        assertEquals(View.VISIBLE, bar.binding.confirmButton.visibility)
    }

    @Test
    fun rangeSeekBarNumbersEachScaleStepFromZeroOrOne() {
        val range = ItemRangeBinding.inflate(LayoutInflater.from(context)).componentView
        range.bindQuestion(question("""{"objectId":"r1","rangeRule":{"scale":4,"zeroScale":true,"labels":["low","mid","high"]}}"""))
        val numbers = (0 until range.binding.numberLayout.childCount).map {
            ((range.binding.numberLayout.getChildAt(it) as android.view.ViewGroup).getChildAt(0) as TextView).text.toString()
        }
        assertEquals(listOf("0", "1", "2", "3"), numbers)
        assertEquals("high", range.binding.thirdLabel.text.toString())
    }

    @Test
    fun interviewPageNavigationWithNoQuestionYetHidesNext() {
        val nav = ScrollSurveyBinding.inflate(LayoutInflater.from(context)).pageNavigationButtons
        nav.setCurrentDataObject("interview", null)
        assertEquals(View.GONE, nav.binding.completeButtonContainer.visibility)
    }

    @Test
    fun rankOrderWithLastTextEntryShowsTheEntryBoxAfterTheChoices() {
        val holder = RankOrderViewHolder.create(FrameLayout(context))
        val rank = KmmSurveyQuestion(question("""{"objectId":"k1","title":"rankOrder","choices":[{"text":"A"},{"text":"B"}],"rankSettings":{"lastTextEntryEnabled":true}}"""), null)
        holder.onBind(context, rank) {}
        assertEquals(3, holder.binding.rankOrderContainer.childCount)
    }

    @Test
    fun constantSumValuesTypedBeforeTheHolderTakesAnotherQuestionStayWithTheirQuestion() {
        val holder = ConstantSumViewHolder.create(FrameLayout(context))
        val first = KmmSurveyQuestion(question("""{"objectId":"c1","title":"constantSum","openEndSettings":{"prefixes":["a","b"]}}"""), null)
        holder.bindConstantSum(context, first) {}
        val cells = holder.itemView.requireViewById<ViewGroup>(R.id.constant_sum_container)
        cells.getChildAt(0).requireViewById<EditText>(R.id.ev_number).apply { requestFocus(); setText("3") }
        cells.getChildAt(1).requireViewById<EditText>(R.id.ev_number).apply { requestFocus(); setText("4") }

        holder.bindConstantSum(context, KmmSurveyQuestion(question("""{"objectId":"c2","title":"constantSum","openEndSettings":{"prefixes":["c","d"]}}"""), null)) {}
        assertEquals(listOf(mapOf("prefix" to "a", "value" to 3), mapOf("prefix" to "b", "value" to 4)), first.answers)
    }
}
