/*
 * Builds the account-menu page for the current session and offers either a sign-in with
 * LoginTypeBeanfun or a move to the change-account state. createView must run first, because it
 * stores the dialog, hooks one observer to the model's loading flag and login result, and inflates
 * the view that the other methods use. A change to the loading flag shows or hides the dialog's
 * progress indicator. A non-null login result goes to the dialog's result listener, and then the
 * dialog is dismissed. onDestroyView removes the observer again.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.app.Activity
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.util.NUIAccountMenuDialogModel
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuGamaniaView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

internal class NUIAccountMenuGamaniaState : NUIAccountMenuState {
    private lateinit var gamaniaView: NUIAccountMenuGamaniaView
    private lateinit var accountMenuDialog: NUIAccountMenuDialog
    private val dialogModel = NUIAccountMenuDialogModel()
    private var listener: NUILegacyListener? = null

    /**
     * One callback serves both observables and tells them apart by comparing the sender with each
     * model field, so a newly observed field needs its own branch here.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {

            if (sender == dialogModel.isLoading) {
                val isLoading = (sender as ObservableBoolean).get()
                if (isLoading) {
                    accountMenuDialog.showProgress()
                } else {
                    accountMenuDialog.hideProgress()
                }
            } else if (sender == dialogModel.loginResult) {
                val result = (sender as ObservableField<ToyLoginResult>).get()
                // A null result is ignored, so clearing the field neither reports anything nor
                // dismisses the dialog.
                result?.let {
                    dispatchResult(it)
                }
            }
        }
    }

    override fun createView(dialog: NUIAccountMenuDialog): View {
        accountMenuDialog = dialog
        // Registered before any click can start a sign-in, so the progress and result changes
        // caused by that request reach the dialog.
        dialogModel.isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
        dialogModel.loginResult.addOnPropertyChangedCallback(propertyChangeObserver)
        dialogModel.loginViewDelegate = accountMenuDialog.loginViewDelegate
        // Kept so that dispatchResult can report to the same listener the dialog was given.
        listener = accountMenuDialog.toyResultListener
        gamaniaView = dialog.supportLayoutInflater.inflate(R.layout.nui_account_menu_gamania, null) as NUIAccountMenuGamaniaView
        // Branches on the id of the clicked view; any other id does nothing.
        gamaniaView.setOnClickListener { view ->
            if (view.id == R.id.account_menu_link_beanfun_account_btn) {
                val activity : Activity = accountMenuDialog.activity
                // No result is returned here: progress and the final login result come back
                // through propertyChangeObserver.
                dialogModel.requestSignIn(activity, NXToyLoginType.LoginTypeBeanfun)
            } else if (view.id == R.id.account_menu_change_account_btn) {
                accountMenuDialog.changeState(NUIAccountMenuChangeState())
            }
        }
        val session = NXToySessionManager.getInstance().session

        // A guest session bound to a Beanfun account is shown as a Beanfun login
        val currentLoginType : Int = if (NXToyLoginType.LoginTypeGuest.value == session.type &&
            session.isBindBeanfun)
            NXToyLoginType.LoginTypeBeanfun.value
        else if (NXToyLoginType.LoginTypeGuest.value == session.type)
            NXToyLoginType.LoginTypeGuest.value
        else
            session.type

        gamaniaView.setLoginType(currentLoginType)
        // The bind flag is sent separately, so the view gets it whatever login type was chosen
        // above.
        gamaniaView.setIsBindBeanfunAccount(session.isBindBeanfun)

        return gamaniaView
    }

    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        gamaniaView.setCloseButtonClickListener(listener)
    }

    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }

    /**
     * Works only after createView, since gamaniaView is lateinit and accessing it first throws
     * UninitializedPropertyAccessException.
     */
    fun onDestroyView() {
        dialogModel.isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
        dialogModel.loginResult.removeOnPropertyChangedCallback(propertyChangeObserver)
        gamaniaView.onDestroyView()
    }

    /**
     * With no listener the result is dropped, but the dialog is still dismissed.
     */
    fun dispatchResult(result : NXToyResult){
        if (null != listener){
            listener?.onResult(result)
        }
        accountMenuDialog.dismiss()
    }
}
