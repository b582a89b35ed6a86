/*
 * Image view that rounds its corners in two ways: it clips its outline, and it clips the canvas to
 * a rounded path before drawing. The radius comes from the cornerRadius style attribute, defaults
 * to 0 (square corners), and can be changed later through the property.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import io.lorralor.sharedmodule.R

class RoundedImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    /**
     * The outline provider reads cornerRadius only when the outline is computed, so installing it
     * before the property is initialised is harmless.
     */
    init {
        setupOutline()
    }

    var cornerRadius: Float = context.theme.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, 0, 0).run {
        val radius = getDimension(R.styleable.RoundedImageView_cornerRadius, 0f)
        recycle()
        radius
    }
        set(value) {
            // Setting the same radius again does not replace the outline provider.
            if (field == value) return
            field = value
            setupOutline()
        }

    private val clipPath = Path()
    private val clipBounds = RectF()

    private fun setupOutline() {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0, 0, view!!.width, view!!.height, cornerRadius)
            }
        }

        clipToOutline = true
    }

    override fun onDraw(canvas: Canvas) {
        // Clip the drawn image to the rounded bounds of the view
        this.clipPath.reset()

        // The path is rebuilt on every draw from the current size and radius. For example, a
        // 200x100 view with radius 16 draws inside a 200x100 rectangle with 16-pixel corners.
        clipBounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.addRoundRect(clipBounds, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.clipPath(clipPath)

        super.onDraw(canvas)
    }
}
