/*
 * Shows a small account menu with a title, a close button and two account buttons. Its state is
 * held in a view model as two observables, a login type and a bind flag. The host writes these
 * through the two setters, and the data binding set up in initView shows them. initView registers
 * one property callback on both observables and onDestroyView removes it, so the two calls belong
 * together. Clicks on the two account buttons go to one host listener, and close clicks go to
 * another.
 */
package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.databinding.NuiAccountMenuGamaniaBinding
import com.callalin.platform.ui.util.NUILocaleManager
import kotlin.jvm.JvmOverloads

internal class NUIAccountMenuGamaniaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {

    private var buttonClickListener: OnClickListener? = null
    private var closeButtonClickListener: OnClickListener? = null

    /**
     * Binds to this view's existing children on first access instead of inflating a layout.
     */
    private val binding: NuiAccountMenuGamaniaBinding by lazy {
        NuiAccountMenuGamaniaBinding.bind(this)
    }

    private val accountMenuGamaniaViewModel = NUIAccountMenuGamaniaViewModel()

    /**
     * Reads the value directly from the view model observable, so it returns the last value passed
     * to setLoginType, or the observable's initial value if none was set.
     */
    fun getLoginType(): Int {
        return binding.run {
            accountMenuGamaniaViewModel.getLoginType().get()
        }
    }
    /**
     * A null argument is ignored, so a close listener that has been set cannot be cleared through
     * this method; setOnClickListener below works the same way.
     */
    override fun setCloseButtonClickListener(closeButtonClickListener: OnClickListener?) {
        closeButtonClickListener?.let {
            this.closeButtonClickListener = it
        }
    }

    override fun initView() {
        binding.run {
            val viewModel = accountMenuGamaniaViewModel.apply {
                getLoginType().addOnPropertyChangedCallback(propertyChangeObserver)
                isBindBeanfunAccount().addOnPropertyChangedCallback(propertyChangeObserver)
            }
            setViewModel(viewModel)

            val context = NUILocaleManager.localizedContext(context)
            accountMenuTopContainer.apply {
                // Force make back disappear
                findViewById<View>(R.id.backBtn)!!.visibility = View.INVISIBLE
                // These !! lookups, like the back button lookup above, throw if the top container
                // has no view with that id.
                findViewById<TextView>(R.id.title)!!
                    .text = context.getString(R.string.npres_account_menu_title)
                findViewById<View>(R.id.closeBtn)!!.setOnClickListener(clickHandler)
            }
            // Both account buttons share clickHandler and reach the same host listener, which has
            // to tell them apart by view id.
            accountMenuLinkBeanfunAccountBtn.apply {
                setOnClickListener(clickHandler)
                text = context.getString(R.string.npres_account_menu_link_to_other_account_btn)
            }
            accountMenuChangeAccountBtn.apply {
                setOnClickListener(clickHandler)
                text = context.getString(R.string.npres_account_menu_change_account_btn)
            }
        }
    }

    /**
     * Removes the two registrations made in initView; without this call, the view model keeps a
     * reference to this view's callback.
     */
    fun onDestroyView() {
        accountMenuGamaniaViewModel.let {
            it.getLoginType().removeOnPropertyChangedCallback(propertyChangeObserver)
            it.isBindBeanfunAccount().removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }

    fun setLoginType(loginType: Int) {
        binding.run {
            accountMenuGamaniaViewModel.getLoginType().set(loginType)
        }
    }

    fun setIsBindBeanfunAccount(boolean: Boolean) {
        binding.run {
            accountMenuGamaniaViewModel.isBindBeanfunAccount().set(boolean)
        }
    }

    /**
     * Overrides View.setOnClickListener without calling super, so the layout itself handles no
     * clicks; the listener is used only for the two account buttons.
     */
    override fun setOnClickListener(buttonClickListener: OnClickListener?) {
        buttonClickListener?.let {
            this.buttonClickListener = it
        }
    }

    /**
     * Only the two account buttons and close are handled; clicks with any other id are ignored.
     */
    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.account_menu_link_beanfun_account_btn, R.id.account_menu_change_account_btn -> {
                    buttonClickListener?.onClick(view)
                }

                R.id.closeBtn -> {
                    closeButtonClickListener?.onClick(view)
                }
            }
        }
    }

    /**
     * Compares the sender with each view model observable and writes that observable's current
     * value back into it.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            when (sender) {
                accountMenuGamaniaViewModel.getLoginType() -> {
                    (sender as ObservableInt).get().run {
                        accountMenuGamaniaViewModel.getLoginType().set(this)
                    }
                }
                accountMenuGamaniaViewModel.isBindBeanfunAccount() -> {
                    (sender as ObservableBoolean).get().run {
                        accountMenuGamaniaViewModel.isBindBeanfunAccount().set(this)
                    }
                }
            }
        }
    }
}
