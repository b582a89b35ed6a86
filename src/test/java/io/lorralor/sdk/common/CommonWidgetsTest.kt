package io.lorralor.sdk.common

import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import app.binding.ActivityForumCommentCreateBinding
import app.binding.ItemImageUploadViewHolderBinding
import io.lorralor.sdk.common.custom.widget.ButtonDialogFragment
import io.lorralor.sdk.common.custom.widget.ConfirmDialogFragment
import io.lorralor.sdk.common.custom.widget.EditTextDialogFragment
import io.lorralor.sdk.common.custom.widget.MTKAppTestStatus
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField
import io.lorralor.sdk.common.custom.widget.TwoInputDialogFragment
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.MarginTextSpan
import io.lorralor.sharedmodule.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonWidgetsTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
    private val inflater = LayoutInflater.from(context)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun confirmButtonSwapsItsTitleForTheSpinnerWhileLoading() {
        val confirm = ActivityForumCommentCreateBinding.inflate(inflater).submitButton
        val button = confirm.requireViewById<Button>(R.id.confirm_button_internal)
        val spinner = confirm.requireViewById<View>(R.id.loading_spinner)
        assertEquals("Confirm", button.text.toString())

        confirm.showLoading(); idle()
        assertEquals("", button.text.toString())
        assertFalse(button.isEnabled)
        assertEquals(View.VISIBLE, spinner.visibility)

        confirm.hideLoading(); idle()
        assertEquals("Confirm", button.text.toString())
        assertTrue(button.isEnabled)
        assertEquals(View.GONE, spinner.visibility)
    }

    @Test
    fun roundCornerLayoutHidesItsContentAndTakesNoTapsWhileLoading() {
        val upload = ItemImageUploadViewHolderBinding.inflate(inflater).uploadButton
        val label = (0 until upload.childCount).map { upload.getChildAt(it) }.single { it !== upload.progressBar }

        upload.startLoading(); idle()
        assertEquals(View.GONE, label.visibility)
        assertEquals(View.VISIBLE, upload.progressBar!!.visibility)
        assertFalse(upload.isEnabled)

        upload.stopLoading(); idle()
        assertEquals(View.VISIBLE, label.visibility)
        assertEquals(View.GONE, upload.progressBar!!.visibility)
        assertTrue(upload.isEnabled)
    }

    @Test
    fun boxedTextFieldFiltersInputAndRejectsAnAnswerOutsideTheSuggestions() {
        val field = MTKBoxedTextField(context, null)
        field.setMaxLength(5)
        field.disableEmoji()
        field.getTextField().setText("abcdefgh")
        assertEquals("abcde", field.getText())
        field.getTextField().setText("\uD83D\uDE00")
        assertEquals("", field.getText())

        val reported = mutableListOf<String>()
        field.setAutocompleteSuggestions(listOf("Seoul", "Busan"), true)
        field.setOnTextChangedCallBack { reported.add(it) }
        val auto = field.getAutoCompleteTextField()
        auto.setText("Busan")
        auto.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("Busan", auto.text.toString())

        auto.setText("Tokyo")
        auto.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("", auto.text.toString())
        assertEquals(context.getString(R.string.common_msg_auto_complete_error), auto.error.toString())
        assertEquals("", reported.last())
    }

    @Test
    fun appTestStatusHighlightsTodayForADailyGoalAndTotalOtherwise() {
        val status = MTKAppTestStatus(context)
        val primary = context.getColor(R.color.mtk_common_primaryColor)
        val today = status.requireViewById<View>(R.id.today_item).requireViewById<android.widget.TextView>(R.id.detail_text)
        val total = status.requireViewById<View>(R.id.total_item).requireViewById<android.widget.TextView>(R.id.detail_text)
        val requiredTitle = status.requireViewById<View>(R.id.required_item).requireViewById<android.widget.TextView>(R.id.title_text)

        status.set(System.currentTimeMillis(), Color.RED, "Playing", "1h", "3h", "2h", true)
        assertEquals(Color.RED, today.currentTextColor)
        assertEquals(primary, total.currentTextColor)
        assertEquals(context.getString(R.string.common_text_required_playtime_daily), requiredTitle.text.toString())

        status.set(System.currentTimeMillis(), Color.RED, "Playing", "1h", "3h", "2h", false)
        assertEquals(primary, today.currentTextColor)
        assertEquals(Color.RED, total.currentTextColor)
        assertEquals(context.getString(R.string.common_text_required_playtime_total), requiredTitle.text.toString())
    }

    @Test
    fun dialogsAreRecreatedWithTheirActivity() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        TwoInputDialogFragment("Name", null, null, null, "first", "last", null, null, null, null, null)
            .show(host.get().supportFragmentManager, "two")
        ButtonDialogFragment("Leave?", null, null, null, null, null, null, null, null, null, null, null)
            .show(host.get().supportFragmentManager, "buttons")
        ConfirmDialogFragment("Sure?", null, null, null, null, null, false, null, null, null)
            .show(host.get().supportFragmentManager, "confirm")
        EditTextDialogFragment("Nickname", null, null, null, "name", null, null, null, null, null)
            .show(host.get().supportFragmentManager, "text")
        idle()
        host.recreate()
        idle()
        assertNotNull(host.get().supportFragmentManager.findFragmentByTag("two"))
        assertNotNull(host.get().supportFragmentManager.findFragmentByTag("buttons"))
        assertNotNull(host.get().supportFragmentManager.findFragmentByTag("confirm"))
        assertNotNull(host.get().supportFragmentManager.findFragmentByTag("text"))
    }

    @Test
    fun htmlListItemsGetOneMarkerEach() {
        val text = HtmlUtil.toSpanned("<p>Rules</p><ul><li>one</li><li>two</li></ul><ol><li>first</li></ol>") as Spanned
        val markers = text.getSpans(0, text.length, MarginTextSpan::class.java)
        assertEquals(listOf("one", "two", "first"),
            markers.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString().trim() })
    }
}
