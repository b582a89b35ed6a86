/*
 * Binds the sub banner grid, keeping its span count in step with the view model's orientation
 * while the view is attached to a window.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.databinding.Observable
import androidx.recyclerview.widget.GridLayoutManager
import com.callalin.platform.ui.databinding.NuiCommunitySubBannerViewLightBinding

class NUISubBannerViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunitySubBannerViewLightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {

    init {
        binding.subBannerView.apply {
            // The span count is read once now and again whenever the orientation changes.
            val layoutManager = GridLayoutManager(context, viewModel.getSubBannerSpanCount())
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            val adapter = NUICommunityBannerAdapter(context, viewModel, NUIBannerType.SUB_BANNER)
            this.adapter = adapter
            val orientationCallback = object: Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    layoutManager.spanCount = viewModel.getSubBannerSpanCount()
                }
            }
            viewModel.orientation.addOnPropertyChangedCallback(orientationCallback)
            // The view model is observed only while this view is attached, as in NUIThreadListViewHolder.
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The callback is already registered at construction, so removing it first
                    // keeps it from being added twice.
                    viewModel.orientation.removeOnPropertyChangedCallback(orientationCallback)
                    viewModel.orientation.addOnPropertyChangedCallback(orientationCallback)
                    // Calling it directly picks up any orientation change missed while detached.
                    orientationCallback.onPropertyChanged(null, 0)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // Unregistering on detach stops the view model from updating, and holding, a
                    // grid that is off screen.
                    viewModel.orientation.removeOnPropertyChangedCallback(orientationCallback)
                }
            })
        }
    }
}
