/*
 * Hands each launch intent, on creation or when reused, to NUINotificationActionProcessor and
 * finishes at once without setting any content.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class NUINotificationOpenActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NUINotificationActionProcessor.processFromContext(this, this.intent)
        this.finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        NUINotificationActionProcessor.processFromContext(this, intent)
        this.finish()
    }
}
