/*
 * Shows a list of text rows in a RecyclerView, one header row per CharSequence. Lists given to
 * submitList are compared with diffUtil to decide which rows changed. onCreateViewHolder inflates
 * the header item layout, and onBindViewHolder passes the row's text to the holder, which logs it
 * and puts it in the description view.
 */
package com.callalin.platform.ui.auth.terms.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.databinding.NuiSimpleListHeaderItemBinding

internal class NUISimpleListHeaderAdapter : ListAdapter<CharSequence, NUISimpleListHeaderAdapter.NUISimpleHeaderViewHolder>(diffUtil) {

    override fun onBindViewHolder(holder: NUISimpleHeaderViewHolder, position: Int) {
        holder.updateView(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUISimpleHeaderViewHolder {
        val binding = NuiSimpleListHeaderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NUISimpleHeaderViewHolder(binding)
    }

    companion object {
        val diffUtil: DiffUtil.ItemCallback<CharSequence> = object : DiffUtil.ItemCallback<CharSequence>() {
            override fun areItemsTheSame(oldItem: CharSequence, newItem: CharSequence): Boolean {
                // Rows match only when they are the same object, so a new list holding equal but
                // separate strings is animated as removed and re-inserted rather than left
                // unchanged.
                return oldItem === newItem
            }

            override fun areContentsTheSame(oldItem: CharSequence, newItem: CharSequence): Boolean {
                // Only reached for the same object, so this is true unless the object compares
                // unequal to itself.
                return oldItem == newItem
            }
        }
    }

    class NUISimpleHeaderViewHolder(val binding: NuiSimpleListHeaderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun updateView(text: CharSequence) {
            ToyLog.dd("updateView:$text")
            binding.description.text = text
        }
    }
}
