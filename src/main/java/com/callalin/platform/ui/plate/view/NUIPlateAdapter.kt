/*
 * Shows recipes as list rows, each with the recipe's icon and title, and reports taps through the
 * onClick callback. ListAdapter compares each submitted list with the previous one using
 * DiffCallback. Items count as the same row when their ids match, and as unchanged when they are
 * equal. A recipe that keeps its id but changes fields is therefore rebound in place rather than
 * removed and inserted again.
 */
package com.callalin.platform.ui.plate.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.databinding.NuiBasePlateRecipeItemBinding
import com.callalin.platform.ui.plate.model.NUIRecipe

internal class NUIPlateAdapter(private val onClick: (recipe: NUIRecipe) -> Unit) :
    ListAdapter<NUIRecipe, NUIPlateAdapter.PlateViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlateViewHolder {
        return PlateViewHolder(
            NuiBasePlateRecipeItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            onClick
        )
    }

    override fun onBindViewHolder(holder: PlateViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    internal class PlateViewHolder(
        private val binding: NuiBasePlateRecipeItemBinding,
        private val onClick: (recipe: NUIRecipe) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Only bind sets this, and the click listener reads it, so a tap can work only after the
         * holder has been bound.
         */
        private lateinit var recipe: NUIRecipe

        init {
            // Attached once per holder. The lambda reads the recipe field at tap time, so a
            // recycled holder reports whichever recipe it was bound to last.
            binding.root.setOnSwallowClickListener {
                onClick(recipe)
            }
        }

        fun bind(recipe: NUIRecipe) {
            this.recipe = recipe

            binding.icon.setImageResource(recipe.icon)
            binding.title.setText(recipe.title)
        }
    }

    internal class DiffCallback : DiffUtil.ItemCallback<NUIRecipe>() {

        override fun areItemsTheSame(oldItem: NUIRecipe, newItem: NUIRecipe): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: NUIRecipe, newItem: NUIRecipe): Boolean {
            // Relies on NUIRecipe equality, so any differing field causes a rebind.
            return oldItem == newItem
        }
    }
}
