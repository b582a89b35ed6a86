package com.callalin.platform.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerItemBinding

/**
 * NUISimpleRecyclerItem
 * 간단하게 RecyclerView의 Item을 만들기 위한 도구 클래스입니다.
 *
 * @param itemView 리사이클러뷰 아이템의 View 입니다.
 */
abstract class NUISimpleRecyclerItem<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Binds in the constructor, so itemView must come from the NuiSimpleRecyclerItem layout, or
     * construction fails.
     */
    val binding: NuiSimpleRecyclerItemBinding =
        NuiSimpleRecyclerItemBinding.bind(itemView)
    abstract fun bind(item: T)
}
