/*
 * A round-corner layout that shows a numbered bullet, made of an inflated background container and
 * a text label. setBullet makes the root a square, recolors the container and sets the label text
 * in a single call.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import app.binding.MtkRoundBulletBinding

class MTKRoundBullet: MTKRoundCornerLayout {

    val binding = MtkRoundBulletBinding.inflate(LayoutInflater.from(context), this, true)

    var bg: MTKRoundCornerLayout = binding.mainContainer
    var textView: TextView = binding.numLabel

    @Suppress("UNUSED_PARAMETER")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setBullet(layoutWidth: Int, fillColor: Int, numText: String) {
        setWidth(layoutWidth)
        bg.updateBackgroundColor(fillColor)
        textView.text = numText
    }

    fun setWidth(layoutWidth: Int) {
        val lp = binding.root.layoutParams
        // Width and height both take the same value, so setWidth(48) gives a 48 by 48 pixel box,
        // which the rounded corners can draw as a circle.
        lp.width = layoutWidth
        lp.height = layoutWidth
        binding.root.layoutParams = lp
    }
}
