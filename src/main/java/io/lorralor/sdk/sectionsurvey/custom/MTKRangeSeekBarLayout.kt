/*
 * Builds a horizontal rating scale that sits above a SeekBar and marks which step is picked.
 * bindQuestion reads the question's scale setting. It fills either a row of number labels or a row
 * of dots, one equal-width slot per step, and sizes the SeekBar to match. onMeasure records the
 * width, and onDraw uses it to pad the SeekBar container so the thumb lines up with the slot
 * centres. setProgress moves the SeekBar and restyles the slots, and setCallBack forwards SeekBar
 * changes to the caller, so bindQuestion must run before either of them.
 */
package io.lorralor.sdk.sectionsurvey.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sdk.sectionsurvey.databinding.RangeSeekBarLayoutBinding
import io.lorralor.sharedmodule.model.KmmSectionQuestion

class MTKRangeSeekBarLayout(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {


    val binding = RangeSeekBarLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // The layout draws nothing itself, but onDraw must run so the SeekBar padding gets set.
        setWillNotDraw(false)
    }

    /**
     * The number of steps that bindQuestion reads; onDraw divides the width by it.
     */
    var scale = 0
    var zeroScale = false
    var hideNumber = false


    /**
     * Either the number row or the dot row, whichever bindQuestion showed; setProgress restyles
     * its children.
     */
    var targetLayout: LinearLayout? = null
    /**
     * A single params object with weight 1, shared by every slot, so the slots split the row width
     * equally.
     */
    private val weightedParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
    private val matchParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * Rebuilds the row from scratch on each call, so binding a new question leaves no slots from
     * the last one. A scale of 0 makes no slots.
     */
    fun bindQuestion(question: KmmSectionQuestion) {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )


        // 설정이 없으면 기본 스케일은 5
        scale = question.scaleSetting()?.scaleCount() ?: 5
        // Decides whether number labels start at 0 or at 1.
        zeroScale = question.scaleSetting()?.isZeroScale() ?: false
        hideNumber = question.scaleSetting()?.isHideNumber() ?: false

        // 숫자를 표시하면 숫자 텍스트 레이아웃 사용
        if (!hideNumber) {
            binding.numberLayout.visibility = View.VISIBLE
            binding.dotLayout.visibility = View.GONE
            targetLayout = binding.numberLayout
        } else {
            // 숫자를 숨기면 점 레이아웃 사용
            binding.dotLayout.visibility = View.VISIBLE
            binding.numberLayout.visibility = View.GONE
            targetLayout = binding.dotLayout
        }

        // 기존 레이아웃의 자식 뷰 제거
        targetLayout?.removeAllViews()

        // 스케일 수만큼 항목 생성
        weightedParams.weight = 1f

        // Each slot is a LinearLayout whose first child is the dot or the label; setProgress casts
        // to exactly this shape. For example, scale 5 shows "1".."5", or "0".."4" when zeroScale
        // is set.
        repeat(scale) { index ->
            val verticalLayout = LinearLayout(context).apply {
                layoutParams = weightedParams
            }

            // 숫자를 숨기면 동그란 view 생성
            if (hideNumber) {
                verticalLayout.gravity = Gravity.CENTER

                val circleView = View(context).apply {
                    val sizeInDp = Util.dpToPx(context, 8f).toInt()
                    layoutParams = LayoutParams(
                        sizeInDp,
                        sizeInDp
                    )
                    background =
                        ContextCompat.getDrawable(context, R.drawable.bg_dot_togglable)
                    // A dot starts disabled; setProgress enables only the selected one.
                    isEnabled = false
                }
                verticalLayout.addView(circleView)
            } else {
                // 스케일 텍스트 생성
                val textView = TextView(context).apply {
                    layoutParams = matchParams
                    textAlignment = TEXT_ALIGNMENT_CENTER
                    textSize = 16f
                    text = if (zeroScale) index.toString() else (index + 1).toString()
                    setTextColor(
                        context.resources.getColor(
                            io.lorralor.sdk.common.R.color.mtk_common_base2TextColor
                        )
                    )
                }
                verticalLayout.addView(textView)

            }

            // 생성된 뷰 추가
            targetLayout?.addView(verticalLayout)
        }

        // Only the first three scale labels are used. Extra labels are ignored, and missing ones
        // leave the earlier text unchanged.
        question.scaleSetting()?.scaleLabels()?.forEachIndexed { index, label ->
            when (index) {
                0 -> binding.firstLabel.text = label
                1 -> binding.secondLabel.text = label
                2 -> binding.thirdLabel.text = label
            }
        }

        // SeekBar 설정
        binding.seekBar.max = scale - 1

        // SeekBar positions run from 0 to scale - 1, one per slot, so scale 5 gives max 4 and
        // progress i means slot i.
        binding.seekBar.progress = 0

        invalidate()
    }

    /**
     * Every progress change goes to the callback, whether it came from a drag or from setProgress,
     * because fromUser is ignored.
     */
    fun setCallBack(callback: (seekBar: SeekBar?, progress: Int) -> Unit) {
        binding.seekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                callback.invoke(seekBar, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * Holds the width picked in onMeasure, for onDraw's slot maths.
     */
    private var measuredWidth = 0
    override fun onDraw(canvas: Canvas) {
        // 한 칸 너비의 절반에서 14dp를 뺀 값을 좌우 패딩으로 사용
        if (scale > 0) {
            // With a width of 500 and scale 5, each slot is 100 wide, so each side gets 50 minus
            // the value Util.dpToPx returns for 14f. The scale > 0 check stops a division by zero.
            val targetWidth = measuredWidth / scale
            val targetHeight = Util.dpToPx(context, 14f)
            binding.seekBarContainer.setPadding(targetWidth / 2 - targetHeight.toInt(), 0, targetWidth / 2 - targetHeight.toInt(), 0)
        }
        super.onDraw(canvas)
    }



    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call measures the children first; setMeasuredDimension below then replaces
        // only this view's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        // 고정 너비 설정 (500)
        val requiredWidth = 500

        measuredWidth = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            // The width is 500 unless the parent forces it, or unless AT_MOST gives less than 500.
            MeasureSpec.AT_MOST -> minOf(requiredWidth, widthSize)
            else -> requiredWidth
        }

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // 고정 높이 (450)
        val requiredHeight = 450
        // The height follows the same rule, with 450 as the default.
        val measuredHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> minOf(requiredHeight, heightSize)
            else -> requiredHeight
        }

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * Out-of-range values select no slot, because no index matches them.
     */
    fun setProgress(value: Int) {

        binding.seekBar.progress = value

        targetLayout?.let {
            if (hideNumber) {
                val childCount = targetLayout?.childCount ?: 0
                for (i in 0 until childCount) {
                    val child = targetLayout?.getChildAt(i)
                    (child as LinearLayout).getChildAt(0).isEnabled = i == value
                }
            } else {
                val childCount = targetLayout?.childCount ?: 0
                for (i in 0 until childCount) {
                    val child = targetLayout?.getChildAt(i) as LinearLayout
                    val view = child.getChildAt(0) as TextView
                    // In number mode, the chosen label is bold and uses the primary colour; every
                    // other label goes back to normal weight and the base text colour.
                    if (i == value) {
                        view.setTypeface(null, Typeface.BOLD)
                        view.setTextColor(context.resources.getColor(io.lorralor.sdk.common.R.color.mtk_common_primaryColor))
                    }else{
                        view.setTypeface(null, Typeface.NORMAL)
                        view.setTextColor(context.resources.getColor(io.lorralor.sdk.common.R.color.mtk_common_base2TextColor))
                    }
                }
            }

        }
    }
}
