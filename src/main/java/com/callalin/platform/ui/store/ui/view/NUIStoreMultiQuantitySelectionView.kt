/*
 * A purchase panel that inflates its data-binding layout into this constraint layout when it is
 * built and attaches a fresh ViewModel to it. Its setters push texts and listeners into the view
 * model's observable fields so the bound layout picks them up. Only the maximum quantity is
 * written straight to the stepper, and the chosen quantity is read straight back from it.
 */
package com.callalin.platform.ui.store.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantitySelectionViewBinding

class NUIStoreMultiQuantitySelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr) {

    init {
        setBinding(context)
    }

    private fun setBinding(context: Context) {
        // The layout is inflated with no parent and not attached, so its root is added by hand
        // below. Because binding and its viewModel are set inside the constructor, they exist
        // before any setter can run, which is what the setters' !! on viewModel relies on.
        binding = DataBindingUtil.inflate<NuiStoreMultiQuantitySelectionViewBinding>(
            LayoutInflater.from(context),
            R.layout.nui_store_multi_quantity_selection_view,
            null,
            false
        ).also { binding ->
            binding.viewModel = ViewModel()

            addView(binding.root)
        }
        initView()
    }

    override fun initView() {
    }

    lateinit var binding: NuiStoreMultiQuantitySelectionViewBinding
        private set

    /**
     * The stepper holds a Double and toInt truncates it, so a value of 2.9 reads as 2.
     */
    val quantity: Int
        get() = binding.mqSelectionStepper.value.toInt()

    public fun setPurchaseButtonText(text: String) {
        binding.viewModel!!.purchaseButtonText.set(text)
    }

    public fun setOnClickListener(listener: NUIClickListener) {
        binding.viewModel!!.onClickListener.set(listener)
    }

    fun setCancelButtonText(text: String) {
        binding.viewModel!!.cancelButtonText.set(text)
    }

    /**
     * The Int is widened to match the stepper's Double maximumValue, so 5 becomes 5.0.
     */
    public fun setMaxQuantity(max: Int) {
        binding.mqSelectionStepper.maximumValue = max.toDouble()
    }

    public fun setHeaderDescription(text: String) {
        binding.viewModel!!.headerDescription.set(text)
    }

    public fun setQuantityLabel(text: String) {
        binding.viewModel!!.quantityLabel.set(text)
    }

    public fun setOnStepperValueChangedListener(listener: NUIStepper.OnStepperValueChangedListener) {
        binding.viewModel!!.onStepperValueChangedListener.set(listener)
    }

    class ViewModel {
        var headerDescription = ObservableField<String>()
        var quantityLabel = ObservableField<String>()
        var footerDescription = ObservableField<String>()
        var cancelButtonText = ObservableField<String>()
        var purchaseButtonText = ObservableField<String>()
        var onClickListener = ObservableField<NUIClickListener>()

        var onStepperValueChangedListener =
            ObservableField<NUIStepper.OnStepperValueChangedListener>()
    }
}
