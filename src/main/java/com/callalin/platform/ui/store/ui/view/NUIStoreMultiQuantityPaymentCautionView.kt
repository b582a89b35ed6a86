/*
 * Shows a payment caution panel whose header, caution and footer texts, two button labels and
 * click listener live in a ViewModel of ObservableFields that the inflated layout binds to. The
 * init block inflates the binding, attaches a fresh ViewModel and adds the root view. After that,
 * each setter only pushes a value into the matching field, and the layout refreshes through data
 * binding.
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
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantityPaymentCautionViewBinding

/**
 * 결제 알림 컨트롤
 *
 * @param context context
 * @property binding 레이아웃 바인더
 */
class NUIStoreMultiQuantityPaymentCautionView @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned once in the init block, and only this class can replace it.
     */
    lateinit var binding: NuiStoreMultiQuantityPaymentCautionViewBinding
        private set

    init {
        setBinding(context)
    }

    /**
     * Each field holds null until the matching setter fills it.
     */
    class ViewModel() {
        var headerDescription: ObservableField<String> = ObservableField()
        var cautionDescription: ObservableField<String> = ObservableField()
        var footerDescription: ObservableField<String> = ObservableField()
        var cancelButtonText: ObservableField<String> = ObservableField()
        var purchaseButtonText: ObservableField<String> = ObservableField()
        var onClickListener: ObservableField<NUIClickListener> = ObservableField()
    }

    /**
     * 바인드 등록
     */
    private fun setBinding(context: Context) {
        val inflate = LayoutInflater.from(context)
        // Inflated without a parent and not attached, then added explicitly with addView below.
        binding = DataBindingUtil.inflate(
            inflate,
            R.layout.nui_store_multi_quantity_payment_caution_view,
            null,
            false
        )
        binding.viewModel = ViewModel()
        addView(binding.root)

        initView()
    }

    override fun initView() {

    }

    /**
     * 텍스트 설정
     *
     * @param text 문자
     */
    fun setHeaderDescription(text: String) {
        // The !! relies on setBinding having set viewModel, and every setter below depends on the
        // same thing.
        binding.viewModel!!.headerDescription.set(text)
    }

    /**
     * 텍스트 설정
     *
     * @param text 문자
     */
    fun setCautionDescription(text: String) {
        binding.viewModel!!.cautionDescription.set(text)
    }

    /**
     * 텍스트 설정
     *
     * @param text 문자
     */
    fun setFooterDescription(text: String) {
        binding.viewModel!!.footerDescription.set(text)
    }

    /**
     * 텍스트 설정
     *
     * @param text 문자
     */
    fun setCancelButtonText(text: String) {
        binding.viewModel!!.cancelButtonText.set(text)
    }

    /**
     * 텍스트 설정
     *
     * @param text 문자
     */
    fun setPurchaseButtonText(text: String) {
        binding.viewModel!!.purchaseButtonText.set(text)
    }

    /**
     * 클릭 리스너
     *
     * @param listener onClickListener
     */
    fun setOnClickListener(listener: NUIClickListener) {
        // This overloads View.setOnClickListener instead of overriding it, because the parameter
        // type differs. The listener goes into the view model for the layout to use, and the
        // view's own click handler is left unset.
        binding.viewModel!!.onClickListener.set(listener)
    }
}
