/*
 * Bridges WebView page events to native UI. JavaScript alert and confirm become NUIAlertDialog
 * dialogs, while window open/close, fullscreen custom views and file picking go to the delegate or
 * to NUIFileChooser. The activity is read through a weak reference, and each dialog or chooser
 * path first checks that it still exists and is not finishing. If it doesn't, alert and confirm
 * still report the event as handled (true), while the file chooser reports it as not handled
 * (false). customView and customViewCallback are set by onShowCustomView and cleared by
 * onHideCustomView, so only one custom view is tracked at a time.
 */
package com.callalin.platform.ui.web

import android.app.Activity
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIFileChooserListener
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import java.lang.ref.WeakReference

open class NUIWebChromeClient(
    activity: Activity,
) : WebChromeClient() {
    /**
     * Target for window and custom-view requests; when null, onCreateWindow returns false and the
     * other forwards do nothing. If it also implements NUIWebChromeClientContainerChecker,
     * onJsAlert asks it whether the container was already dismissed.
     */
    var delegate: NUIWebChromeClientDelegate? = null
    /**
     * Passed as the title to NUIFileChooser.show; stays null until setFileChooserPermissionTitle
     * is called.
     */
    private var fileChooserPermissionTitle: String? = null

    /**
     * Read with get() before every dialog or chooser; a cleared reference makes those methods
     * return early.
     */
    private val weakActivity: WeakReference<Activity> by lazy {
        WeakReference<Activity>(
            activity,
        )
    }
    /**
     * Non-null while a fullscreen custom view is shown; a second show request during that time is
     * refused.
     */
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    fun setFileChooserPermissionTitle(fileChooserPermissionTitle: String?) {
        this.fileChooserPermissionTitle = fileChooserPermissionTitle
    }

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message,
    ): Boolean {
        // With no delegate, or a delegate that returns null, false tells WebView no window was
        // made; otherwise the new window's inner webView goes into the transport and the message
        // is sent back so WebView binds it.
        val result = delegate?.createWindow() ?: return false
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = result.webView
        resultMsg.sendToTarget()
        return true
    }

    override fun onCloseWindow(window: WebView) {
        delegate?.closeWindow()
    }

    override fun onJsAlert(
        view: WebView,
        url: String,
        message: String,
        result: JsResult,
    ): Boolean {
        ToyLog.dd("jsAlert view:$view, url:$url, message:$message")
        // 웹에서 팝업이 뜬 후, 창을 닫았는데도 계속 팝업이 뜨는 현상을 방지
        val activity: Activity = weakActivity.get() ?: return true
        // Returning true marks the alert as handled, so WebView shows no default dialog of its
        // own.
        if (activity.isFinishing) return true
        val container = delegate
        // Only a delegate that implements the checker can suppress alerts; once it reports
        // dismissal the alert is dropped.
        if (container is NUIWebChromeClientContainerChecker) {
            if (container.didDismiss()) {
                ToyLog.d("jsAlert popup ignored. url:$url, message:$message")
                return true
            }
        }
        // The button and a cancel (back key or outside touch) both confirm, since an alert has a
        // single outcome; the page's alert() call waits until one of them resolves the result.
        with(NUIAlertDialog(activity)) {
            setMessage(message)
            setPositiveButton(
                NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.confirm),
                object : NUIClickListener() {
                    override fun onSwallowClick(v: View) {
                        result.confirm()
                    }
                },
            )
            setOnCancelListener {
                result.confirm()
            }
            create()
            show()
        }
        return true
    }

    override fun onJsConfirm(
        view: WebView,
        url: String,
        message: String,
        result: JsResult,
    ): Boolean {
        val activity = weakActivity.get() ?: return true
        if (activity.isFinishing) return true
        // Unlike onJsAlert, no dismissal check is made here; only the yes button makes confirm()
        // return true, and both no and cancel resolve it as false.
        with(NUIAlertDialog(activity)) {
            setMessage(message)
            setPositiveButton(
                NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.yes),
                object : NUIClickListener() {
                    override fun onSwallowClick(v: View) {
                        result.confirm()
                    }
                },
            )
            setNegativeButton(
                NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.no),
                object : NUIClickListener() {
                    override fun onSwallowClick(v: View) {
                        result.cancel()
                    }
                },
            )
            setOnCancelListener {
                result.cancel()
            }
            create()
            show()
        }
        return true
    }

    override fun onShowCustomView(
        view: View,
        customViewCallback: CustomViewCallback?,
    ) {
        ToyLog.dd("onShowCustomView: $view, $customViewCallback")
        // customView가 존재하는 상황에 다시 호출된 경우 전달된 callback을 바로 호출하고 종료
        if (customView != null) {
            customViewCallback?.onCustomViewHidden()
            return
        }
        // Both are stored so onHideCustomView can notify the same callback and hand the same view
        // back to the delegate.
        customView = view
        this.customViewCallback = customViewCallback
        delegate?.onShowCustomView(view, this.customViewCallback)
    }

    override fun onHideCustomView() {
        ToyLog.dd("onHideCustomView")
        // The callback is notified first, then the delegate removes the view; clearing both fields
        // lets the next show request through.
        customViewCallback?.onCustomViewHidden()
        customView?.apply {
            delegate?.onHideCustomView(this, customViewCallback)
        }
        customView = null
        customViewCallback = null
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        // Returning false means no chooser was shown, so WebView does not wait on
        // filePathCallback.
        val activity = weakActivity.get() ?: return false
        if (activity.isFinishing) return false

        val acceptTypes = fileChooserParams.acceptTypes

        showFileChooser(
            activity,
            acceptTypes.joinToString(" "),
            object : NUIFileChooserListener {
                // A null or empty path sends null to WebView (selection cancelled); any other path
                // is sent as a one-element Uri array.
                override fun onReceiveResult(filePath: String?) {
                    @Suppress("ImplicitArrayToString")
                    filePathCallback.onReceiveValue(
                        filePath?.takeIf {
                            it.isNotEmpty()
                        }?.let {
                            arrayOf(
                                Uri.parse(filePath),
                            )
                        },
                    )
                }
            },
        )
        return true
    }

    private fun showFileChooser(
        activity: Activity,
        fileType: String,
        listener: NUIFileChooserListener,
    ) {
        // Uses the title stored by setFileChooserPermissionTitle, which may be null.
        NUIFileChooser.show(
            activity = activity,
            title = fileChooserPermissionTitle,
            acceptType = fileType,
            listener = listener,
        )
    }
}
