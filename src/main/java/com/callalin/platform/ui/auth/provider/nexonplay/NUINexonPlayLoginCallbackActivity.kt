/*
 * Receives the login redirect and turns its data URI into a result bundle through the data
 * handler. It relays that bundle as a local broadcast with the shared action, then closes. Both
 * onCreate and onNewIntent go through the same handling path.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.R

class NUINexonPlayLoginCallbackActivity : Activity() {

    private lateinit var dataHandler: NUINexonPlayDataHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ToyLog.dd("onCreate(), hashcode: ${hashCode()}")

        setTheme(R.style.ToyTheme_AppCompat_Translucent_NoActionBar_Fullscreen)
        // This must be set before handleLoginResult runs, because reading an uninitialized
        // lateinit property throws.
        dataHandler = NUINexonPlayDataHandler()
        handleLoginResult()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ToyLog.dd("onNewIntent(), hashcode: ${hashCode()}")

        handleLoginResult()
    }

    private fun handleLoginResult() {
        val bundle = intent?.data?.let {
            dataHandler.createLoginResult(it)
        } ?: run {
            ToyLog.e(Authentication.AUTHENTICATION, "onNewIntent was called, but there was no data bundle.")
            // A missing URI yields the same error-only bundle as a failed parse, so the receiver
            // handles one shape.
            bundleOf(NUINexonPlayDataHandler.KEY_RESPONSE_ERROR to true)
        }

        val i = Intent()
        i.action = NUINexonPlayDataHandler.KEY_BROADCAST_ACTION
        // The receiver has to read the result under the extra name "bundle".
        i.putExtra("bundle", bundle)
        LocalBroadcastManager.getInstance(this).sendBroadcast(i)

        // The activity closes after a single result has been broadcast.
        finish()
    }

}
