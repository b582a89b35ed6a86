/*
 * Dialog in which the user picks how many items to buy before purchasing. newInstance stores the
 * theme and a maximum quantity in the arguments, and createView applies that maximum only when it
 * lies in range. On purchase, the quantity currently selected in the view is passed to the
 * purchase callback. On cancel or Back, the argument-less cancel callback fires instead. The view
 * is recreated on configuration change, and the new view is not given the previous selection.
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
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIStoreMultiQuantitySelectionDialog : NUIDialogBase() {

	companion object {
		/**
		 * Bundle key under which newInstance stores the maximum and createView reads it back.
		 */
		private const val KEY_MAX_QUANTITY = "maxQuantity"

		const val TAG = "NXPStoreMultiQuantitySelectionDialog"

		fun newInstance(activity: Activity, maxQuantity: Int): NUIStoreMultiQuantitySelectionDialog {
			return NUIStoreMultiQuantitySelectionDialog().apply {
				arguments = Bundle().apply {
					putInt("android:theme", getToyDefaultTheme(activity))
					putInt(KEY_MAX_QUANTITY, maxQuantity)
				}
			}
		}
	}

	private lateinit var selectionView: NUIStoreMultiQuantitySelectionView
	private var cancelButtonCallback: (() -> Unit)? = null
	/**
	 * Takes the chosen quantity, unlike the cancel callback, which takes no arguments.
	 */
	private var purchaseButtonCallback: ((Int) -> Unit)? = null

	private val onSwallowClickListener = object : NUIClickListener() {

		override fun onSwallowClick(v: View) {
			when(v.id) {
				R.id.cancelButton -> {
					cancelButtonCallback?.invoke()
					dismiss()
				}
				R.id.purchaseButton -> {
					// The quantity is read at click time from selectionView, which always refers
					// to the most recently built view.
					purchaseButtonCallback?.invoke(selectionView.quantity)
					dismiss()
				}
			}
		}
	}

	override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
		return createView(inflater.context)
	}

	/**
	 * Back is treated as cancel, so the purchase callback never fires from this path.
	 */
	override fun onBackPressed() {
		cancelButtonCallback?.invoke()
		super.onBackPressed()
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// The new view starts from its own default selection, and createView applies the maximum
		// from the arguments to it again.
		dialog.setContentView(createView(supportLayoutInflater.context))
	}

	fun setCancelButtonCallback(callback: () -> Unit) {
		this.cancelButtonCallback = callback
	}

	fun setPurchaseButtonCallback(callback: (Int) -> Unit) {
		this.purchaseButtonCallback = callback
	}

	private fun createView(context: Context): View {
		return NUIStoreMultiQuantitySelectionView(context).apply {
			val localeContext = NUILocaleManager.localizedContext(applicationContext)

			val commonHeaderDescription = localeContext.getString(R.string.npres_store_multi_quantity_common_header_description)
			val headerDescription = localeContext.getString(R.string.npres_store_multi_quantity_selection_header_description)
			// The common header line comes first, then the selection-specific line, separated by a
			// newline.
			setHeaderDescription(String.format("%s\n%s", commonHeaderDescription, headerDescription))

			val quantity = localeContext.getString(R.string.npres_store_common_quantity_label)
			setQuantityLabel(quantity)

			val cancel = localeContext.getString(R.string.npres_cancel)
			setCancelButtonText(cancel)

			val purchase = localeContext.getString(R.string.npres_store_common_purchase)
			setPurchaseButtonText(purchase)

			setOnClickListener(onSwallowClickListener)

			// only a maximum between 1 and 9 overrides the view's default
			val maxQuantity = arguments.getInt(KEY_MAX_QUANTITY)
			// For example, a maxQuantity of 5 calls setMaxQuantity(5). A value of 0, which is what
			// getInt returns when the key is missing, or a value of 12 leaves the view's own limit
			// in place.
			if (1 <= maxQuantity && maxQuantity < 10) {
				setMaxQuantity(maxQuantity)
			}
		}.also {
			selectionView = it
		}
	}
}
