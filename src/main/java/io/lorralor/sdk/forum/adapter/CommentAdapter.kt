/*
 * Shows forum comments in a RecyclerView by wrapping each ForumComment in a CommentItem on a
 * background coroutine, then submitting the list on the main thread. ListAdapter diffs each new
 * list against the old one with CommentDiffCallback. It matches items by object id and compares a
 * few fields. When a row is bound, the adapter looks up the comment's parent in the current list
 * and passes it, with the three callbacks, to CommentViewHolder.
 */
package io.lorralor.sdk.forum.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.forum.comment.CommentViewHolder
import io.lorralor.sharedmodule.model.ForumComment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommentAdapter(val context: Context, private val likeCallback: (Boolean, ForumComment)->Unit,
                     private val commentCallback: (ForumComment)->Unit, private val settingCallback: (ForumComment, String)->Unit)
    : ListAdapter<CommentAdapter.CommentItem, RecyclerView.ViewHolder>(CommentDiffCallback()){

    /**
     * Scans the current list from the start, so each lookup costs time linear in the list size.
     * Returns null for a null id or when no item matches, for example a reply whose parent is not
     * in the list.
     */
    private fun findItemById(id: String?): CommentItem?{
        if(null == id){
            return null
        }else{
            for (i in 0 until itemCount){
                if(getItem(i)?.id == id)
                    return getItem(i)
            }
        }
        return null
    }

    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * A null input maps to a null list, which submitList treats as clearing the adapter.
     */
    fun addDataAndSubmit(comments: MutableList<ForumComment>?) {
        scope.launch {
            val generatedList = comments?.map{ CommentItem(it)}
            withContext(Dispatchers.Main){
                submitList(generatedList)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder
            = CommentViewHolder.Factory.create(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val comment = getItem(position).getCommentEntity()
        // the parent comment, if it is in the list, is passed along for replies
        (holder as CommentViewHolder).bind(context, comment, findItemById(comment.parent?.objectId)?.getCommentEntity(),likeCallback, commentCallback, settingCallback)
    }

    class CommentDiffCallback : DiffUtil.ItemCallback<CommentItem>() {
            override fun areContentsTheSame(oldItem: CommentItem, newItem: CommentItem)
                    : Boolean {
                // replies are always treated as changed
                if(oldItem.getCommentEntity().parent != null) return false;
                // For top-level comments, a row counts as changed only when the like, pin,
                // attachments or parentId values differ.
                return (oldItem.isLiked == newItem.isLiked)
                        && (oldItem.isPinned == newItem.isPinned)
                        && (oldItem.attachments == newItem.attachments)
                        && (oldItem.parentId == newItem.parentId)
            }
            /**
             * Identity is the objectId, so an item with an unchanged id is updated in place rather
             * than removed and inserted again.
             */
            override fun areItemsTheSame(oldItem: CommentItem, newItem: CommentItem): Boolean =
                oldItem.id == newItem.id
    }

    /**
     * The id and compared fields are read from the comment once, when the item is constructed.
     */
    data class CommentItem(val comment: ForumComment){
        fun getCommentEntity(): ForumComment = comment
        val id = comment.objectId
        val isLiked = comment.isLiked
        val isPinned = comment.isPinned
        val attachments = comment.attachments
        val parentId = comment.parentId
    }
}
