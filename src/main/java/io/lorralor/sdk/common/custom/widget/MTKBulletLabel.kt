/*
 * Inflates a bullet-label layout into this LinearLayout and keeps its text view, so setLabel only
 * changes that text; label stays null if the layout lacks the id.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import io.lorralor.sharedmodule.R

class MTKBulletLabel(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var label: TextView? = null

    init {
        View.inflate(context, R.layout.mtk_bullet_label, this)
        label = findViewById(R.id.lorralor_patch_label)
    }

    fun setLabel(s: String?) {
        label?.text = s
    }
}
