/*
 * Base dialog fragment that builds no dialog when restored from saved state or when its activity
 * is finishing or gone. In those cases onCreateDialog returns null and turns off showsDialog;
 * onCreateView and onActivityCreated then see the missing dialog, returning no view and
 * dismissing, so a subclass's createView and activityCreated run only with a live dialog.
 * Dismissal goes through an optional delegate and otherwise allows state loss.
 */
package com.callalin.platform.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIDialogFragment
import com.callalin.platform.ui.interfaces.NUIProgress

abstract class NUIDialogBase : NUIDialogFragment() {
    protected var didDismiss = false

    /**
     * When set, dismiss calls this instead of closing the fragment, so the delegate owns the
     * close.
     */
    protected var dismissDelegate: NUIDialogDismissDelegate? = null

    fun interface NUIDialogDismissDelegate {
        fun dismiss()
    }

    @Deprecated("Deprecated in Java")
    override fun dismiss() {
        // Delegate the dismissal if a delegate is set, otherwise dismiss allowing state loss.
        dismissDelegate?.dismiss() ?: kotlin.run { super.dismissAllowingStateLoss() }
    }

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View?

    /**
     * Returns true if the activity is not running;
     * returns false otherwise.
     */
    protected fun isNotRunningActivity(): Boolean {
        // A fragment with no attached activity counts as not running.
        return activity?.let {
            it.isFinishing || it.isDestroyed
        } ?: true
    }

    protected fun isRunningActivity(): Boolean {
        return !isNotRunningActivity()
    }

    protected open fun activityCreated() {}

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (dialog == null) {
            dismiss()
            return
        }
        activityCreated()
    }

    /**
     * Assigned only when onCreateDialog builds a dialog; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var applicationContext: Context

    override fun onBackPressed() {
        // While a subclass implementing NUIProgress shows progress, back presses are swallowed.
        if (this is NUIProgress && isShowingProgress) return
        super.onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        ToyLog.dd("onCreateDialog(). saved Instance State : " + savedInstanceState + ", child class : " + this)

        return if (savedInstanceState == null && !isNotRunningActivity()) {
            applicationContext = activity.applicationContext
            super.onCreateDialog(savedInstanceState)?.apply {
                window?.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            }
        } else {
            showsDialog = false
            null
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ToyLog.d("onCreateView(). saved Instance State : " + savedInstanceState + ", child class : " + this)
        return if (dialog == null)
            null
        else createView(inflater, container)
    }

    @Deprecated("Deprecated in Java")
    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            // The window is stretched to match its parent on every start, after the super call has
            // shown the dialog.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Dismiss if the host activity is finishing or destroyed
            if (isNotRunningActivity()) dialog.dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun getToyDefaultTheme(activity: Activity): Int {
            val window = activity.window
            val lp = window.attributes
            var useTheme = R.style.ToyDialogTheme

            if (lp.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                useTheme = R.style.ToyDialogThemeFullScreen
            }

            return useTheme
        }

        const val TAG = "NUIDialogBase"
    }
}
