package io.lorralor.sdk.rtc.util

import io.lorralor.sdk.rtc.MediaSettings
import java.util.Timer
import kotlin.concurrent.timerTask

/**
 * Scheduled restart timer for media recordings.
 *
 * Behavior:
 * - Stores one Timer per MediaSettings instance.
 * - Starts a countdown of [TIMEOUT_MS]. When it fires, the `restartRecording` block is invoked.
 * - Starting again with the same MediaSettings cancels the previous timer first.
 *
 * Concurrency/Lifecycle:
 * - The block runs on the Timer's background thread. If it must run on the main thread,
 *   dispatch to the main looper inside the block.
 * - Callers may explicitly `cancel()` a specific timer to avoid leaks.
 */
object MTKRecordingTimer {

  /**
   * Keyed by MediaSettings equality, which decides which timer a later start or cancel replaces.
   */
  private val timers: MutableMap<MediaSettings, Timer> = mutableMapOf()
  /**
   * 1000 × 60 × 60 × 2 = 7,200,000 ms, which is two hours.
   */
  private const val TIMEOUT_MS = (1000L * 60L * 60L * 2L)

  private fun startTimer(restartRecording: () -> Unit): Timer {
    // Each start creates a new Timer with its own background thread. cancel() stops that thread.
    val timer = Timer()
    val task = timerTask { restartRecording() }
    timer.schedule(task, TIMEOUT_MS)
    return timer
  }

  /**
   * Schedules a recording restart once [TIMEOUT_MS] has passed.
   *
   * @param publisher MediaSettings that identify the recording session/timer to manage.
   * @param restartRecording Lambda executed when the timer fires.
   *
   * Note:
   *   The block is executed on the timer's background thread.
   */
  @JvmStatic
  fun start(publisher: MediaSettings, restartRecording: () -> Unit) {
    // Cancelling first keeps at most one pending restart per MediaSettings.
    cancel(publisher)
    timers[publisher] = startTimer(restartRecording)
  }

  /**
   * Cancels the timer for the given [publisher] if one exists.
   * Safe to call multiple times (idempotent).
   */
  @JvmStatic
  fun cancel(publisher: MediaSettings) {
    timers[publisher]?.cancel()
    timers.remove(publisher)
  }
}
