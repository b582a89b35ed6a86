/*
 * Plays a video from the "uriString" intent extra in a VideoView with a MediaController. A
 * progress indicator stays visible until the first video frame renders. The close button is shown
 * only while the controller is attached to the window, through this activity's attach-state
 * callbacks. Both the close button and back navigation stop playback before finishing.
 */
package io.lorralor.sdk.common.util

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import androidx.appcompat.app.AppCompatActivity
import app.binding.MtkVideoPlayerViewBinding

class MTKVideoPlayerActivity : AppCompatActivity(), View.OnAttachStateChangeListener {
    lateinit var binding: MtkVideoPlayerViewBinding

    /**
     * Stops playback and hides the view before finishing, so the video is halted while the
     * activity closes; close button clicks are routed here too.
     */
    override fun onBackPressed() {
        binding.videoView.stopPlayback()
        binding.videoView.clearFocus()
        binding.videoView.visibility = View.GONE
        finish()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MtkVideoPlayerViewBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Show loading indicator
        binding.videoPlayerProgressCircular.visibility = View.VISIBLE

        // Get video URI from intent
        val uriString = intent.getStringExtra("uriString")

        // Set up media controller
        val mediaController = MediaController(this)
        mediaController.setAnchorView(binding.videoView)

        // Set up video player
        val videoUri = Uri.parse(uriString)
        binding.videoView.setMediaController(mediaController)
        binding.videoView.setVideoURI(videoUri)
        binding.videoView.requestFocus()
        binding.videoView.start()

        // Hide loading indicator once video rendering starts
        binding.videoView.setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                binding.videoPlayerProgressCircular.visibility = View.GONE
            }
            // Returning false marks the info event as not handled by this listener.
            false
        }

        // Registering this activity as the listener drives onViewAttachedToWindow and
        // onViewDetachedFromWindow below, which show and hide the close button.
        mediaController.addOnAttachStateChangeListener(this)
        binding.closeButton.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        // Controller becomes visible
        binding.closeButton.visibility = View.VISIBLE
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Controller is hidden
        binding.closeButton.visibility = View.GONE
    }
}
