/*
 * Shows the current survey section in a RecyclerView as a list of an optional section header,
 * section assets and questions of many kinds. addDataAndSubmit reads the items from
 * KmmSurveyDataManager on a background coroutine. It wraps each one in a SectionItem and hands the
 * list to ListAdapter on the main thread, and DiffCallback then diffs it by objectId.
 * getItemViewType maps each payload, and each question's questionType string, to a view-type
 * constant. onCreateViewHolder and onBindViewHolder branch on that constant to build, lay out and
 * fill the matching holder. Click callbacks from holders pass through notifyItemClick to
 * onItemClick with the holder's live adapter position.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.sectionsurvey.listener.VideoActionListener
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.BaseScrollSurveyViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.ConstantSumViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.GridViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.ImageUploadViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.LikertViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.MultipleChoiceViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.OpenEndViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.PlainViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.SectionHeaderViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.RangeViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.RankOrderViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.SectionViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.SmileyViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.VideoViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.VoiceViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.WheelViewHolder
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.media.MediaPicker
import io.lorralor.sharedmodule.model.KmmSectionAsset
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveySection
import io.lorralor.sharedmodule.utils.QuestionHints
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * fullScreen picks how adjustHolderLayout reshapes each new holder, and padded is copied into
 * every scroll holder's disabled flag. When mediaPicker is null, image-upload questions are never
 * bound.
 */
