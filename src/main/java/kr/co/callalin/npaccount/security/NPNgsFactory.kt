package kr.co.callalin.npaccount.security

import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

import kr.co.callalin.npaccount.setting.NPOptionManager
import kr.co.callalin.npaccount.setting.NPOptions

/**
 * Factory class that provides the NexonGameSecurity implementation (NGS-X or NGS-M)
 * according to the configured client options.
 */
@ExcludeFromDocs
internal object NPNgsFactory {
    /**
     * Both flags stay false until the application lifecycle callback below runs, so until then
     * createNexonGameSecurity returns null.
     */
    private var isNgsmEnabled = false
    private var isNgsxEnabled = false

    init {
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks {
            val optionManager = NPOptionManager.getInstance()
            isNgsmEnabled = optionManager.getOptions().isNgsmEnabled()
            isNgsxEnabled = optionManager.getOptions().isNgsxEnabled()
            // Keeps the flags in step with later option changes, so the selection always reflects
            // the current options.
            optionManager.addOptionChangeListener {
                isNgsmEnabled = it.isNgsmEnabled()
                isNgsxEnabled = it.isNgsxEnabled()
            }
            // Runs after both flags are read, so the checks use the configured values.
            migration()
            NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(
                object : NXPProcessLifecycleObserver {
                    override fun onPause() {
                        // A new instance is created on each call, and the current options decide
                        // which SDK receives the call.
                        createNexonGameSecurity()?.onPause()
                    }

                    override fun onResume() {
                        createNexonGameSecurity()?.onResume()
                    }
                }
            )
        }
    }

    private fun isLoadClass(name: String): Boolean {
        return runCatching {
            // Passing false only checks that the class can be found and does not run its static
            // initializers. Any failure is reported as false.
            Class.forName(
                name,
                false,
                this::class.java.classLoader
            )
            true
        }.getOrElse { false }
    }

    // Disables an enabled option whose SDK is missing when the other SDK is present
    private fun migration() {
        // An enabled SDK is switched off only when its class is missing and the other SDK's class
        // is present. If neither is present, the options stay as they are.
        if (isNgsmEnabled && !isLoadClass("com.callalin.ngsm.Ngsm") && isLoadClass("com.callalin.ngsx.NgsX")) {
            NPOptionManager.getInstance().setOptions(NPOptions().apply { setNgsmEnabled(false) })
        }
        if (isNgsxEnabled && !isLoadClass("com.callalin.ngsx.NgsX") && isLoadClass("com.callalin.ngsm.Ngsm")) {
            NPOptionManager.getInstance().setOptions(NPOptions().apply { setNgsxEnabled(false) })
        }
    }

    /**
     * Returns a NexonGameSecurity instance depending on options.
     * - If NGS-X is enabled and its SDK is bundled, returns NPNgsx
     * - Else if NGS-M is enabled and its SDK is bundled, returns NXPNgsm
     * - Otherwise returns null
     */
    fun createNexonGameSecurity(): NPNexonGameSecurity? {
        return when {
            // NGS-X takes precedence when both options are enabled.
            isNgsxEnabled && isLoadClass("com.callalin.ngsx.NgsX") -> NPNgsx()
            isNgsmEnabled && isLoadClass("com.callalin.ngsm.Ngsm") -> NXPNgsm()
            else -> null
        }
    }
}
