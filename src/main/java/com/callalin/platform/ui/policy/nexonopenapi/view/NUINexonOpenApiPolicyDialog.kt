/*
 * Shows a dialog with one agreement switch for a policy, whose title and label text come from the
 * arguments that newInstance packs. While the dialog is started, it collects the view model's
 * uiState and renders each state: a loading spinner, the stored agreement, a confirmed change or
 * an error. Tapping the switch sends an enable or disable request through the view model, using
 * the delegate set on the dialog. After a successful change it shows an alert whose message is
 * filled with a company name and today's date.
 */
package com.callalin.platform.ui.policy.nexonopenapi.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiNexonOpenApiPolicyBinding
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class NUINexonOpenApiPolicyDialog : NUIDialogBase() {
    companion object {
        const val KEY_TITLE = "title"
        const val KEY_LABEL = "label"
        const val KEY_AUTH_ENV = "auth_env"

        /**
         * Packs the theme, title, label and the environment's int value into the arguments, so
         * onCreate can read them back after the fragment is recreated.
         */
        internal fun newInstance(
            activity: Activity,
            title: String,
            label: String,
            authEnv: NXPAuthenticationEnvironment,
        ): NUINexonOpenApiPolicyDialog {
            val fragment = NUINexonOpenApiPolicyDialog()
            fragment.arguments =
                bundleOf(
                    "android:theme" to getToyDefaultTheme(activity),
                    KEY_TITLE to title,
                    KEY_LABEL to label,
                    KEY_AUTH_ENV to authEnv.value,
                )
            return fragment
        }
    }

    // region BackingFields
    private var _binding: NuiNexonOpenApiPolicyBinding? = null

    // endregion

    // region Properties
    private val binding get() = _binding!!

    /**
     * Built directly with the fragment rather than obtained from a provider, so each new fragment
     * instance starts with a fresh view model.
     */
    private val viewModel = NUINexonOpenApiPolicyViewModel()

    private var title = ""
    private var label = ""
    private var authEnv = NXPAuthenticationEnvironment.UNKNOWN
    private var uiStateJob: Job? = null
    /**
     * Set by the caller after construction; while it is null, taps on the switch send no request.
     */
    internal var policyManagerDelegate: PolicyManagerDelegate? = null
    // endregion

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View {
        // Runs every time the view is created, before the layout is inflated.
        viewModel.initPolicyState(context)

        _binding = NuiNexonOpenApiPolicyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        title = arguments?.getString(KEY_TITLE) ?: ""
        label = arguments?.getString(KEY_LABEL) ?: ""
        // Turns the stored int back into an enum entry, using UNKNOWN when the arguments are
        // missing or no entry has that value; a missing key reads as 0 and so matches whichever
        // entry has value 0.
        authEnv =
            arguments?.getInt(KEY_AUTH_ENV)?.let { value ->
                NXPAuthenticationEnvironment.entries.find { it.value == value } ?: NXPAuthenticationEnvironment.UNKNOWN
            } ?: NXPAuthenticationEnvironment.UNKNOWN
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is cleared only when the fragment itself is destroyed, not when just its
        // view is.
        viewModel.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, the binding getter throws, which is why collection is tied to start and
        // stop.
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        // Each start opens a new scope on the main thread and keeps the job so that onStop can
        // cancel it; rendering therefore happens only between start and stop.
        uiStateJob =
            CoroutineScope(Dispatchers.Main.immediate).launch {
                viewModel.uiState.collectLatest {
                    when (it) {
                        NUINexonOpenApiUiState.Loading -> onLoading()
                        is NUINexonOpenApiUiState.Initial -> onInitial(it)
                        is NUINexonOpenApiUiState.Update -> onUpdate(it)
                        is NUINexonOpenApiUiState.AlertDialogError -> onAlertDialogError(it)
                        is NUINexonOpenApiUiState.ToastError -> onToastError(it)
                    }
                }
            }
    }

    override fun onStop() {
        super.onStop()
        uiStateJob?.cancel()
    }

    override fun onViewCreated(
        view: View?,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            // The close action in the title bar dismisses the dialog.
            topAppBar.commonTitleBarInfo =
                NUICommonTitleBarInfo(
                    title,
                    4,
                    0,
                    object : NUIClickListener() {
                        override fun onSwallowClick(v: View) {
                            dismiss()
                        }
                    },
                )
            topAppBar.title.text = title
            // Qualified because the binding also has a field named label.
            label.text = this@NUINexonOpenApiPolicyDialog.label
            // By the time the click listener runs, isChecked already holds the position the user
            // chose, so it picks which request to send.
            agreeSwitch.setOnClickListener {
                val delegate = policyManagerDelegate ?: return@setOnClickListener
                if (agreeSwitch.isChecked) {
                    viewModel.enablePolicy(activity, delegate)
                } else {
                    viewModel.disablePolicy(activity, delegate)
                }
            }
        }
    }

    // region Private Method
    private fun onLoading() {
        // Only shows the spinner; the box keeps its current visibility.
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun onInitial(state: NUINexonOpenApiUiState.Initial) {
        binding.progressBar.visibility = View.GONE
        binding.box.visibility = View.VISIBLE
        binding.agreeSwitch.isChecked = state.agreement.state
    }

    /**
     * Besides showing the new agreement, it confirms the change in an alert whose text depends on
     * whether the policy is now on or off.
     */
    private fun onUpdate(state: NUINexonOpenApiUiState.Update) {
        binding.progressBar.visibility = View.GONE
        binding.box.visibility = View.VISIBLE
        binding.agreeSwitch.isChecked = state.agreement.state
        val dialog = NUIAlertDialog(activity)
        val message =
            if (state.agreement.state) {
                NUILocaleManager.localizedContext(dialog.context).getString(R.string.npres_nexon_open_api_on)
            } else {
                NUILocaleManager.localizedContext(dialog.context).getString(R.string.npres_nexon_open_api_off)
            }
        // The localized string is a template that withCompanyAndDate fills in.
        dialog.setMessage(withCompanyAndDate(message))
        dialog.setPositiveButton(
            NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm),
            null,
        )
        dialog.show()
    }

    private fun onAlertDialogError(state: NUINexonOpenApiUiState.AlertDialogError) {
        binding.progressBar.visibility = View.GONE
        // Errors put the switch back to the origin value, undoing the user's toggle.
        binding.agreeSwitch.isChecked = state.origin.state
        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(state.message)
        dialog.setPositiveButton(
            NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm),
            null,
        )
        dialog.show()
    }

    private fun onToastError(state: NUINexonOpenApiUiState.ToastError) {
        binding.progressBar.visibility = View.GONE
        binding.agreeSwitch.isChecked = state.origin.state
        // Same as the alert error path, but the message is shown as a toast.
        NUIToastUtil.show(context, state.message)
    }

    /**
     * Chooses the company name from authEnv, with a fixed name for one environment and the
     * configured name otherwise, and formats today's date as yyyy.MM.dd. It then passes the
     * company and the date, in that order, to the template.
     */
    private fun withCompanyAndDate(message: String): String {
        val company =
            when (authEnv) {
                NXPAuthenticationEnvironment.GAMANIA -> "Gamania"
                else -> {
                    // The localized default company name is passed to the config manager.
                    NXPApplicationConfigManager.getInstance().getCompanyName(
                        NUILocaleManager.localizedContext(applicationContext)
                            .getString(R.string.npres_default_company_name),
                    )
                }
            }
        val date = NXPDateUtil.getCurrentTimeFormat("yyyy.MM.dd")
        return NXStringUtil.formatString(message, company, date)
    }
    // endregion
}
