/*
 * An AlertDialog whose content is a NUIAlertViewBase inflated from one of four layouts, chosen by
 * the forceLightUI and autoSizeableButton flags. The view is built during construction, so the
 * title, message and button text can be set before the dialog is shown, but it becomes the content
 * only in onCreate. Each button click goes to its stored listener and then dismisses the dialog.
 * Cancel and dismiss listeners are kept in fields and called through wrappers that onCreate
 * installs on the base class.
 */
package com.callalin.platform.ui.common

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.Spannable
import android.view.Gravity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIAlertViewBase

open class NUIAlertDialog @JvmOverloads constructor(
  context: Context, themeResId: Int = R.style.ToyDialogTheme,
  autoSizeableButton: Boolean = false, private val forceLightUI: Boolean = false
) :
  AlertDialog(context, themeResId) {
  private val dialogGravity = Gravity.CENTER
  protected var positiveBtnClickListener: View.OnClickListener? = null
  protected var negativeBtnClickListener: View.OnClickListener? = null
  protected var alertView: NUIAlertViewBase? = null
  protected var cancelListener: DialogInterface.OnCancelListener? = null
  protected var dismissListener: DialogInterface.OnDismissListener? = null

  constructor(
    activity: Activity,
    autoSizeableButton: Boolean
  ) : this(activity, R.style.ToyDialogTheme, autoSizeableButton)

  constructor(activity: Activity, autoSizeableButton: Boolean, forceLightUI: Boolean) : this(
    activity,
    R.style.ToyDialogTheme,
    autoSizeableButton,
    forceLightUI
  )

  init {
    // This runs after dialogGravity and forceLightUI are set, but an override in a subclass runs
    // before that subclass's own properties are initialised.
    alertView = createAlertView(context, autoSizeableButton)
  }

  /**
   * Example: forceLightUI true with autoSizeableButton false picks nui_alert_dialog_light. The
   * layout's root must be a NUIAlertViewBase, or the cast throws a ClassCastException.
   */
  open fun createAlertView(context: Context, autoSizeableButton: Boolean): NUIAlertViewBase {
    val window = window
    window?.setGravity(dialogGravity)
    val inflater = LayoutInflater.from(context)
    val layoutId: Int
    layoutId = if (forceLightUI) {
      if (autoSizeableButton) {
        R.layout.nui_alert_dialog_with_auto_sizeable_button_light
      } else {
        R.layout.nui_alert_dialog_light
      }
    } else {
      if (autoSizeableButton) {
        R.layout.nui_alert_dialog_with_auto_sizeable_button
      } else {
        R.layout.nui_alert_dialog
      }
    }
    val view = inflater.inflate(layoutId, null, false) as NUIAlertViewBase
    // Both buttons forward the click to the registered listener and then close the dialog
    view.setPositiveButtonClickListener(View.OnClickListener { v ->
      positiveBtnClickListener?.onClick(v)
      dismiss()
    })
    view.setNegativeButtonClickListener(View.OnClickListener { v ->
      negativeBtnClickListener?.onClick(v)
      dismiss()
    })
    return view
  }

  /**
   * Returns without change when there are no software keys and at least one of the Back and Home
   * hardware keys is missing. Example: no navigation bar, with Back present and Home absent,
   * returns early.
   */
  fun hideSoftNavigation() {
    // getIdentifier returns 0 when the system resource doesn't exist, and that counts as having no
    // software keys.
    val navBarId = Resources.getSystem().getIdentifier("config_showNavigationBar", "bool", "android")
    val hasSoftwareKeys = navBarId > 0 && Resources.getSystem().getBoolean(navBarId)
    val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
    val hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)
    if (!hasSoftwareKeys && (!hasBackKey || !hasHomeKey)) {
      return
    }
    val window = window
    // FLAG_NOT_FOCUSABLE stops the dialog window from taking input focus.
    window?.setFlags(
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (alertView != null) {
      // The view was created in init, and attaching it waits until onCreate.
      setContentView(alertView!!)
    }
    // The base setters are called directly because this class's overrides only store the listener.
    // The wrappers read the fields when the event fires, so a listener set later still takes
    // effect.
    super.setOnCancelListener { dialog -> cancelListener?.onCancel(dialog) }
    super.setOnDismissListener { dialog -> dismissListener?.onDismiss(dialog) }
    setCanceledOnTouchOutside(false)
  }

  /**
   * Stores the listener without passing it to AlertDialog, and the wrapper installed in onCreate
   * calls it.
   */
  override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
    cancelListener = listener
  }

  override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
    dismissListener = listener
  }

  fun setTitle(title: String) {
    alertView?.setTitle(title)
  }

  fun setMessage(message: String) {
    alertView?.setMessage(message)
  }

  fun setSpannable(spannable: Spannable) {
    alertView?.setSpannable(spannable)
  }

  fun setPositiveButton(text: String?, listener: View.OnClickListener?) {
    setPositiveButtonText(text)
    setPositiveButtonClickListener(listener)
  }

  fun setPositiveButtonText(text: String?) {
    // A null text is shown as an empty string.
    alertView?.setPositiveButtonText(text ?: "")
  }

  fun setPositiveButtonClickListener(listener: View.OnClickListener?) {
    // This listener runs before the dialog dismisses itself. With null, a click only dismisses.
    positiveBtnClickListener = listener
  }

  fun setNegativeButton(text: String?, listener: View.OnClickListener?) {
    setNegativeButtonText(text)
    setNegativeButtonClickListener(listener)
  }

  fun setNegativeButtonText(text: String?) {
    alertView?.setNegativeButtonText(text ?: "")
  }

  fun setNegativeButtonClickListener(listener: View.OnClickListener?) {
    negativeBtnClickListener = listener
  }
}
