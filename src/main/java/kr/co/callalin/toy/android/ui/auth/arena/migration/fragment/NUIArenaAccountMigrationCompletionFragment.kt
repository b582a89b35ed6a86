/*
 * Shows the final screen of an account migration. newInstance stores the account email, the
 * tpaEmail and the provider code in the arguments; once the view exists they are read back and
 * passed to the completion view model, which the layout is bound to. The back button is hidden,
 * and a confirm tap calls dispatchSuccessResult.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.callalin.npaccount.R
import com.callalin.npaccount.databinding.NuiArenaAccountMigrationCompletionViewBinding
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment

import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationCompletionViewModel

class NUIArenaAccountMigrationCompletionFragment : NUIFragment() {

    companion object {
        /**
         * The three values travel under the keys accountEmail, tpaEmail and currentProviderCode,
         * which onViewCreated reads back unchanged.
         */
        fun newInstance(
            emailAccountID: String,
            tpaEmail: String,
            currentProviderCode: Int
        ): NUIArenaAccountMigrationCompletionFragment {
            val fragment = NUIArenaAccountMigrationCompletionFragment()
            val bundle = Bundle()
            bundle.putString("accountEmail", emailAccountID)
            bundle.putString("tpaEmail", tpaEmail)
            bundle.putInt("currentProviderCode", currentProviderCode)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var completionViewModel = NUIArenaAccountMigrationCompletionViewModel()
    private var binding: NuiArenaAccountMigrationCompletionViewBinding? = null
    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                // Success is dispatched only while a binding exists, that is between onCreateView
                // and onDestroyView.
                R.id.confirmBtn ->
                    binding?.let { dispatchSuccessResult() }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.nui_arena_account_migration_completion_view,
            container,
            false
        )
        return binding?.root
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            it.viewModel = completionViewModel
            it.confirmBtn.apply {
                text = NXToyLocaleManager.getInstance(applicationContext)
                    .getString(com.callalin.platform.ui.R.string.confirm)
                setOnClickListener(clickHandler)
            }
            arguments.run {
                // Missing strings become empty, and Bundle.getInt returns 0 for a missing provider
                // code, so initialize always gets non-null values.
                val email = getString("accountEmail") ?: ""
                val tpaEmail = getString("tpaEmail") ?: ""
                val providerCode = getInt("currentProviderCode")
                completionViewModel.initialize(email, tpaEmail, providerCode)
            }
        }
        // This sits outside the binding block, so the back button is hidden even if inflation
        // yielded no binding.
        navigationController?.setBackButtonVisibility(View.INVISIBLE)
    }
}
