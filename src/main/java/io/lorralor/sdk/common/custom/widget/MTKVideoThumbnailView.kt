package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.MtkVideoThumbnailViewBinding
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.MTKVideoPlayerActivity
import io.lorralor.sdk.common.util.Util
import java.util.regex.Pattern

/**
 * Shows a preview for a video URL and opens the video when the play button is tapped. YouTube
 * links load a still image from YouTube's image host. Other URLs are prepared in a VideoView, and
 * the click is wired only once preparation finishes. The isYoutube flag, set by setVideoUrl,
 * decides whether a tap opens the link through ACTION_VIEW or starts MTKVideoPlayerActivity with
 * the URL under "uriString". showThumbnail skips preparation when a thumbnail is already known.
 */
class MTKVideoThumbnailView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    val binding: MtkVideoThumbnailViewBinding
    /**
     * Only setVideoUrl writes this, so after showThumbnail a tap still follows whatever the last
     * setVideoUrl call chose.
     */
    private var isYoutube = false
    private val imageLoader = ImageLoader.create(context)

    init {
        binding = MtkVideoThumbnailViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun loadThumbnail(videoUrl: String) {
        imageLoader.load(videoUrl, binding.videoThumbnailView)
    }

    /**
     * The seek to 100 ms brings up a frame to serve as the preview, and tapping is enabled only
     * now that the video is ready.
     */
    private fun onPrepared(thumbnailView: MTKVideoThumbnailView, videoUrl: String, mp: MediaPlayer) {
        thumbnailView.binding.videoPlayButton.visibility = VISIBLE
        thumbnailView.binding.videoThumbnailProgressCircular.visibility = GONE
        mp.seekTo(100)
        thumbnailView.setInteractions(videoUrl)
    }

    private fun onThumbnailClick(thumbnailView: MTKVideoThumbnailView, videoURI: Uri, videoUrl: String, view: View) {
        Util.performHaptic(view)
        if(thumbnailView.isYoutube) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = videoURI
            thumbnailView.context.startActivity(intent)
        }else{
            val intent = Intent(thumbnailView.context, MTKVideoPlayerActivity::class.java)
            intent.putExtra("uriString", videoUrl)
            thumbnailView.context.startActivity(intent)
        }
    }

    /**
     * A null URL leaves any earlier click listener in place.
     */
    private fun setInteractions(videoUrl: String?) {
        if(videoUrl == null) return
        val videoURI = Uri.parse(videoUrl)
        binding.videoPlayButton.setOnClickListener {
            onThumbnailClick(this, videoURI, videoUrl, it)
        }
    }

    fun setVideoUrl(videoUrl: String?) {
        if(videoUrl == null) return
        this.visibility = VISIBLE
        binding.videoPlayButton.visibility = INVISIBLE
        binding.videoThumbnailProgressCircular.visibility = VISIBLE
        binding.videoThumbnailProgressCircular.show()
        // This is a plain substring test, so any URL containing either text takes the YouTube
        // path, even if the pattern below finds no id.
        if(videoUrl.contains("youtube.com") || videoUrl.contains("youtu.be")) {
            binding.videoThumbnailProgressCircular.hide()
            isYoutube = true
            binding.videoThumbnailVideoView.visibility = GONE
            binding.videoThumbnailView.visibility = VISIBLE
            // Extract the video id from a YouTube URL to build its thumbnail address
            val pattern = Pattern.compile("https?://(?:www\\.)?youtu(?:\\.be/|be\\.com/(?:watch\\?v=|v/|embed/|user/(?:[\\w#]+/)+))([^&#?\\n]+)")
            val matcher = pattern.matcher(videoUrl)
            if(matcher.find()) {
                val videoId = matcher.group(1)
                if(videoId != null && videoId.isNotBlank()) loadThumbnail("https://img.youtube.com/vi/$videoId/mqdefault.jpg")
            }
            // The play button is shown even when no id was found and no image was loaded.
            binding.videoPlayButton.visibility = VISIBLE
            setInteractions(videoUrl)
        }else {
            isYoutube = false
            binding.videoThumbnailVideoView.visibility = VISIBLE
            binding.videoThumbnailView.visibility = GONE
            binding.videoThumbnailVideoView.setVideoURI(Uri.parse(videoUrl))
            // Preparation is asynchronous, so until this listener fires the spinner stays visible
            // and the play button stays invisible.
            binding.videoThumbnailVideoView.setOnPreparedListener { mp ->
                onPrepared(this, videoUrl, mp)
            }
        }
    }

    /**
     * If thumbnail is null, the image view is shown with nothing new loaded into it.
     */
    fun showThumbnail(thumbnail: String?, videoUrl: String?) {
        this.visibility = VISIBLE
        binding.videoThumbnailProgressCircular.hide()
        binding.videoThumbnailProgressCircular.visibility = GONE
        binding.videoPlayButton.visibility = VISIBLE
        binding.videoThumbnailView.visibility = VISIBLE
        thumbnail?.let {
            loadThumbnail(it)
        }
        setInteractions(videoUrl)
    }
}
