/*
 * Adapts the view model's threads for the current page or sub-board into rows of a RecyclerView.
 * The item count and each item are asked from the view model at bind time, so rows follow its
 * paging and source state. Each holder binds a thread with an author label and forwards row clicks
 * back to the view model.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.databinding.NuiCommunityThreadItemType4LightBinding

class NUICommunityThreadListAdapter(
    private val context: Context,
    private val viewModel: NUICommunityHomeType4ViewModel
) : RecyclerView.Adapter<NUICommunityThreadListAdapter.NUIThreadItemViewHolder>() {

    override fun getItemCount(): Int = viewModel.getCurrentPageThreadSize()

    override fun onBindViewHolder(holder: NUIThreadItemViewHolder, position: Int) {
        // The position is page-relative; the view model adds the page offset.
        holder.bind(viewModel.getThread(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIThreadItemViewHolder {
        val binding = NuiCommunityThreadItemType4LightBinding.inflate(LayoutInflater.from(context), parent, false)
        return NUIThreadItemViewHolder(binding, viewModel)
    }

    inner class NUIThreadItemViewHolder(
        private val binding: NuiCommunityThreadItemType4LightBinding,
        private val viewModel: NUICommunityHomeType4ViewModel
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // Reads the thread bound at click time, so a recycled holder reports its current
                // thread; clicks before the first bind do nothing.
                binding.thread?.let { viewModel.onThreadClick(it) }
            }
        }

        fun bind(thread: NUICommunityThread) {
            binding.thread = thread
            // Rows from the home list show the board title; rows from a sub-board list show the
            // user's nickname, or null when the thread has no user.
            binding.threadAuthor = if (viewModel.subBoardThreads.isEmpty()) {
                thread.boardTitle
            } else {
                thread.user?.nickname
            }
            // Applies the new values immediately, so the row shows this thread rather than a
            // previous one when it is drawn.
            binding.executePendingBindings()
        }
    }
}
