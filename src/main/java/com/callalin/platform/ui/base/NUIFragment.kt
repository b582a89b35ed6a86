/*
 * Base fragment that receives a navigation controller, a progress controller and a one-shot result
 * callback from its host, and drops all three in onDestroy. The dispatch methods deliver a result
 * to the callback and then clear it, so only the first success or failure reaches the caller and
 * later calls do nothing.
 */
package com.callalin.platform.ui.base

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.interfaces.NUINavigation
import com.callalin.platform.ui.interfaces.NUIProgress
import com.callalin.platform.ui.model.NUIError

/**
 * NUIFragment 입니다.
 * 프로젝트에서 사용되는 페이지를 만들때 이 클래스를 상속받아서 만듭니다.
 */
open class NUIFragment : Fragment() {
    /**
     * Set only in onCreate, so reading it earlier throws because it is lateinit.
     */
    protected lateinit var applicationContext: Context
        private set
    private var progressController: NUIProgress? = null

    var navigationController: NUINavigation? = null
    private var fragmentCallback: NUIFragmentCallback? = null

    protected fun getProgressController(): NUIProgress? = progressController

    fun setProgressController(progressController: NUIProgress?) {
        this.progressController = progressController
    }

    fun setFragmentCallback(fragmentCallback: NUIFragmentCallback?) {
        this.fragmentCallback = fragmentCallback
    }

    protected fun dispatchSuccessResult(result: Any = Unit) {
        fragmentCallback?.onSuccess(result)
        fragmentCallback = null
    }

    protected fun dispatchFailureResult(code: Int, message: String, detail: String? = null) {
        // A null detail is passed to NUIError as an empty string.
        fragmentCallback?.onFailure(NUIError(code, message, detail ?: ""))
        fragmentCallback = null
    }

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This needs the fragment attached to an activity by the time onCreate runs.
        applicationContext = activity.applicationContext
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        super.onDestroy()
        // Clearing these references means a dispatch after destruction reaches no callback.
        navigationController = null
        progressController = null
        fragmentCallback = null
    }
}
