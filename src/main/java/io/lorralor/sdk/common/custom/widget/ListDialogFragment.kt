/*
 * Shows a list of strings in an alert dialog and reports the index the user taps to a listener. A
 * caller chains setItems, setTitle and setItemSelectedListener, then calls showIn or show.
 * onCreateDialog reads those fields when the dialog is built, so they must be set before showing.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.lorralor.sdk.common.util.Util

class ListDialogFragment : DialogFragment() {


    private var title: String? = null
    private var items: Array<String>? = null
    /**
     * Receives the zero-based index of the tapped row, for example 1 for the second item.
     */
    private var itemSelectedListener: ((position: Int) -> Unit)? = null

    fun setItems(items: Array<String>): ListDialogFragment {
        this.items = items
        return this
    }

    fun setItemSelectedListener(block: (position: Int) -> Unit): ListDialogFragment {
        this.itemSelectedListener = block
        return this
    }

    fun setTitle(title: String): ListDialogFragment {
        this.title = title
        return this
    }


    /**
     * Allowing state loss means showing after the host has saved its state does not throw, but the
     * fragment may not come back after a restore.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * The context must be a FragmentActivity, otherwise the cast throws. The fragment is added
     * with an empty tag.
     */
    fun showIn(context: Context) {
        val activity = context as FragmentActivity
        this.show(activity.supportFragmentManager, "")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = activity?.let {
            val builder = AlertDialog.Builder(it)

            builder.setTitle(title)
                .setItems(items) { dialog, which ->
                    (dialog as AlertDialog).listView.also { listView ->
                        Util.performHaptic(listView)
                    }
                    itemSelectedListener?.invoke(which)
                }
        }
        // Throws when no activity is attached, because there is no context to build the dialog
        // with.
        return  dialog?.create() ?: throw IllegalAccessException("need")
    }
}
