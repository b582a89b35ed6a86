/*
 * An app bar that inflates a toolbar, an image view and a linear progress indicator from a fixed
 * layout, then sets the title and navigation icon from XML attributes. The home type shows a menu
 * icon and gets no click listener; other types show a close or back icon and finish the hosting
 * Activity when tapped. The loading and progress methods may be called from any thread: each posts
 * its work to the main looper, where the companion helpers change the indicator.
 */
package io.lorralor.sdk.common.custom.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.BaseProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator

import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R

@SuppressLint("CustomViewStyleable")
class MTKNavigationBarLayout : AppBarLayout {

    var toolbar: MaterialToolbar? = null
    var imageView: ImageView? = null
    var loadingIndicator: LinearProgressIndicator? = null
    var isHomeType = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflation has to come first, since the findViewById lookups below rely on these
        // children.
        inflate(context, R.layout.mtk_navigation_appbar_layout, this)

        toolbar = findViewById(R.id.toolbar_internal)
        imageView = findViewById(R.id.toolbar_image_view)
        toolbar?.setTitleTextColor(context.getColor(R.color.mtk_common_baseTextColor))

        loadingIndicator = findViewById(R.id.loading_indicator)

        if (attrs != null) {
            val typedArray: TypedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.MTKNavigationBarLayout, 0, 0
            )
            val titleText: CharSequence? = typedArray.getText(R.styleable.MTKNavigationBarLayout_mtk_nav_title)
            // With no attribute the default of 1 picks the close icon; any other value, such as 2,
            // picks the back arrow.
            val navigationIconType = typedArray.getInt(R.styleable.MTKNavigationBarLayout_mtk_nav_icon_type, 1)
            isHomeType = typedArray.getBoolean(R.styleable.MTKNavigationBarLayout_mtk_nav_type_home, false)
            toolbar?.title = titleText

            // The home flag wins over the icon type, so home with type 1 still shows the menu
            // icon.
            if (isHomeType) {
                toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_menu_24)
            } else if (navigationIconType == 1) {
                toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_close_24)
            } else {
                toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_arrow_back_24)
            }

            toolbar?.setNavigationIconTint(context.getColor(R.color.mtk_common_base2TextColor))

            typedArray.recycle()
        }
        // When attrs is null, isHomeType stays false, so the finish listener is attached even
        // though no navigation icon was set.
        if (!isHomeType) {
            toolbar?.setNavigationOnClickListener {
                onNavigationClick(context, it)
            }
        }
    }

    companion object {
        /**
         * The view's context must be an Activity; the hard cast throws a ClassCastException
         * otherwise.
         */
        private fun onNavigationClick(context: Context, view: View) {
            Util.performHaptic(view)
            (context as Activity).finish()
        }

        private fun hideIndicatorOnMain(self: MTKNavigationBarLayout) {
            self.loadingIndicator?.visibility = GONE
            self.loadingIndicator?.hide()
        }

        private fun updateProgressOnMain(newProgress: Int, self: MTKNavigationBarLayout) {
            // A value of 0 hides the bar. Any other value, for example 40, shows a determinate bar
            // at 40 with no show animation, and the change is animated on API 24 and up.
            if (newProgress == 0) self.loadingIndicator?.visibility = GONE
            else {
                self.loadingIndicator?.visibility = VISIBLE
                self.loadingIndicator?.isIndeterminate = false
                self.loadingIndicator?.showAnimationBehavior = BaseProgressIndicator.SHOW_NONE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) self.loadingIndicator?.setProgress(newProgress,true)
                else self.loadingIndicator?.progress = newProgress
            }
        }

        private fun showIndicatorOnMain(self: MTKNavigationBarLayout) {
            self.loadingIndicator?.visibility = VISIBLE
            // Unlike a progress update, showing uses the inward animation in indeterminate style,
            // as left by the layout.
            self.loadingIndicator?.showAnimationBehavior = BaseProgressIndicator.SHOW_INWARD
            self.loadingIndicator?.show()
        }
    }

    fun hideLoading() {
        // Posting delays the change until the current main-thread work has finished, even when
        // called from the main thread, so calls run in the order they were posted.
        Handler(Looper.getMainLooper()).post { hideIndicatorOnMain(this) }
    }

    fun showLoading() {
        Handler(Looper.getMainLooper()).post { showIndicatorOnMain(this) }
    }

    fun setProgressIndicatorProgress(newProgress: Int) {
        Handler(Looper.getMainLooper()).post { updateProgressOnMain(newProgress, this@MTKNavigationBarLayout) }
    }

    fun setTitleText(titleText: String?) {
        // The safe cast means that outside an AppCompatActivity only the toolbar title changes.
        // Turning off the action bar's own title keeps it from showing twice.
        val actionBar = (context as? AppCompatActivity)?.supportActionBar
        actionBar?.setDisplayShowTitleEnabled(false)

        toolbar?.title = titleText
    }

    fun setTitleText(titleText: Int) {
        val actionBar = (context as? AppCompatActivity)?.supportActionBar
        actionBar?.setDisplayShowTitleEnabled(false)

        toolbar?.title = resources.getString(titleText)
    }

    fun setNavigationIcon(navigationIconType: String) {
        // Only the exact string "close" selects the close icon; any other string gives the back
        // arrow. The click listener set in the constructor is not changed.
        if (navigationIconType == "close") {
            toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_close_24)
        } else {
            toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_arrow_back_24)
        }
    }
}
