/*
 * Common base for the community home list's view holders, each sharing the context and home view
 * model.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

sealed class NUIHomeType4ViewHolder(
    protected val context: Context,
    protected val viewModel: NUICommunityHomeType4ViewModel,
    view: View
) : RecyclerView.ViewHolder(view) {

}
