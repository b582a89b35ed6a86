package com.callalin.platform.ui.community

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView
import com.callalin.platform.ui.community.models.NUICommunityThread

/**
 * A titled list of threads; a click on a row gives its thread to the listener.
 */
class NUICommunityThreadListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), NUICommunityContentView {

    private val titleView = TextView(context)
    private val recyclerView = RecyclerView(context)
    private var threads: List<NUICommunityThread> = emptyList()
    private var threadListener: ((NUICommunityThread) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(titleView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = threads.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(TextView(parent.context)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val thread = threads[position]
                (holder.itemView as TextView).text = thread.title
                holder.itemView.setOnClickListener { threadListener?.invoke(thread) }
            }
        }
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setThreads(threads: List<NUICommunityThread>?) {
        this.threads = threads ?: emptyList()
        recyclerView.adapter?.notifyDataSetChanged()
    }

    fun setThreadListener(listener: ((NUICommunityThread) -> Unit)?) {
        threadListener = listener
    }

    override fun setScreenOrientation(orientation: Int) {}
}
