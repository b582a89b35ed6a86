/*
 * Builds the title row of the community home screen and switches it between the main-news view and
 * the sub-board view according to viewModel.subBoardId. Button clicks forward straight to the view
 * model for paging, leaving a sub-board and opening the board. One subBoardId callback resets the
 * title text, the last-page value and which controls are visible. The callback runs once at
 * construction, and the attach-state listener re-registers and replays it each time the view
 * attaches.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.databinding.Observable
import com.callalin.platform.ui.R
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBinding
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIThreadTitleViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunityThreadTitleViewLightBinding,
) : NUIHomeType4ViewHolder(
    context,
    viewModel,
    binding.root,
) {
    init {
        binding.titleText.text =
            NUILocaleManager.getString(context, R.string.npres_community_title_text_type4)
        binding.btnGoBoard.text = NUILocaleManager.getString(context, R.string.npres_community_view_all)

        binding.previousButton.setOnClickListener { viewModel.onPreviousPageButtonClick() }
        binding.nextButton.setOnClickListener { viewModel.onNextPageButtonClick() }

        // currentPage is handed to the binding as an observable, so the binding can follow it, but
        // the last page is a one-time value and must be set again whenever the sub-board changes.
        binding.setCurrentPage(viewModel.currentPage)
        binding.setLastPage(viewModel.getLastPage())


        binding.btnBackBoard.setOnClickListener { viewModel.resetSubBoard() }
        binding.btnGoBoard.setOnClickListener { viewModel.goBoard() }


        val subBoardCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // The last page is fetched again because it may differ once the selected sub-board
                // changes.
                binding.setLastPage(viewModel.getLastPage())

                // A positive id shows the sub-board title with the back and view-all buttons and
                // hides the page controls; zero or a negative id shows the reverse.
                if (viewModel.subBoardId.get() > 0) {
                    binding.titleText.text =
                        viewModel.subBoardTitle?.takeIf { it.isNotEmpty() }
                            ?: NUILocaleManager.getString(
                                context,
                                R.string.npres_community_default_board_title
                            )
                    binding.btnGoBoard.visibility = View.VISIBLE
                    binding.pageControllerLayout.visibility = View.GONE
                    binding.btnBackBoard.visibility = View.VISIBLE

                } else {
                    binding.titleText.text =
                        NUILocaleManager.getString(context, R.string.npres_community_title_text_type4)
                    binding.btnGoBoard.visibility = View.GONE
                    binding.pageControllerLayout.visibility = View.VISIBLE
                    binding.btnBackBoard.visibility = View.GONE
                }
            }
        }
        viewModel.subBoardId.addOnPropertyChangedCallback(subBoardCallback)
        // Running the callback once right away makes the title row match the current state before
        // any change is reported.
        subBoardCallback.onPropertyChanged(viewModel.subBoardId, 0)

        // The view model is observed only while this view is attached, as in NUIThreadListViewHolder.
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The callback was already added at construction, so it is removed first and each
                // attach leaves only one registration.
                viewModel.subBoardId.removeOnPropertyChangedCallback(subBoardCallback)
                viewModel.subBoardId.addOnPropertyChangedCallback(subBoardCallback)
                // Replaying the callback applies any sub-board change that happened while the view
                // was detached and not being observed.
                subBoardCallback.onPropertyChanged(viewModel.subBoardId, 0)
            }

            override fun onViewDetachedFromWindow(v: View) {
                viewModel.subBoardId.removeOnPropertyChangedCallback(subBoardCallback)
            }
        })
    }
}
