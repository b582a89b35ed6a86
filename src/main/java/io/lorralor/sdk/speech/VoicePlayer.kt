/*
 * Streams a raw 16-bit mono PCM file to an AudioTrack from a background thread. start() stops any
 * earlier playback, builds a track, plays it, then launches PlaybackLoop, which reads the file in
 * buffer-sized chunks and writes each one to the track. stop() interrupts that thread and, under
 * the same lock, stops and releases the track and drops the buffer, so a write and a release never
 * overlap. The callback runs on the feed thread only when the file has been read to its end.
 */
package io.lorralor.sdk.speech

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

class VoicePlayer(private val filePath: String, private val mCallback: (Unit) -> Unit) {
    private var audioTrack: AudioTrack? = null
    private var feedThread: Thread? = null
    /**
     * Sized by createAudioTrack to the chosen track's minimum buffer; null after stop().
     */
    private var buffer: ByteArray? = null
    /**
     * Guards audioTrack and buffer between stop() and the feed thread.
     */
    private val lock = Object()

    // Tries each sample rate until a track initializes; the read buffer gets the track's minimum size.
    private fun createAudioTrack(): AudioTrack? {
        for (rate in sampleRates) {
            val minSize = AudioTrack.getMinBufferSize(
                rate,
                monoChannelConfig,
                pcmEncoding
            )
            // An unsupported rate yields ERROR_BAD_VALUE, and that rate is skipped.
            if (minSize != AudioTrack.ERROR_BAD_VALUE) {
                @Suppress("DEPRECATION")
                val track = AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    rate,
                    monoChannelConfig,
                    pcmEncoding,
                    minSize,
                    streamMode
                )
                if (track.state == AudioTrack.STATE_INITIALIZED) {
                    buffer = ByteArray(minSize)
                    return track
                }
                // A track that failed to initialize is released before the next rate is tried.
                track.release()
            }
        }
        return null
    }

    fun start() {
        // Stops any previous thread and track, so a second start() never leaves two of them
        // playing.
        stop()
        audioTrack = createAudioTrack()
        // If no rate worked, this throws before any thread starts.
        audioTrack?.play() ?: throw RuntimeException("Cannot instantiate VoicePlayer")

        feedThread = Thread(PlaybackLoop())
        feedThread?.start()
    }

    fun stop() {
        // The feed thread stops at its next interrupt check; stop waits for any read in progress.
        feedThread?.interrupt()
        feedThread = null

        synchronized(lock) {
            audioTrack?.let { track ->
                track.stop()
                track.release()
                // Clearing the field lets a later stop() skip the release.
                audioTrack = null
            }
            buffer = null
        }
    }

    private inner class PlaybackLoop: Runnable {
        override fun run() {
            var file: File? = null
            var stream: FileInputStream? = null
            try {
                file = File(filePath)
                val fis = FileInputStream(file)
                stream = fis
                var n = 0
                // n starts at 0 so the loop is entered. The loop ends when read returns -1 at end
                // of file, and a 0-byte read writes nothing.
                while (n >= 0) {
                    synchronized(lock) {
                        // The interrupt flag is checked once per read, under the lock. The stream
                        // is also closed when the thread ends.
                        if (Thread.currentThread().isInterrupted) {
                            fis.close()
                            return
                        }

                        n = fis.read(buffer)
                        if (n > 0) {
                            // This write happens inside the lock, so stop() cannot release the
                            // track while a chunk is being written.
                            audioTrack!!.write(buffer!!, 0, n)
                        }
                    }
                }
                // This is reached only after end of file, so an interrupted or failed read never
                // calls it.
                mCallback(Unit)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Runs whether the loop finished, returned early or threw.
                stream?.close()
            }
        }
    }

    companion object {
        private const val monoChannelConfig = AudioFormat.CHANNEL_OUT_MONO
        private const val streamMode = AudioTrack.MODE_STREAM
        private val sampleRates =
            intArrayOf(16000, 11025, 22050, 44100)
        private const val pcmEncoding = AudioFormat.ENCODING_PCM_16BIT
    }
}
