/*
 * Shows a scale question as a seek bar in a scrolling survey list. bind fills the header, turns
 * the stored string answer into seek-bar progress and installs a listener. The listener writes
 * each move back into the question, replaces it in KmmSurveyDataManager and passes it to the
 * callback.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ItemRangeBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class RangeViewHolder(private val binding: ItemRangeBinding) : BaseScrollSurveyViewHolder(binding.root) {

    // Seek bar changes are only handled once the initial progress has been applied
    var hasAnswer = false

    companion object {

        fun create(parent: ViewGroup): RangeViewHolder {
            val viewBinding = ItemRangeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return RangeViewHolder(viewBinding)
        }
    }

    fun bind(context: Context, item: KmmSurveyQuestion, callback: (KmmSurveyQuestion) -> Unit) {
        item.also {
            bind(it)
            bindAttachments()
            bindQuestionHeader(context, it)
        }

        // Reset on each bind so a reused holder never carries over the previous item's flag.
        hasAnswer = false
        // Without a scale setting the component is left unbound and no listener is set.
        item.question?.scaleSetting()?.apply {
            binding.componentView.bindQuestion(item.question!!)

            // Only a String first answer gives a point; for a one-based scale, stored "3" becomes
            // progress 2.
            val point = if(item.answers?.get(0) is String) {
                hasAnswer = true
                (item.answers?.get(0) as String).toInt()
            } else 0
            // Stored answers are one-based unless the scale starts at zero
            binding.componentView.setProgress(if(item.question?.scaleSetting()?.isZeroScale() != true && point != 0) point - 1 else point)
            hasAnswer = true
            binding.componentView.setCallBack { seekBar, progress ->
                if(hasAnswer) {
                    Util.performHaptic(seekBar)
                    binding.componentView.setProgress(progress)
                    // Reverses the load conversion: progress 2 is saved as "3", or as "2" on a
                    // zero scale.
                    item.answers = if(item.question?.scaleSetting()?.isZeroScale() == true) listOf(progress.toString()) else listOf((progress + 1).toString())
                    KmmSurveyDataManager.replaceQuestion(item)
                    callback.invoke(item)
                }
            }
        }
    }
}
