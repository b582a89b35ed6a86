/*
 * Shows one group's recipes as a grid inside a dialog. onCreate reads the group from the arguments
 * and starts a view model load. While the dialog is started, onStart collects the view model's UI
 * state: the root is hidden during loading, the title and grid are filled on success, and an alert
 * is shown once per error. The grid's adapter, span count and border are rebuilt when the view is
 * created and on every configuration change, refilled from the latest success state. Back presses
 * and the title bar close action both go through dismissByUser, which honours
 * ignoreUserInteractions.
 */
package com.callalin.platform.ui.plate.view

import android.app.Activity
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.utils.NXPUIUtil
import com.callalin.core_ktx.operate.plate.NXPBasePlate
import com.callalin.core_ktx.operate.plate.NXPSdkApiBasePlate
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiBasePlateBinding
import com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.NUIBasePlateLogger
import com.callalin.platform.ui.plate.NUIBasePlateUiState
import com.callalin.platform.ui.plate.NUIBasePlateViewModel
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.getAttributeData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * A dialog that displays the "Recipe Plate" of TOY UI.
 */
class NUIBasePlateDialog : NUIDialogBase() {
    /**
     * Set only between createView and onDestroyView; reading binding outside that window throws a
     * NullPointerException.
     */
    private var _binding: NuiBasePlateBinding? = null
    private val binding get() = _binding!!

    /**
     * Read from the arguments in onCreate, falling back to 0. It is passed to loadPlate and to
     * logger.init.
     */
    private var group: Int = 0
    /**
     * Started in onStart and cancelled in onStop, so state is collected only while the dialog is
     * started.
     */
    private var uiStateJob: Job? = null
    /**
     * Holds the last error shown, compared by identity. When onStart collects again and receives
     * the same error object, no second alert opens.
     */
    private var displayedError: NUIError? = null

    private lateinit var viewModel: NUIBasePlateViewModel

    /** Optional logger instance */
    var logger: NUIBasePlateLogger? = null

    /** Dismiss listener that is triggered when the dialog is closed by the user. */
    var onUserDismissListener: (NUIPlate)->Unit = { _ -> }

    /** Error listener that is triggered when an error is confirmed by the user. */
    var onErrorListener: (NUIError)-> Unit = { _ -> }

    /**
     * Optional recipe click listener function for the given [NUIRecipe]. If [ignoreUserInteractions] is
     * `true`, clicking actions are ignored.
     */
    var onClickListener = { _: NUIRecipe -> }
        get() = if (ignoreUserInteractions) ({ _: NUIRecipe -> }) else field

    /** Optional recipe filter, which returns `true` to display the given [NUIRecipe]. */
    var recipeFilter: (suspend (NUIRecipe) -> Boolean)? = null

    /**
     * If `true`, recipe clicks and dismissals by the user are ignored.
     */
    var ignoreUserInteractions = false

    /**
     * Must be assigned before onCreate, because the view model takes it there.
     */
    internal var repository: NXPBasePlate = NXPSdkApiBasePlate

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        group = arguments.getInt(ARG_GROUP, 0)
        // recipeFilter is copied once at this point, so assigning the dialog's recipeFilter after
        // onCreate does not reach the view model.
        viewModel = NUIBasePlateViewModel(repository).apply {
            recipeFilter = this@NUIBasePlateDialog.recipeFilter
            loadPlate(group)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = NuiBasePlateBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // We manage the dim amount by ourselves.
        dialog?.window?.setDimAmount(0f)

        init(binding.appBar)
        update(binding.recipeRecycler)
    }

