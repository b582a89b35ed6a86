/*
 * Gives a LinearLayout a rounded GradientDrawable background, optionally wrapped in a ripple, and
 * an optional centred spinner that can stand in for its children while loading. The init block
 * reads the XML attributes into the public fields and then calls applyStyle, and the two update
 * methods change one field and call applyStyle again. startLoading and stopLoading post to the
 * main looper and swap which children are visible, and both do nothing unless hasLoading is set.
 * When the view is built without attrs, applyStyle is never called, so no background or spinner
 * exists until an update method runs.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R

open class MTKRoundCornerLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var hasRipple = false
    var hasLoading = false
    var onlyTopRound = false
    var progressBar: ProgressBar? = null
    var borderWidth: Float = 0f
    /**
     * Stays null only when there are no attrs, because the init block always stores a colour here.
     */
    var borderColor: Int? = null
    var backgroundColor: Int? = null
    var cornerR: Float = 0f
    
    init {
        if(attrs != null) {
            val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MTKRoundCornerLayout, 0, 0)
            hasRipple = styledAttributes.getBoolean(R.styleable.MTKRoundCornerLayout_mtk_add_ripple, false)
            hasLoading = styledAttributes.getBoolean(R.styleable.MTKRoundCornerLayout_mtk_add_loading, false)
            onlyTopRound = styledAttributes.getBoolean(R.styleable.MTKRoundCornerLayout_mtk_only_top_round, false)
            backgroundColor = styledAttributes.getColor(R.styleable.MTKRoundCornerLayout_mtk_background_color, context.getColor(R.color.mtk_common_primaryColor))
            borderWidth = styledAttributes.getFloat(R.styleable.MTKRoundCornerLayout_mtk_border_width, 0f)
            borderColor = styledAttributes.getColor(R.styleable.MTKRoundCornerLayout_mtk_border_color, context.getColor(R.color.mtk_common_transparent))
            // The radius attribute is read as a resource id, so it must point at a dimension
            // resource; corner3 is used when it is missing.
            cornerR = resources.getDimension(styledAttributes.getResourceId(R.styleable.MTKRoundCornerLayout_mtk_corner_radius, R.dimen.corner3))
            styledAttributes.recycle()
            // borderColor was assigned just above, so the non-null assertion cannot fail here.
            applyStyle(borderColor!!, borderWidth)
        }
    }

    /**
     * Every child, including the spinner, is made visible first, so the spinner must be hidden
     * again afterwards.
     */
    private fun showContent(layout: MTKRoundCornerLayout) {
        for(i in 0 until layout.childCount) {
            layout.getChildAt(i).visibility = VISIBLE
        }
        layout.isEnabled = true
        layout.progressBar?.visibility = GONE
    }

    /**
     * Hides every child, including the spinner, then shows only the spinner and disables the
     * layout so it ignores clicks while loading.
     */
    private fun showLoading(layout: MTKRoundCornerLayout) {
        for(i in 0 until layout.childCount) {
            layout.getChildAt(i).visibility = GONE
        }
        layout.isEnabled = false
        layout.progressBar?.visibility = VISIBLE
    }

    /**
     * Builds a new drawable on each call, so any change to a field only shows up after this runs
     * again.
     */
    private fun applyStyle(borderColor: Int, borderWidth: Float) {
        val rippleColor = context.getColor(R.color.mtk_common_baseGrayColor)
        val background = GradientDrawable()
        // The stroke width is truncated to whole pixels, so 1.7f draws a 1-pixel border.
        background.setStroke(borderWidth.toInt(), borderColor)
        backgroundColor?.let{
            background.setColor(it)
        }
        if(onlyTopRound) {
            // cornerRadii holds x,y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the top two corners are rounded here.
            background.cornerRadii = floatArrayOf(cornerR, cornerR, cornerR, cornerR, 0f, 0f, 0f, 0f)
        }else{
            background.cornerRadius = cornerR
        }
        if(hasRipple) {
            this.background = RippleDrawable(ColorStateList.valueOf(rippleColor), background, null)
            isHapticFeedbackEnabled = true
        }else{
            this.background = background
        }
        if(hasLoading) {
            // The spinner is created and added once; later calls only re-tint it and reset its
            // size, so repeated updates do not add duplicate spinners.
            val isNew = progressBar == null
            if(isNew) progressBar = ProgressBar(context)
            val wh = Util.dpToPx(context, 24f).toInt()
            val layoutParams = LinearLayout.LayoutParams(wh, wh)
            layoutParams.gravity = Gravity.CENTER
            // The spinner uses the light text colour on the primary background and the base text
            // colour on any other background.
            if(backgroundColor == context.getColor(R.color.mtk_common_primaryColor))
                progressBar?.indeterminateTintList = ColorStateList.valueOf(context.getColor(R.color.mtk_common_lightTextColor))
            else
                progressBar?.indeterminateTintList = ColorStateList.valueOf(context.getColor(R.color.mtk_common_baseTextColor))
            progressBar?.layoutParams = layoutParams
            if(isNew) {
                progressBar?.visibility = GONE
                addView(progressBar)
            }
        }
    }

    fun updateBackgroundColor(color: Int) {
        backgroundColor = color
        // Falls back to transparent when borderColor is null, which happens when the view had no
        // attrs.
        applyStyle(borderColor ?: context.getColor(R.color.mtk_common_transparent), borderWidth)
    }

    fun updateBorderColor(color: Int) {
        borderColor = color
        applyStyle(color, borderWidth)
    }

    fun stopLoading() {
        if(!hasLoading) return
        Handler(Looper.getMainLooper()).post {
            // Runs on the main thread when the post is handled; it skips the work if the spinner
            // is already hidden.
            if(progressBar?.visibility == View.GONE) return@post
            showContent(this)
        }
    }

    fun startLoading() {
        if(!hasLoading) return
        // This check runs at once on the caller's thread, while showLoading only runs later from
        // the posted message.
        if(progressBar?.visibility == View.VISIBLE) return
        Handler(Looper.getMainLooper()).post {
            showLoading(this)
        }
    }
}
