/*
 * Inflates the post edit dialog layout and keeps references to its edit and delete text views; the
 * shown code attaches no click handling to them.
 */
package io.lorralor.sdk.forum.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.lorralor.sharedmodule.R

class PostEditDialogActivity : AppCompatActivity() {
    private var editView: TextView? = null
    private var deleteView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.post_edit_dialog)

        editView = findViewById(R.id.post_edit)
        deleteView = findViewById(R.id.post_delete)
    }


}
