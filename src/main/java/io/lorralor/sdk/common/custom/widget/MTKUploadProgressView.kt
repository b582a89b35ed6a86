package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.MtkUploadProgressViewBinding
import io.lorralor.sdk.common.util.Util

/**
 * Inflates an upload progress layout and shows the progress as a whole-number percentage in its
 * text view, updating it on the main thread.
 */
class MTKUploadProgressView(context: Context) : ConstraintLayout(context, null) {
    val binding: MtkUploadProgressViewBinding
    init {
        binding = MtkUploadProgressViewBinding.inflate(LayoutInflater.from(context), this, true)
        this.tag = 111234
    }

    fun setUploadProgress(progress: Long, total: Long) {
        Util.runOnMainThread {
            // The value is truncated, so 512 of 2048 shows "25%". A total of 0 gives NaN or
            // infinity, which toInt turns into 0 or Int.MAX_VALUE.
            val progressPercentage = (progress.toFloat() / total.toFloat() * 100).toInt()
            binding.progressTextView.text = "${progressPercentage}%"
        }
    }
}
