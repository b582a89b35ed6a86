/*
 * Adapts the NgsX singleton to the NPNexonGameSecurity interface. initialize and run pass their
 * arguments to NgsX and relay each callback's IsOK, Code and Message to the Kotlin listener.
 * Detection callbacks are wrapped into NPNgsResult objects. Token requests are answered locally
 * with a not-supported error, and pause and resume do nothing.
 */
package kr.co.callalin.npaccount.security

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Security
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.ngsx.NgsX
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.npaccount.listener.NPNgsListener
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener
import kr.co.callalin.npaccount.security.ngsm.model.NPNgsInfo
import kr.co.callalin.npaccount.security.ngsm.result.NPNgsResult
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult

/**
 * NGS-X implementation of [NPNexonGameSecurity].
 * Construction fails if the NGS-X SDK is not on the classpath.
 */
@ExcludeFromDocs
internal class NPNgsx @Throws(ClassNotFoundException::class) constructor() : NPNexonGameSecurity {

    /**
     * Class.forName with initialize set to false only loads the class, so a missing SDK raises
     * ClassNotFoundException here rather than on the first NgsX call.
     */
    init {
        Class.forName(
            "com.callalin.ngsx.NgsX",
            false,
            this::class.java.classLoader
        )
    }

    /**
     * NgsX is never called here; the listener is answered synchronously with
     * NGSM_FEATURE_NOT_SUPPORTED and a message localized for the given context.
     */
    override fun getNgsToken(applicationContext: Context, listener: NXPGetNgsmTokenListener) {
        val result = NXPGetNgsmTokenResult().apply {
            errorCode = NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.getCode()
            errorDetail = NUILocaleManager.localizedContext(applicationContext).getString(R.string.ngsm_feature_not_supported)
        }
        listener.onResult(result)
    }

    override fun initialize(
        activity: Activity,
        requestCode: Int,
        listener: (result: Boolean?, code: Int?, message: String) -> Unit
    ) {
        ToyLog.it(
            Security.NGSX, NXPIntegrationTestCode.UseNGSX,
            "initialize ngs-x. native version: ${NgsX.getInst().GetVersion()}"
        )
        // A null result from NgsX is dropped, so the listener is not invoked for that callback.
        NgsX.getInst().Init(activity, requestCode) { result: NgsX.Result? ->
            result?.let {
                ToyLog.d(
                    Security.NGSX, "NGS-X Init completed. response:${it.Code()}, message:${it.Message()}"
                )
                listener.invoke(
                    it.IsOK(), it.Code(), it.Message()
                )
            }
        }
    }

    override fun run(
        npaCode: String,
        guid: String,
        listener: (result: Boolean?, code: Int?, message: String) -> Unit
    ) {
        // NgsX.Run takes guid first and npaCode second, the reverse of this method's parameter
        // order.
        NgsX.getInst().Run(guid, npaCode) { result: NgsX.Result? ->
            result?.let {
                ToyLog.d(
                    Security.NGSX, "NGS-X Run completed. response:${it.Code()}, message:${it.Message()}"
                )
                listener.invoke(
                    it.IsOK(), it.Code(), it.Message()
                )
            }
        }
    }

    override fun setNgsDetect(listener: NPNgsListener) {
        // Each detection event produces a new NPNgsResult whose ngsInfo carries that event's IsOK,
        // Code and Message.
        NgsX.getInst().RegisterDetectListener { result ->
            listener.onResult(NPNgsResult().apply {
                this.result.ngsInfo =
                    NPNgsInfo(
                        result.IsOK(),
                        result.Code(),
                        result.Message()
                    )
            })
        }
    }

    override fun onPause() {
        // No-op
    }

    override fun onResume() {
        // No-op
    }
}
