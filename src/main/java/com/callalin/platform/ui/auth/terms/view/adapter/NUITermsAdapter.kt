/*
 * Shows terms items in a RecyclerView, each row a checkbox with a description. Submitted lists are
 * diffed by item id, so an updated copy with the same id is rebound in place instead of
 * re-inserted. On bind, the holder hands the item to the layout binding and also copies its
 * checked, enabled and description values straight into the views.
 */
package com.callalin.platform.ui.auth.terms.view.adapter

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem
import com.callalin.platform.ui.databinding.NuiGdprRecyclerItemBinding

internal class NUITermsAdapter : ListAdapter<NUIObservableTermsItem, NUITermsAdapter.NUITermsViewHolder>(diffUtil) {

    override fun onBindViewHolder(holder: NUITermsViewHolder, position: Int) {
        holder.updateView(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUITermsViewHolder {
        val binding = NuiGdprRecyclerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Set once per created holder, not per bind, because holders are reused; without it, links
        // in the description do not react to taps.
        binding.description.movementMethod = LinkMovementMethod.getInstance()
        return NUITermsViewHolder(binding)
    }

    companion object {
        val diffUtil: DiffUtil.ItemCallback<NUIObservableTermsItem> = object : DiffUtil.ItemCallback<NUIObservableTermsItem>() {
            override fun areItemsTheSame(oldItem: NUIObservableTermsItem, newItem: NUIObservableTermsItem): Boolean {
                // Matching by id rather than by object means a freshly built item with the same id
                // updates the existing row.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: NUIObservableTermsItem, newItem: NUIObservableTermsItem): Boolean {
                // Relies on the item's equals; a false result triggers onBindViewHolder for that
                // row.
                return oldItem == newItem
            }
        }
    }

    class NUITermsViewHolder(val binding: NuiGdprRecyclerItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun updateView(termsData: NUIObservableTermsItem) {
            ToyLog.dd("updateView:$termsData")
            with(binding) {
                termsItem = termsData
                checkBox.isChecked = termsData.checked
                // enabled and description are read with get() at bind time, so the views hold the
                // values current at that moment.
                checkBox.isEnabled = termsData.enabled.get()
                description.text = termsData.description.get()
            }
        }
    }
}
