/*
 * Dialog that hosts a stack of child fragments in one container, with a title, back and close
 * buttons, and a progress bar. activityCreated builds the root fragment and navigates to it
 * without a back stack entry. navigate hands the dialog to each NUIFragment as its navigation and
 * progress controller, replaces the container, and sets the back button from the child back stack.
 * back pops that stack, or calls willCloseDialog and dismisses when it is empty. The view
 * accessors work only after createView, and before that they do nothing or return defaults.
 */
package com.callalin.platform.ui.base

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.CallSuper
import com.callalin.platform.ui.R
import com.callalin.platform.ui.interfaces.NUINavigation
import com.callalin.platform.ui.interfaces.NUIProgress

abstract class NUINavigationDialogBase : NUIDialogBase(), NUINavigation, NUIProgress {
    private var titleTextView: TextView? = null
    private var closeBtn: View? = null
    private var backBtn: View? = null
    private var progressBar: ProgressBar? = null
    /**
     * While this is true, onBackPressed does nothing as long as the progress bar is visible.
     */
    protected var ignoreDeviceBackEventWhenProgress: Boolean = true

    abstract fun onCreateRootFragment(arguments: Bundle?): NUIFragment

    enum class CloseEventSource {
        DeviceBackButton,
        CloseButton,
        ChildFragment,
    }

    /**
     * Hook called just before dismiss, with the reason the dialog is closing.
     */
    open fun willCloseDialog(source: CloseEventSource, fragment: Fragment? = null) {}

    /**
     * NUINavigationDialogBase
     * dialog 안에서 page navigation을 지원하는 NUIDialogBase를 생성합니다.
     * 내부에 titleBar와 closeBtn을 가지고 있습니다.
     */

    override fun activityCreated() {
        super.activityCreated()
        val rootFragment = onCreateRootFragment(arguments)
        // The root has no back stack entry, so back from the root dismisses the dialog.
        navigate(rootFragment, false)
    }

    override fun back(fragment: Fragment?) {
        val backStackEntryCount = childFragmentManager.backStackEntryCount
        if (backStackEntryCount > 0) {
            // With one entry, popping returns to the root, so the back button is hidden. With zero
            // entries, the dialog closes instead.
            if (backStackEntryCount == 1) {
                setBackButtonVisibility(View.INVISIBLE)
            }
            childFragmentManager.popBackStack()
        } else {
            // The back button click also arrives here, so it is reported as DeviceBackButton too.
            willCloseDialog(CloseEventSource.DeviceBackButton, fragment)
            dismiss()
        }
    }

    override fun close(fragment: Fragment?) {
        // The close button passes the dialog itself, which gives CloseButton. Any other caller is
        // treated as a child fragment.
        if (fragment is NUINavigationDialogBase) {
            willCloseDialog(CloseEventSource.CloseButton, fragment)
        } else {
            willCloseDialog(CloseEventSource.ChildFragment, fragment)
        }
        dismiss()
    }

    @CallSuper
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView = inflater.inflate(
            R.layout.nui_navigation_dialog_base_view,
            container,
            false
        )

        titleTextView = rootView.findViewById(R.id.title)

        backBtn = rootView.findViewById(R.id.backBtn)
        backBtn?.setOnClickListener(navigationUIClickHandler)

        closeBtn = rootView.findViewById(R.id.closeBtn)
        closeBtn?.setOnClickListener(navigationUIClickHandler)

        progressBar = rootView.findViewById(R.id.progressBar)

        return rootView
    }

    /**
     * Returns GONE before createView has found the button.
     */
    override fun getBackButtonVisibility(): Int = backBtn?.visibility ?: View.GONE

    override fun setBackButtonVisibility(visibility: Int) {
        backBtn?.visibility = visibility
    }

    override fun getNavigationTitle(): String = titleTextView?.text?.toString() ?: ""

    override fun setNavigationTitle(title: String) {
        titleTextView?.text = title
    }

    override fun hideProgress() {
        progressBar?.visibility = View.GONE
        // Clearing FLAG_NOT_TOUCH_MODAL again stops touches outside the dialog window from
        // reaching windows behind it, which showProgress had allowed.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
    }

    override fun isShowingProgress(): Boolean = progressBar?.visibility == View.VISIBLE

    @CallSuper
    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        if (fragment is NUIFragment) {
            fragment.navigationController = this
            fragment.setProgressController(this)
        }

        val transaction = childFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainerView, fragment, null)
        // The count is read before commit, so the new entry is not included. For example,
        // replacing without adding at count 0 gives INVISIBLE, while adding gives VISIBLE.
        var visibility = View.INVISIBLE
        if (addToBackStack) {
            transaction.addToBackStack(null)
            visibility = View.VISIBLE
        } else {
            if (childFragmentManager.backStackEntryCount > 0) {
                visibility = View.VISIBLE
            }
        }
        setBackButtonVisibility(visibility)
        // Allowing state loss lets navigation run after state is saved, but the change may be lost
        // if the state is later restored.
        transaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // This only blocks the device back key. The on-screen back button still calls back.
        if (ignoreDeviceBackEventWhenProgress && progressBar?.visibility == View.VISIBLE) {
            return
        }
        back(this)
    }

    override fun showProgress() {
        progressBar?.visibility = View.VISIBLE
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
    }

    /**
     * The buttons are routed by view id, and both pass the dialog itself as the fragment.
     */
    private val navigationUIClickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.backBtn -> back(this@NUINavigationDialogBase)
                R.id.closeBtn -> close(this@NUINavigationDialogBase)
            }
        }
    }
}
