/*
 * Runs the line login either in an in-app web dialog or through a custom-tab activity, as
 * NUIWebOAuthViewTypeFinder decides, and suspends the caller until a result arrives. Both paths
 * resume with a status code (SUCCESS, FAIL or CANCEL) and a Bundle that holds data only on
 * success. The web path builds its URI with NUILineWebOAuthDataHandler and ends on the success
 * scheme, the fail scheme or a dialog close. The custom-tab path registers a result callback under
 * providerCode and then starts NUILineWebOAuthCustomTabActivity. Every resume goes through
 * safeResume, since several listeners can target one continuation.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.auth.provider.NUIWebOAuthViewTypeFinder
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import kotlinx.coroutines.suspendCancellableCoroutine
import com.callalin.core_ktx.core.android.NXPActivityResultManager
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

/**
 * providerCode serves both as the startActivityForResult request code and as the key for the
 * result callback.
 */
internal class NUILineWebOAuthHelper(private val providerCode: Int) {

    private val viewTypeFinder = NUIWebOAuthViewTypeFinder()

    private suspend fun doCustomTabLogin(
        activity: Activity,
        packageName: String
    ): Pair<Int, Bundle> = suspendCancellableCoroutine { cont ->

        val callback = object : NXPActivityResultManager.ActivityResultCallback {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
                ToyLog.dd("line login request code: $requestCode, result code: $resultCode")
                // A result for another request code ends the login as FAIL with an empty bundle.
                if (requestCode != providerCode) {
                    cont.safeResume(FAIL to bundleOf())
                    return
                }
                when (resultCode) {
                    CANCEL, FAIL -> {
                        cont.safeResume(resultCode to bundleOf())
                    }

                    // This resumes only when the intent carries a "bundle" extra. Result codes
                    // other than the three listed resume nothing here.
                    SUCCESS -> {
                        data?.getBundleExtra("bundle")?.let {
                            cont.safeResume(resultCode to it)
                        }
                    }
                }
            }
        }

        // The callback is registered before the activity starts, so a result cannot arrive with no
        // handler in place.
        with(NPActivityResultManager.getInstance()) {
            registerActivityResultCallback(providerCode, callback)
        }

        activity.startActivityForResult(
            Intent(activity, NUILineWebOAuthCustomTabActivity::class.java).apply {
                action = Intent.ACTION_VIEW
                // This passes on the browser package chosen by the view-type finder.
                putExtra("keyBrowserPackageName", packageName)
            },
            providerCode
        )
    }

    private suspend fun doWebViewLogin(activity: Activity): Pair<Int, Bundle> =
        suspendCancellableCoroutine { cont ->
            val dataHandler = NUILineWebOAuthDataHandler(activity)
            // Declared before the listeners that capture it and assigned after info is built, so
            // those listeners can dismiss the dialog they belong to.
            var webDialog: NUIWebDialogBase? = null

            val info = NUIWebInfo(dataHandler.createLoginUri().toString())
            // Both schemes include the package name, so each app reacts only to its own redirects.
            val successScheme = "nexonlineauth://".plus(activity.packageName).plus("/complete")
            val failScheme = "nexonlineauth://".plus(activity.packageName).plus("/fail")

            with(info) {
                hasTitleBar = false

                addSchemeAction(successScheme, object : NUIWebSchemeActionListener {
                    override fun actionPerformed(scheme: String, schemeData: String) {
                        ToyLog.dd("line login success result: $scheme")
                        // The dialog is dismissed before resuming, so the caller continues without
                        // it on screen.
                        webDialog?.dismiss()
                        val resultBundle =
                            dataHandler.createLoginResult(schemeData)
                        // The status is SUCCESS even when createLoginResult set error=true, so
                        // callers must still check the bundle.
                        cont.safeResume(SUCCESS to resultBundle)
                    }
                })

                addSchemeAction(failScheme, object : NUIWebSchemeActionListener {
                    override fun actionPerformed(scheme: String, schemeData: String) {
                        ToyLog.e(
                            Authentication.AUTHENTICATION,
                            "line login fail result: $schemeData"
                        )
                        webDialog?.dismiss()
                        cont.safeResume(FAIL to bundleOf())
                    }
                })
            }

            webDialog = NUIWebDialog.newInstance(activity, info, false)
            // A close resumes with CANCEL. A scheme action may already have resumed the
            // continuation, which is why this call also uses safeResume.
            webDialog.setCloseListener { _, _ ->
                cont.safeResume(CANCEL to bundleOf())
            }
            webDialog.showDialog(activity, "LineLogin")
        }

    suspend fun doLineLogin(activity: Activity): Pair<Int, Bundle> {
        val launchingView = viewTypeFinder.getLaunchingViewTypeAndPackage(activity)

        // The when must stay exhaustive over ViewType. The second value of the pair, the browser
        // package, is used only by the custom-tab path.
        return when (launchingView.first) {
            NUIWebOAuthViewTypeFinder.ViewType.WEB -> doWebViewLogin(activity)
            NUIWebOAuthViewTypeFinder.ViewType.CUSTOM_TAB -> doCustomTabLogin(
                activity,
                launchingView.second
            )
        }
    }

    companion object {
        const val SUCCESS = 200
        const val FAIL = 400
        /**
         * CANCEL equals Activity.RESULT_CANCELED (0).
         */
        const val CANCEL = 0
    }
}