class SectionCellAdapter(
    val activity: Activity,
    val fullScreen: Boolean,
    val padded: Boolean,
    val listener: VideoActionListener?,
    val mediaPicker: MediaPicker?,
    val onItemClick: ((KmmSurveyQuestion, Int) -> Unit)?
) :
    ListAdapter<SectionCellAdapter.SectionItem, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * Convenience form that always passes padded = false and requires a non-null mediaPicker.
     */
    constructor(
        activity: Activity,
        fullScreen: Boolean,
        listener: VideoActionListener?,
        mediaPicker: MediaPicker,
        onItemClick: ((KmmSurveyQuestion, Int) -> Unit)?
    ) : this(activity, fullScreen, false, listener, mediaPicker, onItemClick)

    /**
     * Background scope for addDataAndSubmit. Mapping the item list runs on Dispatchers.Default,
     * and only the submitList call switches back to Main.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * In the non-fullScreen branch the holder is cast without a check, so every holder created
     * here must extend BaseScrollSurveyViewHolder or creation throws ClassCastException. In
     * fullScreen mode, holders that are not scroll holders are returned untouched.
     */
    private fun adjustHolderLayout(holder: RecyclerView.ViewHolder): RecyclerView.ViewHolder {
        if(!fullScreen) {
            val h = holder as BaseScrollSurveyViewHolder
            // Remove the scroll view padding.
            h.scrollView?.setPadding(0, 0, 0, 0)
            
            // Only set background color if it's not SectionHeaderViewHolder (section header)
            if(holder !is SectionHeaderViewHolder) {
                // The section header keeps its own background, while every other card gets the
                // shared base3 colour.
                h.mainContainer?.updateBackgroundColor(activity.getColor(R.color.mtk_common_base3BackgroundColor))
            }
            return h
        }
        return when (val scrollHolder = holder as? BaseScrollSurveyViewHolder) {
            null -> holder
            else -> {
                // The LayoutParams are changed and then assigned back, because assigning them to
                // the view is what makes it request a new layout with MATCH_PARENT in both
                // directions.
                val lp = scrollHolder.rootView.layoutParams
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                scrollHolder.rootView.layoutParams = lp
                scrollHolder
            }
        }
    }

    companion object {

        /**
         * Each value only has to be distinct, and 2, 11 and 12 are unused. The names do not match
         * the question-type strings. VIEW_TYPE_FILL_BLANK shows wheel-style "multipleChoice"
         * questions through WheelViewHolder, while the "fillBlank" type is shown through
         * ConstantSumViewHolder.
         */
        private const val VIEW_TYPE_SECTION = 0
        private const val VIEW_TYPE_ASSET = 1

        private const val VIEW_TYPE_MULTIPLE_CHOICE = 3
        private const val VIEW_TYPE_OPEN_END = 4
        private const val VIEW_TYPE_RANK_ORDER = 5

        private const val VIEW_TYPE_RANGE = 6
        private const val VIEW_TYPE_LIKERT = 7
        private const val VIEW_TYPE_SMILEY = 8
        private const val VIEW_TYPE_GRID = 9

        private const val VIEW_TYPE_IMAGE_UPLOAD = 10
        private const val VIEW_TYPE_VIDEO = 13
        private const val VIEW_TYPE_VOICE = 14
        private const val VIEW_TYPE_CONSTANT_SUM = 15
        private const val VIEW_TYPE_FILL_BLANK = 16
        private const val VIEW_TYPE_INFO = 17
    }


    /**
     * If getItems() returns null, nothing is submitted and the adapter keeps its previous list.
     * Items that are neither a question nor an asset are dropped, so [Q1, A1, other] becomes
     * [Question(Q1), Asset(A1)]. When answer constraints exist, the current section is put first,
     * giving [Section(cur), Question(Q1), Asset(A1)]. In that case getCurrentSection() must not be
     * null, and every item needs a non-null objectId, or the coroutine throws.
     */
    fun addDataAndSubmit(){
        scope.launch {
            val mapItems = KmmSurveyDataManager.getItems()?.map {
                when(it){
                    is KmmSurveyQuestion -> SectionItem.Question(it)
                    is KmmSectionAsset ->  SectionItem.Asset(it)
                    else -> null
                }
            }?.filterNotNull()

            mapItems?.let {
                val submittedList = if(QuestionHints.hasAnswerConstraints()){
                    listOf(SectionItem.Section(KmmSurveyDataManager.getCurrentSection()!!)) + it
                } else it
                // submitList is called on Main, and ListAdapter runs its diff against the previous
                // list before the changes are dispatched.
                withContext(Dispatchers.Main) {
                    this@SectionCellAdapter.submitList(submittedList)
                }
            }
        }
    }

    /**
     * Returns the SectionItem wrapper, not its payload. It yields null instead of throwing for an
     * out-of-range position or any other failure inside getItem.
     */
    fun getItemAt(position:Int): Any? = try {
        getItem(position)
    } catch (e: Throwable){
        null
    }
    /**
     * A "multipleChoice" question uses the wheel layout only when its question.config exists and
     * isWheel is true. Otherwise it falls back to the plain multiple-choice layout. An unknown
     * questionType throws, so a new type needs a branch here, in onCreateViewHolder and in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position).payload) {
            is KmmSurveyQuestion -> {
                when (item.questionType) {
                    "multipleChoice" -> {
                        item.question?.config?.let { question ->
                            if (question.isWheel) VIEW_TYPE_FILL_BLANK else VIEW_TYPE_MULTIPLE_CHOICE
                        } ?: VIEW_TYPE_MULTIPLE_CHOICE
                    }
                    "openEnd" -> VIEW_TYPE_OPEN_END
                    "smiley" -> VIEW_TYPE_SMILEY
                    "rankOrder" -> VIEW_TYPE_RANK_ORDER
                    "range" -> VIEW_TYPE_RANGE
                    "likert" -> VIEW_TYPE_LIKERT
                    "imageUpload" -> VIEW_TYPE_IMAGE_UPLOAD
                    "grid" -> VIEW_TYPE_GRID
                    "video" -> VIEW_TYPE_VIDEO
                    "voice" -> VIEW_TYPE_VOICE
                    "fillBlank" -> VIEW_TYPE_CONSTANT_SUM
                    "info" -> VIEW_TYPE_INFO
                    else -> throw IllegalArgumentException("Wrong type of file")
                }
            }
            is KmmSurveySection -> VIEW_TYPE_SECTION
            is KmmSectionAsset -> VIEW_TYPE_ASSET
            else -> throw IllegalArgumentException("Wrong type of file")
        }
    }

    /**
     * The view type is recomputed from the position and the holder is cast to match. This relies
     * on RecyclerView having created this holder for the same view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_SECTION -> {
                (holder as SectionHeaderViewHolder).bind(
                    activity,
                    getItem(position).payload as KmmSurveySection
                )
            }
            VIEW_TYPE_ASSET -> {
                (holder as SectionViewHolder).bind(
                    activity,
                    getItem(position).payload as KmmSectionAsset
                )
            }
            // These callbacks report the holder's current position at click time.
            VIEW_TYPE_MULTIPLE_CHOICE -> {
                (holder as MultipleChoiceViewHolder).onBind(activity, getItem(position).payload as KmmSurveyQuestion) { notifyItemClick(holder, it) }
            }
            VIEW_TYPE_OPEN_END -> {
                (holder as OpenEndViewHolder).onBind(activity, getItem(position).payload as KmmSurveyQuestion) { notifyItemClick(holder, it) }
            }
            VIEW_TYPE_RANK_ORDER -> (holder as RankOrderViewHolder).onBind(activity, getItem(position).payload as KmmSurveyQuestion) { notifyItemClick(holder, it) }
            VIEW_TYPE_RANGE -> (holder as RangeViewHolder).bind(activity, getItem(position).payload as KmmSurveyQuestion) { notifyItemClick(holder, it) }
            VIEW_TYPE_LIKERT -> (holder as LikertViewHolder).bindQuestion(activity, getItem(position).payload as KmmSurveyQuestion) { notifyItemClick(holder, it) }
            // Grid holders receive the position from bind time and get no click callback, so their
            // clicks never reach onItemClick through notifyItemClick.
            VIEW_TYPE_GRID -> (holder as GridViewHolder).bind(activity, listener, getItem(position).payload as KmmSurveyQuestion, position)
            // With a null mediaPicker this branch binds nothing, and the image-upload holder is
            // left as it was.
            VIEW_TYPE_IMAGE_UPLOAD -> mediaPicker?.let { (holder as ImageUploadViewHolder).bind(activity, getItem(position).payload as KmmSurveyQuestion, it) { notifyItemClick(holder, it) } }
            VIEW_TYPE_VIDEO -> (holder as VideoViewHolder).onBind(activity, getItem(position).payload as KmmSurveyQuestion, listener) { notifyItemClick(holder, it) }
            VIEW_TYPE_VOICE -> (holder as VoiceViewHolder).bind(activity, getItem(position).payload as KmmSurveyQuestion, listener) { notifyItemClick(holder, it) }
            VIEW_TYPE_CONSTANT_SUM -> (holder as ConstantSumViewHolder).bindConstantSum(activity, getItem(position).payload as KmmSurveyQuestion) { notifyItemClick(holder, it) }
            VIEW_TYPE_FILL_BLANK -> (holder as WheelViewHolder).bind(activity, getItem(position).payload as KmmSurveyQuestion) { notifyItemClick(holder, it) }
            VIEW_TYPE_SMILEY -> {
                (holder as SmileyViewHolder).bind(activity, getItem(position).payload as KmmSurveyQuestion) { notifyItemClick(holder, it) }
            }
            // Info items are display-only and are given no click callback.
            VIEW_TYPE_INFO -> (holder as PlainViewHolder).bind(activity, getItem(position).payload as KmmSurveyQuestion)
        }
    }

    /**
     * The position is read when the click happens, not when the holder is bound. It counts the
     * prepended section header, so with answer constraints the first question is reported at 1,
     * not 0. Clicks on a holder with no position, such as one being removed, are dropped.
     */
    private fun notifyItemClick(holder: RecyclerView.ViewHolder, question: KmmSurveyQuestion) {
        val pos = holder.bindingAdapterPosition
        if (pos != RecyclerView.NO_POSITION) onItemClick?.invoke(question, pos)
    }

    /**
     * An unknown viewType throws ClassCastException. Every holder passes through
     * adjustHolderLayout before it is returned.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            VIEW_TYPE_SECTION -> adjustHolderLayout(SectionHeaderViewHolder.create(parent))
            VIEW_TYPE_ASSET -> adjustHolderLayout(SectionViewHolder.create(parent))
            VIEW_TYPE_MULTIPLE_CHOICE -> adjustHolderLayout(MultipleChoiceViewHolder.create(parent))
            VIEW_TYPE_OPEN_END -> adjustHolderLayout(OpenEndViewHolder.create(parent))
            VIEW_TYPE_RANK_ORDER -> adjustHolderLayout(RankOrderViewHolder.create(parent))
            VIEW_TYPE_RANGE -> adjustHolderLayout(RangeViewHolder.create(parent))
            VIEW_TYPE_LIKERT -> adjustHolderLayout(LikertViewHolder.create(parent))
            VIEW_TYPE_SMILEY -> adjustHolderLayout(SmileyViewHolder.create(parent))
            VIEW_TYPE_GRID -> adjustHolderLayout(GridViewHolder.create(parent))
            VIEW_TYPE_IMAGE_UPLOAD -> adjustHolderLayout(ImageUploadViewHolder.create(parent))
            VIEW_TYPE_VIDEO -> adjustHolderLayout(VideoViewHolder.create(parent))
            VIEW_TYPE_VOICE -> adjustHolderLayout(VoiceViewHolder.create(parent))
            VIEW_TYPE_CONSTANT_SUM -> adjustHolderLayout(ConstantSumViewHolder.create(parent))
            VIEW_TYPE_FILL_BLANK -> adjustHolderLayout(WheelViewHolder.create(parent))
            VIEW_TYPE_INFO -> adjustHolderLayout(PlainViewHolder.create(parent))
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
        // Only scroll holders carry the disabled flag. It is true exactly when the adapter was
        // built with padded = true.
        if (holder is BaseScrollSurveyViewHolder) {
            holder.disabled = padded
        }
        return holder
    }

    /**
     * Item identity is the objectId string alone. A section, asset and question with the same
     * objectId would therefore be treated as the same row.
     */
    class DiffCallback : DiffUtil.ItemCallback<SectionItem>() {
        override fun areItemsTheSame(oldItem: SectionItem, newItem: SectionItem): Boolean {
            return oldItem.id == newItem.id
        }
        /**
         * The contents check relies on the model's own equals through ==. The suppression silences
         * lint's warning about using equals on a type it cannot verify.
         */
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: SectionItem, newItem: SectionItem): Boolean {
            return oldItem.payload == newItem.payload
        }
    }

    /**
     * Wraps the three displayable models behind one type so ListAdapter can diff them together. id
     * reads objectId with !! when the wrapper is created, so a model with a null objectId fails at
     * wrapping time, not during diffing.
     */
    sealed class SectionItem {
        abstract val payload: Any
        abstract val id: String
        data class Section(val section: KmmSurveySection): SectionItem() {
            override val id: String = section.objectId!!
            override val payload: KmmSurveySection = section
        }
        data class Asset(val asset: KmmSectionAsset): SectionItem(){
            override val id: String = asset.objectId!!
            override val payload: KmmSectionAsset = asset
        }
        data class Question(val question: KmmSurveyQuestion): SectionItem(){
            override val id: String = question.objectId!!
            override val payload: KmmSurveyQuestion = question
        }
    }
}
