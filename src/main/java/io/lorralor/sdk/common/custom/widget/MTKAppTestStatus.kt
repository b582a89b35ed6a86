/*
 * Shows the state of a test: a line giving the current day and its time window, counted from a
 * start time, and four status rows. set fills everything in one call. isDaily decides which of the
 * today and total rows gets the caller's color (the other gets the primary color) and which title
 * the required row shows.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.binding.MtkAppTestStatusBinding
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class MTKAppTestStatus @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = MtkAppTestStatusBinding.inflate(LayoutInflater.from(context), this, true)

    private fun formatPeriod(startTime: Long) : String {
        val dateFormat: DateFormat = SimpleDateFormat(Util.localizeDatePattern("MMM dd hh:mm a"))
        // Integer division already floors the elapsed milliseconds to whole days, so rint only
        // converts; e.g. 50 hours after startTime gives 2, shown as day 3.
        val days: Double = Math.rint(((Date().time - startTime) / 1000 / 24 / 60 / 60).toDouble())
        // Days are counted from startTime, not from midnight: for a 10:00 start, day 3 runs from
        // 10:00 two days later to 09:59 the next day.
        val dayStart: Date = Date(days.toLong() * 1000 * 24 * 60 * 60 + startTime) // start of the current day
        val dayEnd: Date = Date(startTime + (days.toLong() + 1) * 1000 * 24 * 60 * 60 - 60000) // one minute before the next day starts
        return context.getString(
            R.string.android_project_period_day_from_time_to_time,
            (days + 1).toInt(),
            dateFormat.format(dayStart),
            dateFormat.format(dayEnd)
        )
    }

    private fun getTitleRes(isDaily: Boolean): Int = when (isDaily) {
        true -> R.string.common_text_required_playtime_daily
        else -> R.string.common_text_required_playtime_total
    }

    /**
     * In daily mode the today row takes the caller's color; otherwise it falls back to the primary
     * color.
     */
    private fun chooseTodayColor(color: Int, isDaily: Boolean): Int = when(isDaily) {
        true -> color
        else -> ContextCompat.getColor(context, R.color.mtk_common_primaryColor)
    }

    /**
     * Mirror of chooseTodayColor: the total row takes the caller's color only when not daily.
     */
    private fun chooseTotalColor(color: Int, isDaily: Boolean): Int = when(isDaily) {
        true -> ContextCompat.getColor(context, R.color.mtk_common_primaryColor)
        else -> color
    }

    /**
     * The desc row always uses the caller's color; the required row changes only its title and
     * detail, never its color.
     */
    fun set(
        startTime: Long,
        color: Int,
        desc: String,
        today: String,
        total: String,
        required: String,
        isDaily: Boolean
    ) {
        binding.periodText.text = formatPeriod(startTime)
        binding.descItem.run {
            detail = desc
            detailColor = color
        }
        binding.todayItem.run {
            detail = today
            detailColor = chooseTodayColor(color, isDaily)
        }
        binding.totalItem.run {
            detail = total
            detailColor = chooseTotalColor(color, isDaily)
        }
        binding.requiredItem.run {
            title = this.context.getString(getTitleRes(isDaily))
            detail = required
        }
    }
}