    @Deprecated("Deprecated in Java")
    override fun onStart() {
        super.onStart()
        // The scope is not tied to the view lifecycle, so onStop's cancel is what stops
        // collection. collectLatest cancels a handler that is still running when a newer state
        // arrives.
        uiStateJob = CoroutineScope(Dispatchers.Main.immediate).launch {
            viewModel.basePlateUiState.collectLatest { uiState ->
                when (uiState) {
                    is NUIBasePlateUiState.Loading -> binding.root.visibility = View.INVISIBLE
                    is NUIBasePlateUiState.Success -> displayPlate(uiState.plate)
                    is NUIBasePlateUiState.Error -> displayErrorDialog(uiState.error)
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onResume() {
        super.onResume()
        // System UI is hidden only when newInstance stored the full-screen style as the theme. It
        // is re-applied on every resume.
        if (arguments?.getInt("android:theme") == R.style.ToyDialogThemeFullScreen) {
            dialog?.window?.let { NXPUIUtil.hideSystemUI(it) }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onStop() {
        super.onStop()
        uiStateJob?.cancel()
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        super.onDestroy()
        viewModel.clear()
    }

    @Deprecated("Deprecated in Java")
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Dismissal is logged only if a plate reached the success state, which pairs it with
        // logger.init in displayPlate.
        if (viewModel.basePlateUiState.value is NUIBasePlateUiState.Success) {
            logger?.onDismiss()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the grid so the span count matches the new orientation.
        update(binding.recipeRecycler)
    }

    override fun onBackPressed() {
        dismissByUser()
    }

    private fun dismissByUser() {
        // Blocks only user paths, the back press and the title bar button; the error dialog's
        // confirm still dismisses.
        if (ignoreUserInteractions) {
            return
        }
        // Dismisses first, then calls the listener only when the state is Success, so closing
        // during loading or an error reports nothing.
        super.dismiss()
        (viewModel.basePlateUiState.value as? NUIBasePlateUiState.Success)?.let {
            onUserDismissListener(it.plate)
        }
    }

    private fun displayErrorDialog(e: NUIError) {
        // The identity check prevents stacked alerts when the same error is delivered again.
        if (displayedError === e) {
            return
        }
        displayedError = e
        NUIAlertDialog(activity).apply {
            setMessage(e.message)
            setPositiveButton(
                NUILocaleManager.localizedContext(this@NUIBasePlateDialog.activity.applicationContext)
                    .getString(R.string.confirm)) {
                onErrorListener(e)
                // After the listener runs, confirming the alert also closes this dialog.
                this@NUIBasePlateDialog.dismiss()
            }
        }.show()
    }

    private fun displayPlate(plate: NUIPlate) {
        // Runs for each Success state the collector receives, so collecting again after a restart
        // logs a fresh display.
        logger?.init(group, plate)
        logger?.onDisplay()
        dialog?.window?.setDimAmount(0.5f)
        binding.root.visibility = View.VISIBLE
        // The title goes to the title bar info, if it is set, and directly to the title view.
        binding.appBar.commonTitleBarInfo?.apply { title = plate.title }
        binding.appBar.title.text = plate.title
        (binding.recipeRecycler.adapter as? NUIPlateAdapter)?.submitList(plate.recipes)
    }

    private fun getRecipeSpanCount(): Int {
        return when (resources.configuration.orientation) {
            // For example, portrait gives 3 columns and landscape 5; an undefined orientation
            // falls back to 3.
            Configuration.ORIENTATION_PORTRAIT -> 3
            Configuration.ORIENTATION_LANDSCAPE -> 5
            else -> 3
        }
    }

    private fun init(binding: NuiTopAppBarDataBinding) {
        // The back button is hidden and the bar's click handler routes to dismissByUser.
        binding.commonTitleBarInfo = NUICommonTitleBarInfo(
            backButtonVisibility = View.INVISIBLE,
            clickListener = object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    dismissByUser()
                }
            }
        )
    }

    private fun update(view: RecyclerView) {
        // Initialize the recycler views and update the data.
        val adapter = NUIPlateAdapter { onClickListener(it) }.apply {
            // Seeds the new adapter with the current recipes, so a rebuilt grid refills without
            // waiting for a new emission.
            viewModel.basePlateUiState.value.let { if (it is NUIBasePlateUiState.Success) { submitList(it.plate.recipes) } }
        }
        view.adapter = adapter
        view.layoutManager = GridLayoutManager(view.context, getRecipeSpanCount())
        // Walks backwards so a removal doesn't shift indexes still to be visited. Only earlier
        // NUIPlateDecoration instances are removed, so borders don't stack on each update.
        for (i in view.itemDecorationCount - 1 downTo 0) {
            if (view.getItemDecorationAt(i) is NUIPlateDecoration) {
                view.removeItemDecorationAt(i)
            }
        }
        view.addItemDecoration(
            NUIPlateDecoration(
                NUIPlateDecoration.Border(
                    color = getAttributeData(view.context, R.attr.toyColorOutline),
                    thickness = view.resources.getDimension(R.dimen.baseplate_recipe_thickness)
                )
            )
        )
    }

    companion object {

        private const val ARG_GROUP = "group"

        /**
         * Creates a new instance with the given arguments.
         */
        fun newInstance(activity: Activity, group: Int): NUIBasePlateDialog = NUIBasePlateDialog().apply {
            // The theme is stored under "android:theme", the key onResume checks for the
            // full-screen style.
            arguments = bundleOf(
                ARG_GROUP to group,
                "android:theme" to getToyDefaultTheme(activity)
            )
        }
    }
}
