package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import com.google.android.material.textfield.TextInputEditText

/**
 * An edit text that clears its own focus when the back key reaches it before the input method.
 * Both branches return the superclass result, so clearing focus is the only extra effect.
 */
class MTKTextInputEditText(context: Context, attrs: AttributeSet?) : TextInputEditText(context, attrs) {
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if(event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus()
            return super.onKeyPreIme(keyCode, event)
        }else{
            return super.onKeyPreIme(keyCode, event)
        }
    }
}
