package io.lorralor.sdk.forum.comment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.forum.util.ResourceUtil
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.model.ForumComment

/**
 * One comment row of a post: the author's emoji and name, the text, a like toggle, a reply action
 * and, on the user's own comment, an edit/delete menu.
 */
class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val profile: ImageView = view.findViewById<ImageView>(R.id.comment_profile)!!
    private val creator: TextView = view.findViewById<TextView>(R.id.comment_creator)!!
    private val createdTime: TextView = view.findViewById<TextView>(R.id.comment_created_time)!!
    private val setting: ImageView = view.findViewById<ImageView>(R.id.comment_setting)!!
    private val replyTo: TextView = view.findViewById<TextView>(R.id.comment_reply_to)!!
    private val text: TextView = view.findViewById<TextView>(R.id.comment_text)!!
    private val likeIcon: ImageView = view.findViewById<ImageView>(R.id.comment_like_icon)!!
    private val reply: TextView = view.findViewById<TextView>(R.id.comment_reply)!!

    companion object Factory {
        fun create(parent: ViewGroup): CommentViewHolder =
            CommentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lorralor_forum_comment_item, parent, false))
    }

    fun bind(context: Context, comment: ForumComment, parent: ForumComment?,
             likeCallback: (Boolean, ForumComment) -> Unit, commentCallback: (ForumComment) -> Unit,
             settingCallback: (ForumComment, String) -> Unit) {
        profile.setImageResource(ResourceUtil.getProfileImageRes(context, comment.profileType()))
        creator.text = comment.displayName(context)
        createdTime.text = ResourceUtil.formatTime(comment.createdAt)
        HtmlUtil.setHtmlText(text, comment.descriptionHtml(context))
        replyTo.visibility = if (parent != null) View.VISIBLE else View.GONE
        replyTo.text = parent?.let { "@" + it.displayName(context) }

        likeIcon.isActivated = comment.isLiked
        likeIcon.setImageResource(if (comment.isLiked) android.R.drawable.star_on else android.R.drawable.star_off)
        likeIcon.setOnClickListener {
            Util.performHaptic(it)
            likeCallback(!comment.isLiked, comment)
        }
        reply.setOnClickListener {
            Util.performHaptic(it)
            commentCallback(comment)
        }

        val own = comment.creator?.objectId != null && comment.creator.objectId == KmmIdentityManager.currentUser?.objectId
        setting.visibility = if (own) View.VISIBLE else View.GONE
        setting.setOnClickListener { anchor ->
            PopupMenu(context, anchor).apply {
                inflate(R.menu.forum_post_edit)
                setOnMenuItemClickListener { item ->
                    settingCallback(comment, if (item.itemId == R.id.action_edit) "edit" else "delete")
                    true
                }
            }.show()
        }
    }
}
