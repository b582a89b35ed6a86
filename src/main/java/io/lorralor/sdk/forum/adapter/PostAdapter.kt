/*
 * Shows forum posts in a RecyclerView. addDataAndSubmit wraps each ForumPost in a PostListItem on
 * a background coroutine, then hands the list to the ListAdapter on the main thread.
 * PostDiffCallback matches old and new items by post objectId. Each row is inflated by
 * PostViewHolder.create and filled by bind, which sets the creator, time, title, HTML body, like
 * and comment counts and an image marker, and wires two tap targets to the same callback.
 */
package io.lorralor.sdk.forum.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.binding.PostItemViewBinding

import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.forum.util.ResourceUtil
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.model.ForumPost

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("FunctionName")
class PostAdapter(
  val context: Context,
  val callback: (ForumPost) -> Unit
): ListAdapter<PostAdapter.PostListItem, RecyclerView.ViewHolder>(PostDiffCallback()) {

  /**
   * Background scope used only by addDataAndSubmit to build item lists off the main thread.
   */
  private val scope = CoroutineScope(Dispatchers.Default)

  class PostViewHolder(val binding: PostItemViewBinding): RecyclerView.ViewHolder(binding.root) {
    @SuppressLint("CutPasteId", "NewApi")
    fun bind(context: Context, post: ForumPost, callback: (ForumPost) -> Unit) {
      binding.postCreator.text = post.getCreatorName(context)

      binding.postProfile.setImageResource(post.creatorProfile.let { period ->
        ResourceUtil.getProfileImageRes(context, period)
      })
      binding.postProfile.setBackgroundColor(context.getColor(R.color.mtk_common_base3BackgroundColor))
      binding.postCreatedTime.text = ResourceUtil.formatTime(post.createdAt)
      binding.postTitle.text = post.title

      HtmlUtil.setHtmlText(binding.postDesc, post.content)
      binding.postDesc.setOnClickListener {
        onPrimaryClick(callback, post, it)
      }

      // Set Icon Colors
      val color = context.getColor(R.color.mtk_common_primaryColor)
      // SRC_ATOP tints an icon's drawn pixels with the color and keeps its shape; filter is the
      // primary color and filter2 is gray.
      val filter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
      val filter2 = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
        context.getColor(R.color.mtk_common_baseGrayColor),
        BlendModeCompat.SRC_ATOP)

      // Like
      if (!post.likes.isNullOrEmpty()) {
        binding.postLikeCount.visibility = View.VISIBLE
        binding.postLikeCount.text = "${post.likes!!.size}"
        // The activated state follows whether the post has likes: a likes list of size 3 shows "3"
        // and activates the icon, while a null or empty list shows "0" and deactivates it.
        binding.postLikeIcon.isActivated = true
      } else {
        binding.postLikeCount.text = "0"
        binding.postLikeIcon.isActivated = false
      }

      // Comment
      if (post.commentCount > 0) {
        binding.postCommentCount.visibility = View.VISIBLE
        binding.postCommentCount.text = "${post.commentCount}"
        // Uses the primary tint when the comment count is above zero and the gray tint otherwise,
        // so a count of 0 shows "0" with a gray icon.
        binding.postCommentIcon.colorFilter = filter
      } else {
        binding.postCommentIcon.colorFilter = filter2
        binding.postCommentCount.text = "0"
      }

      // Attached Image
      if (!post.images.isNullOrEmpty()) {
        binding.attachedImage.visibility = View.VISIBLE
        binding.attachedImage.colorFilter = filter
      } else {
        // GONE also removes the marker's layout space when a post has no images.
        binding.attachedImage.visibility = View.GONE
      }

      // Taps on the whole row and taps on the body text both reach the callback with the same
      // post.
      binding.container.setOnClickListener {
        onSecondaryClick(callback, post, it)
      }
    }

    companion object {
      fun create(parent: ViewGroup): PostViewHolder {
        return PostViewHolder(PostItemViewBinding.inflate(
          LayoutInflater.from(parent.context), parent, false))
      }

      /**
       * onPrimaryClick and onSecondaryClick have identical bodies: each calls Util.performHaptic
       * on the tapped view, then invokes the callback.
       */
      private fun onPrimaryClick(callback: (ForumPost) -> Unit, value: ForumPost, it: View) {
        Util.performHaptic(it)
        callback(value)
      }

      private fun onSecondaryClick(callback: (ForumPost) -> Unit, value: ForumPost, it: View) {
        Util.performHaptic(it)
        callback(value)
      }
    }
  }

  data class PostListItem(
    val post: ForumPost
  ) {
    /**
     * Derived from post.objectId; this is the identity used when diffing.
     */
    val itemId = post.objectId
  }

  class PostDiffCallback : DiffUtil.ItemCallback<PostListItem>() {
    override fun areItemsTheSame(oldItem: PostListItem, newItem: PostListItem): Boolean {
      return oldItem.itemId == newItem.itemId
    }

    override fun areContentsTheSame(oldItem: PostListItem, newItem: PostListItem): Boolean {
      // Returning false means every item whose id matches is treated as changed, so it is rebound
      // on every submit.
      return false
    }
  }

  fun addDataAndSubmit(posts: List<ForumPost>?) {
    scope.launch {
      var data: List<PostListItem>? = null
      // A null posts argument leaves data null, and submitList(null) clears the list.
      posts?.let { list -> data = list.map { PostListItem(it) } }
      withContext(Dispatchers.Main) {
        submitList(data)
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
    return PostViewHolder.create(parent)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast holds because onCreateViewHolder only creates PostViewHolder instances.
    val item = getItem(position)
    (holder as PostViewHolder).bind(context, item.post, callback)
  }
}
