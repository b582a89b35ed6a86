/*
 * Base DialogFragment whose dialog routes the Back key to an overridable onBackPressed, which by
 * default dismisses allowing state loss. The theme is passed under KEY_THEME in the arguments set
 * by newInstance and copied into the state bundle before super.onCreate. Showing commits the add
 * transaction allowing state loss and is skipped for finishing activities.
 */
package com.callalin.platform.ui.common

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import com.callalin.core_ktx.core.log.ToyLog

/**
 * 각 UI 별 DialogFragment 베이스 클래스로 BackPressed 처리를 위해 만들어짐.
 * 사용시 onBackPressed 를 override하면 Back키 사용시 해당 메서드를 호출
 */
open class NUIDialogFragment : DialogFragment() {

    val supportLayoutInflater: LayoutInflater
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutInflater!!
        } else activity.layoutInflater!!

    open val isLandscape: Boolean
        get() = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    open fun onBackPressed() {
        ToyLog.dd("${javaClass.simpleName} is dismiss")
        dismissAllowingStateLoss()
    }

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        // DialogFragment.onCreate reads the theme from the saved state under this same key, so
        // copying the argument here makes the theme given to newInstance take effect; a missing
        // theme argument gives 0.
        val arg = savedInstanceState ?: Bundle()
        arg.putInt(KEY_THEME, arguments.getInt(KEY_THEME, 0))
        super.onCreate(arg)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        // theme is the value super.onCreate took from the bundle built in onCreate.
        return object : Dialog(activity, theme) {
            override fun onBackPressed() {
                this@NUIDialogFragment.onBackPressed()
            }
        }
    }

    /**
     * commitAllowingStateLoss avoids the exception commit throws after state is saved; any
     * IllegalStateException still thrown is printed and the dialog is not added.
     */
    override fun show(manager: FragmentManager, tag: String) {
        try {
            val fragmentTransaction = manager.beginTransaction()
            fragmentTransaction.add(this, tag)
            fragmentTransaction.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun showDialog(activity: Activity, tag: String) {
        if (!activity.isFinishing) {
            show(activity.fragmentManager, tag)
        }
    }

    companion object {
        const val KEY_THEME = "android:theme"

        fun newInstance(theme: Int): NUIDialogFragment {
            val dialog = NUIDialogFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_THEME, theme)
            dialog.arguments = bundle
            return dialog
        }
    }
}
