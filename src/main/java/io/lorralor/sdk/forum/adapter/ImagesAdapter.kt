/*
 * Shows a list of attached media in a RecyclerView, using a video thumbnail view for video
 * attachments and an image view for image attachments. New lists arrive through addDataAndSubmit,
 * are diffed by ImageDiffCallback, and each row is filled by ImageViewHolder.bind. The optional
 * click callback decides the row's touch behaviour: with a callback the remove button reports the
 * item, and without one the button is hidden and tapping the image opens it.
 */
package io.lorralor.sdk.forum.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.PostImagesViewBinding
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.forum.adapter.ImagesAdapter.Companion.MediaItem
import io.lorralor.sharedmodule.model.AttachedMedia
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImagesAdapter(
    private val context: Context, private val onItemClick: ((MediaItem) -> Unit)?
) : ListAdapter<ImagesAdapter.Companion.MediaItem, RecyclerView.ViewHolder>(ImageDiffCallback()) {

    companion object {
        /**
         * Equality, and so the adapter's content diff, covers all five constructor fields,
         * including the private attachedMedia.
         */
        data class MediaItem(
            val imageUrl: String? = null, val imageBitmap: Bitmap? = null, val remoteImageUrl: String? = null,
            val parseId: String? = null, private val attachedMedia: AttachedMedia? = null
        ) {
            /**
             * Read-only access to attachedMedia, which bind uses to choose between the video and
             * image layouts.
             */
            fun getMedia(): AttachedMedia? {
                return this.attachedMedia
            }

            override fun toString(): String {
                return "RawImageDic(url=" + imageUrl + ", bitmap=" + imageBitmap + ", remoteUrl=" + remoteImageUrl +
                        ", parseObjectId=" + parseId + ", attachedMedia=" + attachedMedia + ")"
            }
        }
    }

    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Starts on a background dispatcher but hops to Main before submitList, so the list is always
     * handed over on the main thread. A null list clears the adapter.
     */
    fun addDataAndSubmit(images: List<MediaItem>?) {
        scope.launch {
            withContext(Dispatchers.Main) {
                submitList(images)
            }
        }
    }

    class ImageViewHolder(val binding: PostImagesViewBinding) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(parent: ViewGroup): ImageViewHolder {
                return PostImagesViewBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
                    ImageViewHolder(it)
                }
            }
            private fun invokeClick(function: ((MediaItem) -> Unit), media: MediaItem, view: View) {
                function.invoke(media)
            }
            private fun openMedia(context: Context, media: MediaItem, view: View) {
                Util.performHaptic(view)
                // The remote url wins when both are set, so an item with remoteImageUrl "r" and
                // imageUrl "l" opens "r".
                val link = media.remoteImageUrl ?: media.imageUrl
                Util.openImage(context, link)
            }
        }

        fun bind(context: Context, media: MediaItem, function: ((MediaItem) -> Unit)?) {
            // Only the types "video" and "image" set visibility and content, so any other type or
            // a null media leaves the views as they are.
            if (media.getMedia()?.type == "video") {
                binding.postThumbnail.visibility = View.VISIBLE
                binding.postImage.visibility = View.GONE
                // When a thumbnail exists, it is shown with the video url passed alongside it.
                // Otherwise the video url alone is set, and nothing is set if that is also null.
                if (media.getMedia()?.thumbUrl != null) {
                    val thumbUrl = KmmCommonUtil.normalizeUrl(media.getMedia()?.thumbUrl!!)
                    val mediaUrl = KmmCommonUtil.normalizeUrl(media.getMedia()?.url)
                    binding.postThumbnail.showThumbnail(thumbUrl, mediaUrl)
                } else {
                    if (media.getMedia()?.url != null) {
                        val url = KmmCommonUtil.normalizeUrl(media.getMedia()?.url!!)
                        binding.postThumbnail.setVideoUrl(url)
                    }
                }
            } else if (media.getMedia()?.type == "image") {
                binding.postThumbnail.visibility = View.GONE
                binding.postImage.visibility = View.VISIBLE
                // The remote url takes priority over a local bitmap. The local imageUrl is never
                // used for display here.
                if (media.remoteImageUrl != null) {
                    val url = KmmCommonUtil.normalizeUrl(media.remoteImageUrl!!)
                    binding.postImage.let {
                        ImageLoader.create(context).load(url, it)
                    }
                } else if (media.imageBitmap != null) {
                    binding.postImage.setImageBitmap(media.imageBitmap)
                }
            }

            // The image click listener is only attached when there is no callback, so with a
            // callback, taps on the image do nothing here.
            if (function != null) {
                binding.removeImage.setOnClickListener {
                    invokeClick(function, media, it)
                }
            } else {
                binding.removeImage.visibility = View.GONE
                binding.postImage.setOnClickListener {
                    openMedia(context, media, it)
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder.create(parent)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ImageViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ImageViewHolder).bind(context, getItem(position), onItemClick)
    }

    /**
     * Items match by local url, or by remote url when the local url is null. Contents compare every
     * field, so a change to the bitmap, remote url or media is rebound.
     */
    class ImageDiffCallback : DiffUtil.ItemCallback<MediaItem>() {

        override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
            // For example, two items with imageUrl "a" match whatever their remote urls. Two with
            // null imageUrl match only if their remote urls are equal, and that includes both
            // being null.
            return oldItem.imageUrl == newItem.imageUrl &&
                    (oldItem.imageUrl != null || oldItem.remoteImageUrl == newItem.remoteImageUrl)
        }

        override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
            return oldItem == newItem
        }

    }

}
