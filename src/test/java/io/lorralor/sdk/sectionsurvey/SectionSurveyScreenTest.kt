package io.lorralor.sdk.sectionsurvey

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.common.custom.widget.MTKExpandingEditText
import io.lorralor.sdk.sectionsurvey.custom.MTKRangeSeekBarLayout
import io.lorralor.sdk.sectionsurvey.widget.MTKMultipleChoiceBox
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sdk.sectionsurvey.ui.dialog.video.VideoDialogView
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.MultipleChoiceViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.OpenEndViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.PlainViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.SectionHeaderViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.RangeViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.RankOrderViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.SmileyViewHolder
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.SharedModuleStandInServer
import io.lorralor.sharedmodule.SurveyStandIn
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SectionSurveyScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = SharedModuleStandInServer("app-id")
    private val survey = SurveyStandIn(server).install()

    // One question of each kind the screen answers by touch; title carries the kind, as the module's validation reads it.
    private val questions = Json.parseToJsonElement("""[
        {"objectId":"qi","key":"qi","questionType":"info","title":"info","isSelectable":true,"required":false},
        {"objectId":"qo","key":"qo","questionType":"openEnd","title":"openEnd","isSelectable":true},
        {"objectId":"qm","key":"qm","questionType":"multipleChoice","title":"multipleChoice","isSelectable":true,
         "choices":[{"text":"Red"},{"text":"Blue"}],"multipleChoiceSettings":{"multiSelect":false}},
        {"objectId":"qs","key":"qs","questionType":"smiley","title":"smiley","isSelectable":true,"choices":[{"text":"sad"},{"text":"happy"}]},
        {"objectId":"qr","key":"qr","questionType":"range","title":"range","isSelectable":true,"rangeRule":{"scale":5}},
        {"objectId":"qk","key":"qk","questionType":"rankOrder","title":"rankOrder","isSelectable":true,"choices":[{"text":"A"},{"text":"B"}]}
    ]""").jsonArray
    private val section = Json.parseToJsonElement("""{"objectId":"s1","sectionId":"s1","title":"About you",
        "sectionLayouts":[{"question":"qi"},{"question":"qo"},{"question":"qm"},{"question":"qs"},{"question":"qr"},{"question":"qk"}]}""").jsonObject

    @Before
    fun setUp() {
        server.start()
        KmmIdentityManager.reset()
        KmmSurveyDataManager.reset()
        KmmIdentityManager.initialize(KmmPlatformType.MTK, KmmSystemType.APP, KmmEnvironmentType.PROD, "u1", null, "client")
        KmmIdentityManager.configure("app-id", "rest-key", "client-key", "client", server.baseUrl, false, false, {}, {})
        KmmIdentityManager.sessionToken = server.issueSession("u1")
        survey.addSection("pack1", section, questions)
    }

    @After
    fun tearDown() = server.stop()

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun openSurvey(): Pair<MTKSectionSurveyActivity, RecyclerView> {
        val intent = MTKSectionSurveyActivity.createIntent(app, "survey", surveyPackId = "pack1", scrollType = KmmSurveyScrollType.VERTICAL_SCROLL)
        val activity = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, intent).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.rv_cell_list)
        // the section header row, then the six questions
        waitUntil { list.adapter?.itemCount == 7 }
        return activity to list
    }

    // Brings the row on screen and lays the list out, so its holder is bound.
    private inline fun <reified T> RecyclerView.holder(position: Int): T {
        scrollToPosition(position)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position) as T
    }

    // A choice box answers taps on its cell.
    private fun ViewGroup.tap(index: Int) = (getChildAt(index) as MTKMultipleChoiceBox).binding.root.performClick()

    private fun confirm(activity: Activity) {
        activity.requireViewById<View>(R.id.confirm_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun sectionFromTheServerIsAnsweredByTouchAndSubmitted() {
        val (activity, list) = openSurvey()
        list.holder<SectionHeaderViewHolder>(0)
        list.holder<PlainViewHolder>(1)
        list.holder<OpenEndViewHolder>(2).itemView.requireViewById<MTKExpandingEditText>(R.id.expanding_edit_text).getEditText().apply { requestFocus(); setText("fine") }
        list.holder<MultipleChoiceViewHolder>(3).itemView.requireViewById<ViewGroup>(R.id.multiple_choice_container).tap(1)
        list.holder<SmileyViewHolder>(4).itemView.requireViewById<ViewGroup>(R.id.smiley_container).tap(1)
        list.holder<RangeViewHolder>(5).itemView.requireViewById<MTKRangeSeekBarLayout>(R.id.component_view).binding.seekBar.progress = 3
        val ranks = list.holder<RankOrderViewHolder>(6).itemView.requireViewById<ViewGroup>(R.id.rank_order_container)
        ranks.tap(1)
        ranks.tap(0)

        confirm(activity)
        waitUntil { activity.isFinishing }
        val answers = survey.completions().single()["answers"]!!.jsonObject
        assertEquals("fine", answers["qo"]!!.jsonArray.single().jsonPrimitive.content)
        assertEquals("Blue", answers["qm"]!!.jsonArray.single().jsonPrimitive.content)
        assertEquals("happy", answers["qs"]!!.jsonArray.single().jsonPrimitive.content)
        assertEquals("4", answers["qr"]!!.jsonArray.single().jsonPrimitive.content)
        assertEquals(listOf("B", "A"), answers["qk"]!!.jsonArray.map { it.jsonPrimitive.content })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("pack1", shadowOf(activity).resultIntent.getStringExtra("surveyPackId"))
    }

    @Test
    fun requiredQuestionLeftEmptyKeepsTheSectionFromBeingSubmitted() {
        val (activity, list) = openSurvey()
        list.holder<OpenEndViewHolder>(2).itemView.requireViewById<MTKExpandingEditText>(R.id.expanding_edit_text).getEditText().apply { requestFocus(); setText("fine") }

        confirm(activity)
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(survey.completions().isEmpty())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun videoDialogShownWhenTheScreenIsRecreatedClosesInsteadOfCrashing() {
        val intent = MTKSectionSurveyActivity.createIntent(app, "survey", surveyPackId = "pack1", scrollType = KmmSurveyScrollType.VERTICAL_SCROLL)
        val controller = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, intent).setup()
        waitUntil { controller.get().requireViewById<RecyclerView>(R.id.rv_cell_list).adapter?.itemCount == 7 }
        VideoDialogView("qi", File(app.cacheDir, "clip.mp4"), 30_000) { _, _, _, _ -> }
            .show(controller.get().supportFragmentManager, VideoDialogView.TAG)
        shadowOf(Looper.getMainLooper()).idle()

        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag(VideoDialogView.TAG))
    }

    @Test
    fun cancellingTheVideoDialogDuringTheCountdownLeavesNoLateUpdateToCrash() {
        val activity = openSurvey().first
        val dialog = VideoDialogView("qi", File(app.cacheDir, "clip.mp4"), 30_000) { _, _, _, _ -> }
        dialog.show(activity.supportFragmentManager, VideoDialogView.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireView().requireViewById<View>(R.id.iv_record_btn).performClick()
        dialog.requireView().requireViewById<View>(R.id.tv_cancel).performClick()
        // the countdown ticks once a second for three seconds
        repeat(35) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        assertNull(activity.supportFragmentManager.findFragmentByTag(VideoDialogView.TAG))
    }
}
