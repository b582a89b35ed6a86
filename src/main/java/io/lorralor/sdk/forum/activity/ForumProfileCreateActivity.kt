/*
 * Lets the user choose a nickname and an emoji avatar for a forum profile and save it. onCreate
 * fills in the current user's nickname and emoji when user ids exist, then builds a grid of
 * selectable emoji cells from a string array. The typed nickname and the chosen emoji live in
 * fields that updateConfirmButton checks before it enables saving. Saving runs a coroutine that
 * encrypts the user code, sends the profile, and finishes with an OK result; onDestroy cancels
 * that coroutine's scope.
 */
package io.lorralor.sdk.forum.activity

import io.lorralor.sdk.forum.util.ResourceUtil
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import app.binding.ForumProfileCreateBinding
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ForumProfileCreateActivity : AppCompatActivity() {
    private lateinit var binding: ForumProfileCreateBinding
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and the Main dispatcher lets
     * launched code touch views directly.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var defaultBackground: Drawable? = null
    private var selectedBackground: Drawable? = null
    private var selectedEmoji: String? = null
    private var nickname: String? = null

    private var isLoggedIn: Boolean = false

    // Shared by every emoji cell in the grid
    private var emojiClickListener: View.OnClickListener = View.OnClickListener { onEmojiClicked(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ForumProfileCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both drawables are loaded before populateEmojiIcons runs, because each new cell reads
        // them; they are shared by every cell.
        defaultBackground = AppCompatResources.getDrawable(this, io.lorralor.sharedmodule.R.drawable.background_post_profile)
        selectedBackground = AppCompatResources.getDrawable(this, io.lorralor.sharedmodule.R.drawable.background_post_profile_selected)

        binding.saveNewProfile.setOnClickListener(::onConfirmClicked)
        if(KmmIdentityManager.hasCurrentUserIds) {
            binding.newNickname.getTextField().setText(KmmIdentityManager.currentUser?.nickname)
            isLoggedIn = true
            // This enabled state is recomputed by the updateConfirmButton call at the end of
            // onCreate.
            binding.saveNewProfile.isEnabled = true
            nickname = KmmIdentityManager.currentUser?.nickname
            selectedEmoji = KmmIdentityManager.currentUser?.emoji
        } else {
            binding.saveNewProfile.isEnabled = false
        }

        // Every edit copies the text into nickname, which callSetForumProfile sends, and rechecks
        // the save button.
        binding.newNickname.addTextWatcher(
            null,
            null,
            afterTextChanged = {
                nickname = it.toString()
                updateConfirmButton()
            }
        )

        val hintText = resources.getString(io.lorralor.sharedmodule.R.string.common_text_nick_name)
        binding.newNickname.setHintText(hintText)
        updateConfirmButton()

        populateEmojiIcons()
    }

    private fun updateConfirmButton() {
        // Saving needs a chosen emoji and at least two characters in the field, so "Al" enables
        // the button and "A" does not.
        if (selectedEmoji != null && binding.newNickname.getTextField().text.toString().length > 1) {
            binding.saveNewProfile.isEnabled = true
        } else {
            binding.saveNewProfile.isEnabled = false
        }
    }

    private fun populateEmojiIcons() {
        val imageNames = resources.getStringArray(io.lorralor.sharedmodule.R.array.forum_emoji_image_name)
        for (iconName in imageNames) {
            try {
                // Names that contain neither substring get no cell.
                if(iconName.contains("icons8") || iconName.contains("nf60")) {
                    // Giving weight 1 to both the row and column specs makes the cells share the
                    // grid's space evenly, each centred.
                    val gridParam = GridLayout.LayoutParams(
                        GridLayout.spec(GridLayout.UNDEFINED, GridLayout.CENTER, 1f),
                        GridLayout.spec(GridLayout.UNDEFINED, GridLayout.CENTER, 1f)
                    )

                    val icon = ImageView(this)
                    icon.setImageResource(ResourceUtil.getDrawableId(this, iconName))
                    icon.tag = iconName

                    val layout = RelativeLayout(this, null)
                    layout.layoutParams = gridParam
                    // An emoji loaded from the current user starts out highlighted.
                    layout.background = if (iconName == selectedEmoji) selectedBackground else defaultBackground
                    // The click listener is set on this layout, so onEmojiClicked reads the emoji
                    // name from the layout's tag, not the icon's.
                    layout.tag = iconName

                    val param = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // These margins are raw pixels, so the spacing changes with screen density.
                    param.setMargins(20, 20, 20, 20)
                    icon.layoutParams = param
                    icon.scaleType = ImageView.ScaleType.CENTER_INSIDE

                    layout.setOnClickListener(emojiClickListener)
                    layout.addView(icon)
                    binding.profileGrid.addView(layout)
                }
            } catch (e: Exception) {
                // A failure on one name, such as a missing drawable, is printed, and the loop
                // moves on to the remaining names.
                e.printStackTrace()
            }
        }
    }

    private fun onEmojiClicked(view: View) {
        Util.performHaptic(view)
        // Resetting every cell before highlighting the clicked one keeps at most one cell
        // selected.
        clearEmojiSelection()
        view.background = selectedBackground
        // A tag that isn't a String yields null, which disables saving.
        selectedEmoji = view.tag as? String
        updateConfirmButton()
    }

    private fun onConfirmClicked(view: View) {
        Util.performHaptic(view)
        // The spinner stays until the request fails or the screen stops.
        binding.saveNewProfile.showLoading()
        callSetForumProfile()
    }

    private fun clearEmojiSelection() {
        for (i in 0 until binding.profileGrid.childCount) {
            binding.profileGrid.getChildAt(i).background = defaultBackground
        }
    }

    override fun onStop() {
        super.onStop()
        binding.saveNewProfile.hideLoading()
    }

    override fun onDestroy() {
        coroutineScope.cancel()
        super.onDestroy()
    }

    private fun callSetForumProfile() {
        coroutineScope.launch {
            try {
                // The resolved user code is encrypted before it is sent; objectId is null when
                // there is no current user.
                val eu =
                    KmmUserCodeManager.getEncryptedUserCode(
                        KmmIdentityManager.resolveUserCode(this@ForumProfileCreateActivity)
                    )
                KmmForumManager.setForumProfile(
                    nickname,
                    selectedEmoji,
                    KmmIdentityManager.currentUser?.objectId,
                    eu
                )
                // The coroutine already runs on the main thread, so this block runs at once.
                runOnUiThread {
                    Toast.makeText(
                        this@ForumProfileCreateActivity,
                        io.lorralor.sharedmodule.R.string.forum_profile_created,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // The "refresh" extra tells the caller that the profile changed.
                val resultIntent = Intent().apply {
                    putExtra("refresh", true)
                }
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            } catch (e: Throwable) {
                // On failure the error is reported and the spinner hidden, and the screen stays
                // open so the user can try again.
                KmmCommonUtil.reportError(e)
                binding.saveNewProfile.hideLoading()
            }
        }
    }

}
