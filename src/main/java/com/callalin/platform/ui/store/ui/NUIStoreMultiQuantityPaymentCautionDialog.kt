/*
 * Confirmation dialog that warns about a multi-quantity purchase and offers cancel or purchase.
 * newInstance puts the activity's default theme into the arguments. The content view is built by
 * createView from localized strings, and it is built again on every configuration change. Callers
 * register optional callbacks through the setters, and an unset callback is skipped. Each button
 * runs its callback and then dismisses, and Back counts as cancel.
 */
package com.callalin.platform.ui.store.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIStoreMultiQuantityPaymentCautionDialog : NUIDialogBase() {

	companion object {
		const val TAG = "NXPStoreMultiQuantityPaymentCautionDialog"

		fun newInstance(activity: Activity): NUIStoreMultiQuantityPaymentCautionDialog {
			return NUIStoreMultiQuantityPaymentCautionDialog().apply {
				arguments = Bundle().apply {
					putInt("android:theme", getToyDefaultTheme(activity))
				}
			}
		}
	}

	private lateinit var cautionView: NUIStoreMultiQuantityPaymentCautionView

	private var cancelButtonCallback: (() -> Unit)? = null
	private var purchaseButtonCallback: (() -> Unit)? = null

	private val onSwallowClickListener = object : NUIClickListener() {

		override fun onSwallowClick(v: View) {
			// Any view id other than the two buttons falls through the when and does nothing.
			when(v.id) {
				R.id.cancelButton -> {
					// The callback runs before dismiss, so it executes while the dialog is still
					// showing.
					cancelButtonCallback?.invoke()
					dismiss()
				}
				R.id.purchaseButton -> {
					purchaseButtonCallback?.invoke()
					dismiss()
				}
			}
		}
	}

	override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
		return createView(inflater.context)
	}

	/**
	 * Back fires the same cancel callback as the button, then the base class handles closing.
	 */
	override fun onBackPressed() {
		cancelButtonCallback?.invoke()
		super.onBackPressed()
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// A fresh view replaces the old one, so its text and layout follow the new configuration;
		// createView also reassigns cautionView to it.
		dialog.setContentView(createView(supportLayoutInflater.context))
	}

	fun setCancelButtonCallback(callback: () -> Unit) {
		this.cancelButtonCallback = callback
	}

	fun setPurchaseButtonCallback(callback: () -> Unit) {
		this.purchaseButtonCallback = callback
	}

	private fun createView(context: Context): View {
		return NUIStoreMultiQuantityPaymentCautionView(context).apply {
			// All text is read through the localized context that NUILocaleManager builds from the
			// application context.
			val localeContext = NUILocaleManager.localizedContext(applicationContext)

			val commonHeaderDescription = localeContext.getString(R.string.npres_store_multi_quantity_common_header_description)
			val headerDescription = localeContext.getString(R.string.npres_store_multi_quantity_caution_header_description)
			// The header joins the shared and the caution-specific descriptions with a newline;
			// for example, "A" and "B" become "A\nB".
			setHeaderDescription(String.format("%s\n%s", commonHeaderDescription, headerDescription))

			val cautionDescription = localeContext.getString(R.string.npres_store_multi_quantity_caution_description)
			setCautionDescription(cautionDescription)

			val footerDescription = localeContext.getString(R.string.npres_store_multi_quantity_caution_footer_description)
			setFooterDescription(footerDescription)

			val cancel = localeContext.getString(R.string.npres_cancel)
			setCancelButtonText(cancel)

			val purchase = localeContext.getString(R.string.npres_store_common_purchase)
			setPurchaseButtonText(purchase)

			setOnClickListener(onSwallowClickListener)
		}.also {
			cautionView = it
		}
	}
}
