/*
 * Builds the thread-list section of the community home screen: a vertical RecyclerView of threads
 * and an empty-state icon and text whose visibility follows viewModel.isThreadEmpty(). The
 * constructor wires one NUICommunityThreadListAdapter and four view-model callbacks (orientation,
 * currentPage, subBoardId, subBoardThreads), and each list-related callback recomputes the empty
 * flag and then rebinds the whole adapter. Orientation changes only move the empty-state views
 * through updateEmptyThreadViewPosition. An attach-state listener keeps the callbacks registered
 * only while the root view is attached and replays the orientation and sub-board refreshes
 * whenever the view attaches again.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.Observable
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBinding
import com.callalin.platform.ui.util.NUILocaleManager
import kotlin.math.roundToInt

internal class NUIThreadListViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunityThreadListViewType4LightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    init {
        // The empty flag is set before the first layout so the initial screen matches the view
        // model; after this it changes only through the callbacks below.
        binding.setIsThreadEmpty(viewModel.isThreadEmpty())

        // A single adapter is shared by every callback, and each one refreshes it with
        // notifyDataSetChanged rather than with item-level notifications.
        val threadListAdapter = NUICommunityThreadListAdapter(context, viewModel)

        // This is the main-news empty message; subBoardIdCallback swaps it for the no-posts
        // message while a sub-board is selected.
        binding.emptyThreadText.text =
            NUILocaleManager.getString(context, R.string.npres_community_no_main_news_type4)

        binding.threadListRecyclerview.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = threadListAdapter
        }

        // Margins are applied once for the orientation in effect at construction; later changes
        // come through orientationCallback.
        updateEmptyThreadViewPosition(binding, viewModel)

        val orientationCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                updateEmptyThreadViewPosition(binding, viewModel)
            }
        }
        viewModel.orientation.addOnPropertyChangedCallback(orientationCallback)

        val currentPageCallback = object : Observable.OnPropertyChangedCallback() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // A page change can move between pages with and without threads, so the flag is
                // recomputed before every row is rebound.
                binding.setIsThreadEmpty(viewModel.isThreadEmpty())
                threadListAdapter.notifyDataSetChanged()
            }
        }
        viewModel.currentPage.addOnPropertyChangedCallback(currentPageCallback)

        val subBoardIdCallback = object : Observable.OnPropertyChangedCallback() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                binding.setIsThreadEmpty(viewModel.isThreadEmpty())
                // A subBoardId of 5 shows the no-posts message, while 0 or any negative id falls
                // back to the main-news message.
                binding.emptyThreadText.text = if (viewModel.subBoardId.get() > 0) {
                    NUILocaleManager.getString(context, R.string.npres_community_no_posts)
                } else {
                    NUILocaleManager.getString(context, R.string.npres_community_no_main_news_type4)
                }
                threadListAdapter.notifyDataSetChanged()
            }
        }
        viewModel.subBoardId.addOnPropertyChangedCallback(subBoardIdCallback)

        // Only insertions and removals refresh the view; onChanged, onItemRangeChanged and
        // onItemRangeMoved have empty bodies, so those notifications do not redraw the list.
        val subBoardThreadsCallback = object : ObservableList.OnListChangedCallback<ObservableList<NUICommunityThread>>() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onChanged(sender: ObservableList<NUICommunityThread>?) {}

            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeChanged(
                sender: ObservableList<NUICommunityThread>?,
                positionStart: Int,
                itemCount: Int
            ) {
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeInserted(
                sender: ObservableList<NUICommunityThread>?,
                positionStart: Int,
                itemCount: Int
            ) {
                binding.setIsThreadEmpty(viewModel.isThreadEmpty())
                threadListAdapter.notifyDataSetChanged()
            }

            override fun onItemRangeMoved(
                sender: ObservableList<NUICommunityThread>?,
                fromPosition: Int,
                toPosition: Int,
                itemCount: Int
            ) {
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeRemoved(
                sender: ObservableList<NUICommunityThread>?,
                positionStart: Int,
                itemCount: Int
            ) {
                binding.setIsThreadEmpty(viewModel.isThreadEmpty())
                threadListAdapter.notifyDataSetChanged()
            }

        }
        viewModel.subBoardThreads.addOnListChangedCallback(subBoardThreadsCallback)

        // The view model is observed only while this view is attached. On reattach the callbacks
        // are registered again and the view is refreshed from the current state.
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Every callback was already added in init, so each one is removed before being
                // added again, and reattaching never stacks a second registration on top of an
                // existing one.
                viewModel.orientation.removeOnPropertyChangedCallback(orientationCallback)
                viewModel.currentPage.removeOnPropertyChangedCallback(currentPageCallback)
                viewModel.subBoardId.removeOnPropertyChangedCallback(subBoardIdCallback)
                viewModel.subBoardThreads.removeOnListChangedCallback(subBoardThreadsCallback)
                viewModel.orientation.addOnPropertyChangedCallback(orientationCallback)
                viewModel.currentPage.addOnPropertyChangedCallback(currentPageCallback)
                viewModel.subBoardId.addOnPropertyChangedCallback(subBoardIdCallback)
                viewModel.subBoardThreads.addOnListChangedCallback(subBoardThreadsCallback)
                // The callbacks ignore their arguments, so null and 0 are enough here; these calls
                // catch up on any orientation or sub-board change made while the view was
                // detached.
                orientationCallback.onPropertyChanged(null, 0)
                // This call also rebinds the adapter and recomputes the empty flag, which covers
                // page and list changes missed while detached, so currentPageCallback needs no
                // replay.
                subBoardIdCallback.onPropertyChanged(null, 0)
            }

            override fun onViewDetachedFromWindow(v: View) {
                viewModel.orientation.removeOnPropertyChangedCallback(orientationCallback)
                viewModel.currentPage.removeOnPropertyChangedCallback(currentPageCallback)
                viewModel.subBoardId.removeOnPropertyChangedCallback(subBoardIdCallback)
                viewModel.subBoardThreads.removeOnListChangedCallback(subBoardThreadsCallback)
            }
        })

    }


    /**
     * Moves the empty-state icon and text apart for the current orientation by rewriting their
     * ConstraintLayout margins; only the orientation value is read from the view model.
     */
    private fun updateEmptyThreadViewPosition(
        binding: NuiCommunityThreadListViewType4LightBinding,
        viewModel: NUICommunityHomeType4ViewModel
    ) {
        val emptyThreadIcon = binding.emptyThreadIcon

        (emptyThreadIcon.layoutParams as ConstraintLayout.LayoutParams).run {
            // In landscape the icon gets a 30 dp top margin and the text a 27 dp bottom margin;
            // any other orientation value uses 97 dp and 125 dp. dpToPx values are rounded to
            // whole pixels.
            topMargin = if (viewModel.orientation.get() == Configuration.ORIENTATION_LANDSCAPE) {
                30f.dpToPx().roundToInt()
            } else {
                97f.dpToPx().roundToInt()
            }
            // The params object is assigned back to the view because setLayoutParams requests a
            // new layout; changing the margin field alone would not.
            emptyThreadIcon.layoutParams = this
        }

        val emptyThreadText = binding.emptyThreadText
        (emptyThreadText.layoutParams as ConstraintLayout.LayoutParams).run {
            bottomMargin = if (viewModel.orientation.get() == Configuration.ORIENTATION_LANDSCAPE) {
                27f.dpToPx().roundToInt()
            } else {
                125f.dpToPx().roundToInt()
            }
            // The text margin is written back in the same way so both views take the new position
            // on the next layout pass.
            emptyThreadText.layoutParams = this
        }
    }



}
