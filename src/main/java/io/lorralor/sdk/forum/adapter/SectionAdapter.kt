/*
 * Shows forum sections as a RecyclerView list and reports a tap on a row through onClick. Callers
 * pass raw sections to addDataAndSubmit, which wraps each one in a SectionItem and hands the list
 * to ListAdapter. SectionDiffCallback then decides which rows are moved and which are rebound.
 * Each row shows a title, a description and either a private label or a post count capped at
 * "99+".
 */
package io.lorralor.sdk.forum.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.SectionItemViewBinding
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.model.KmmForumSection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SectionAdapter(val context: Context, val onClick: (KmmForumSection) -> Unit): ListAdapter<SectionAdapter.SectionItem, RecyclerView.ViewHolder>(SectionDiffCallback()) {
    /**
     * Only addDataAndSubmit uses this scope. Each call starts its own coroutine, so after rapid
     * calls the list whose submitList runs last is the one shown.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * A null sections argument maps to a null list, and submitList(null) clears all displayed
     * rows.
     */
    fun addDataAndSubmit(sections: List<KmmForumSection>?) {
        scope.launch {
            // Items are built off the main thread, the list is submitted on it
            val list = sections?.map { item -> SectionItem(item) }
            withContext(Dispatchers.Main) {
                submitList(list)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        return SectionViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SectionViewHolder).bind((getItem(position).section), onClick)
    }

    class SectionViewHolder(val binding: SectionItemViewBinding): RecyclerView.ViewHolder(binding.root) {

        fun bind(section: KmmForumSection, callback: (KmmForumSection) -> Unit) {
            with(binding) {
                sectionTitle.text = section.sectionName
                sectionDesc.text = section.sectionDesc

                if(section.isPrivate) {
                    sectionPostCount.setText(R.string.common_text_private)
                } else {
                    val postCount = section.postCount
                    // For example, 150 posts shows "99+", while 99 shows "99".
                    if(postCount > 99) {
                        sectionPostCount.text = "99+"
                    } else {
                        sectionPostCount.text = postCount.toString()
                    }
                }
                // The listener is set again on every bind, so a recycled row reports the section
                // it now shows.
                container.setOnClickListener { callback.invoke(section) }
            }
        }

        companion object {
            fun create(parent: ViewGroup): SectionViewHolder {
                return SectionViewHolder(SectionItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        }
    }

    class SectionDiffCallback: DiffUtil.ItemCallback<SectionItem>() {
        override fun areItemsTheSame(oldItem: SectionItem, newItem: SectionItem): Boolean {
            // Rows are matched by objectId, so an edited section keeps its row and is rebound
            // instead of being replaced.
            return oldItem.section.objectId == newItem.section.objectId
        }

        override fun areContentsTheSame(oldItem: SectionItem, newItem: SectionItem): Boolean {
            // A change in post count, name, description or private flag triggers a rebind.
            return oldItem.count == newItem.count &&
                oldItem.section.sectionName == newItem.section.sectionName &&
                oldItem.section.sectionDesc == newItem.section.sectionDesc &&
                oldItem.section.isPrivate == newItem.section.isPrivate
        }
    }

    data class SectionItem(val section: KmmForumSection) {
        /**
         * The count is taken once, when the item is built, and areContentsTheSame compares it.
         */
        val count: Int = section.postCount
    }
}
