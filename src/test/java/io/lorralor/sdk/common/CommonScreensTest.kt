package io.lorralor.sdk.common

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.lorralor.sdk.common.custom.widget.EditTextDialogFragment
import io.lorralor.sdk.common.custom.widget.InputDialogFragment
import io.lorralor.sdk.common.custom.widget.MTKUploadProgressView
import io.lorralor.sdk.common.util.MTKImageActivity
import io.lorralor.sdk.common.util.MTKVideoPlayerActivity
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.forum.activity.PostEditDialogActivity
import io.lorralor.sharedmodule.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonScreensTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun imageViewerShowsTheUrlInAWebViewAndClosesWithoutOne() {
        val context = RuntimeEnvironment.getApplication()
        MTKImageActivity.start(context, "https://example.com/a.png")
        val intent = shadowOf(context).nextStartedActivity
        val activity = Robolectric.buildActivity(MTKImageActivity::class.java, intent).setup().get()
        val root = activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertTrue(root.getChildAt(0) is WebView)

        val empty = Robolectric.buildActivity(MTKImageActivity::class.java, Intent(context, MTKImageActivity::class.java)).setup().get()
        assertTrue(empty.isFinishing)
    }

    @Test
    fun videoPlayerOpensOnItsUriAndCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MTKVideoPlayerActivity::class.java)
            .putExtra("uriString", "https://example.com/v.mp4")
        val activity = Robolectric.buildActivity(MTKVideoPlayerActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, activity.binding.videoPlayerProgressCircular.visibility)
        activity.binding.closeButton.button!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun postEditScreenOpensWithItsEntries() {
        val activity = Robolectric.buildActivity(PostEditDialogActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.common_text_delete),
            activity.requireViewById<TextView>(R.id.post_delete).text.toString())
    }

    @Test
    fun uploadProgressOverlayFollowsTheUploadAndGoes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = activity.requireViewById<ViewGroup>(android.R.id.content)
        with(Util) {
            activity.updateUploadProgress(512, 2048); idle()
            val overlay = content.findViewWithTag<MTKUploadProgressView>(111234)
            assertEquals("25%", overlay.binding.progressTextView.text.toString())
            activity.updateUploadProgress(2048, 2048); idle()
            assertEquals("100%", overlay.binding.progressTextView.text.toString())
            activity.hideUploadProgress(); idle()
            assertNull(content.findViewWithTag<View>(111234))
        }
    }

    @Test
    fun editTextDialogHandsBackWhatWasTyped() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var typed: String? = null
        var dismissed = false
        val dialog = EditTextDialogFragment("Nickname", null, null, null, "at least 2 letters", null, null,
            { typed = it }, null, { dismissed = true })
        dialog.show(activity.supportFragmentManager, "edit"); idle()

        dialog.editText!!.setText("Lorra")
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertEquals("Lorra", typed)
        assertTrue(dismissed)
    }

    @Test
    fun inputDialogShowsTheSecondFieldOnlyWhenAskedAndCutsToMaxLength() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: Pair<String, String?>? = null
        val dialog = InputDialogFragment()
            .withFirstInput("", "code", android.text.InputType.TYPE_CLASS_NUMBER).withFirstMaxLength(4)
            .withConfirmCallback { first, second -> result = first to second }
        dialog.showInActivity(activity); idle()
        val alert = dialog.dialog as AlertDialog
        assertEquals(View.GONE, alert.requireViewById<EditText>(R.id.edit_text2).visibility)
        alert.requireViewById<EditText>(R.id.edit_text1).setText("123456")
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        // no second input was set up, so there is no second value
        assertEquals("1234" to null, result)
    }
}
