package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun everyBindingInflatesItsLayoutAndFindsItsViews() {
        val bindings = listOf(
            AssetViewHolderBinding::class, ButtonContainerBinding::class, ChatProfileImageBinding::class,
            ConstantSumCellBinding::class, ConstantSumViewHolderBinding::class, EditTextDialog2Binding::class,
            EditTextDialogBinding::class, ExpandingEditTextBinding::class, ForumProfileCreateBinding::class,
            ForumSectionBinding::class, GridQuestionBinding::class, ImageActivityBinding::class,
            ImageButtonLayoutBinding::class, ItemGridViewHolderBinding::class, ItemImageUploadViewHolderBinding::class,
            ItemInfoViewHolderBinding::class, ItemLikertViewHolderBinding::class, ItemMultipleChoiceCellBinding::class,
            ItemMultipleChoiceViewHolderBinding::class, ItemOpenendViewHolderBinding::class,
            ItemQuestionHeaderBinding::class, ItemRangeViewHolderBinding::class, ItemRankOrderViewHolderBinding::class,
            ItemSectionViewHolderBinding::class, MtkNavigationAppbarLayoutBinding::class, MtkRoundBulletBinding::class,
            MtkSharedEdittextDialogLayoutBinding::class, MtkTextInputLayoutBinding::class,
            MtkUploadProgressViewBinding::class, MtkVideoPlayerViewBinding::class, MtkVideoThumbnailViewBinding::class,
            PostEditDialogBinding::class, PostImagesViewBinding::class, PostItemViewBinding::class,
            SectionItemViewBinding::class, SmileyViewHolderBinding::class, VideoViewHolderBinding::class,
            VoiceViewHolderBinding::class, MtkAppTestStatusBinding::class, MtkAppTestStatusItemBinding::class,
            MtkAttachedImageViewBinding::class, ActivityForumCommentCreateBinding::class,
            ActivityForumPostCreateBinding::class, ActivityForumPostDetailBinding::class,
            ActivityForumSectionListBinding::class, ItemWheelViewHolderBinding::class, VoiceBinding::class,
            VideoDialogBinding::class,
            io.lorralor.sdk.sectionsurvey.databinding.RangeSeekBarLayoutBinding::class,
            io.lorralor.sdk.sectionsurvey.databinding.SurveyNavigationBarBinding::class)
        for (type in bindings) {
            val parent = FrameLayout(context)
            val binding = type.java.getMethod("inflate", LayoutInflater::class.java, android.view.ViewGroup::class.java,
                Boolean::class.javaPrimitiveType).invoke(null, inflater, parent, true) as ViewBinding
            assertTrue(type.simpleName, binding.root.parent === parent)
            // the optional (nullable) views are in the layouts too
            for (field in type.java.fields.filter { View::class.java.isAssignableFrom(it.type) }) {
                val view = field.get(binding) as View?
                assertNotNull("${type.simpleName}.${field.name}", view)
            }
        }
    }

    @Test
    fun bindNamesTheFirstMissingRequiredView() {
        val error = runCatching { VoiceBinding.bind(FrameLayout(context).apply { addView(View(context)) }) }
            .exceptionOrNull()
        assertEquals("Missing required view with ID: com.callalin.npaccount:id/iv_record_btn", error?.message)
    }
}
