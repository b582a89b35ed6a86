/*
 * Lets a user write a new forum post or edit an existing one, with a title, a rich-text
 * description and picked image or video attachments. onCreate reads the section and post ids from
 * the intent and fills the form, and attachedImages holds the attachments, mirrored into
 * ImagesAdapter after every change. On submit, saveNewPost checks the fields, turns the
 * description into HTML and uploads only the newly picked local files through the create or update
 * call, then returns RESULT_OK with a forceUpdate extra and finishes. All network work runs in a
 * main-thread coroutine scope that onDestroy cancels, and MediaPicker depends on this activity
 * passing it the result and permission callbacks.
 */
package io.lorralor.sdk.forum.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.SpannedString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.forum.util.ResourceUtil
import app.binding.ActivityForumPostCreateBinding
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.forum.adapter.ImagesAdapter
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import io.lorralor.sharedmodule.media.MediaFile
import io.lorralor.sharedmodule.media.MediaPicker
import io.lorralor.sharedmodule.model.AttachedMedia
import io.lorralor.sharedmodule.model.ForumAttachedFile
import io.lorralor.sharedmodule.model.ForumPost
import io.lorralor.sharedmodule.model.KmmForumSection
import io.lorralor.sharedmodule.utils.showError
import io.lorralor.sharedmodule.utils.showSnackBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ForumPostCreateActivity : AppCompatActivity() {
    companion object {
        /**
         * Request code that marks a return from the profile screen, so onActivityResult knows to
         * refresh the header's avatar and nickname.
         */
        private const val REQUEST_EDIT_PROFILE = 4997
    }

    private lateinit var binding: ActivityForumPostCreateBinding

    private var section: KmmForumSection? = null
    private var post: ForumPost? = null
    private var imagesAdapter: ImagesAdapter? = null
    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and Dispatchers.Main lets
     * the coroutines touch views directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Every change replaces this list as a whole and then resubmits it to the adapter. Items with
     * a parseId come from the stored post, and items without one are local picks still waiting to
     * be uploaded.
     */
    private var attachedImages: List<ImagesAdapter.Companion.MediaItem> = emptyList()
    /**
     * Built together with the activity, so it can receive the callbacks forwarded in
     * onActivityResult and onRequestPermissionsResult.
     */
    private val mediaPicker = MediaPicker(this)
    
    private fun updateSaveButtonState() {
        // Both fields need non-whitespace text, so a title of only spaces keeps the button
        // disabled.
        binding.submitButton.isEnabled = !binding.title.getText().isBlank() && !binding.description.getText().isBlank()
    }
    
    /**
     * Checks the fields again, because a retry from showError calls this directly. Each early
     * return hides the loading state that onSubmitClicked started.
     */
    private fun saveNewPost() {
        if (binding.title.getText().isBlank()) {
            Toast.makeText(this, R.string.forum_no_title, Toast.LENGTH_LONG).show()
            binding.submitButton.hideLoading()
            return
        }
        if (binding.description.getText().isBlank()) {
            Toast.makeText(this, R.string.forum_no_title, Toast.LENGTH_LONG).show()
            binding.submitButton.hideLoading()
            return
        }

        // Only newly picked local files are uploaded; already stored attachments have a parse id
        val attachedImagesData =
            attachedImages
                .filter { it.imageUrl != null && it.parseId == null }
                .mapNotNull {
                    // A file whose path cannot be resolved is dropped from the upload without
                    // notice. Size is sent only when a bitmap was loaded, so videos get null.
                    val attachedPath = Util.getPathFromUri(this, Uri.parse(it.imageUrl)) ?: return@mapNotNull null
                    ForumAttachedFile(attachedPath, it.imageBitmap?.let { listOf(it.width, it.height) })
                }

        scope.launch {
            try {
                // The user code is resolved and encrypted again on every attempt, including
                // retries.
                val encryptedUserCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.resolveUserCode(this@ForumPostCreateActivity))
                // Consecutive lines become separate paragraphs, and a <br> is added after each
                // closing tag, so "<p>a</p>\n<p>b</p>\n" becomes "<p>a</p><br>\n<p>b</p><br>\n".
                val description = HtmlCompat.toHtml(SpannedString(binding.description.getText()), HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).replace("</p>\n", "</p><br>\n")
                // Holds the success message for the snackbar, not an id.
                val createdPostId =
                    if (post != null) {
                        KmmForumManager.updateForumPostWithImages(attachedImagesData, KmmIdentityManager.clientId, KmmIdentityManager.currentUser?.objectId, post?.objectId, binding.title.getText().trim().toString(), description, section?.objectId, encryptedUserCode,
                            uploadProgressBlock = { index, total -> with(Util) { this@ForumPostCreateActivity.updateUploadProgress(index, total) } },
                        )
                        resources.getString(R.string.common_text_successfully_updated)
                    } else {
                        KmmForumManager.createForumPostWithImages(attachedImagesData, KmmIdentityManager.clientId, KmmIdentityManager.currentUser?.objectId, post?.objectId, binding.title.getText().trim().toString(), description, section?.objectId, encryptedUserCode,
                            uploadProgressBlock = { index, total -> with(Util) { this@ForumPostCreateActivity.updateUploadProgress(index, total) } },
                        )
                        resources.getString(R.string.common_text_successfully_created)
                    }
                // Runs only after the call returns without throwing. The catch block hides the
                // progress on failure.
                with(Util) { this@ForumPostCreateActivity.hideUploadProgress() }
                this@ForumPostCreateActivity.showSnackBar(createdPostId, null, null)

                // The forceUpdate extra lets the caller know it should reload its data.
                val intent = Intent().apply { putExtra("forceUpdate", true) }
                setResult(RESULT_OK, intent)
                finish()
            } catch (e: Throwable) {
                with(Util) { this@ForumPostCreateActivity.hideUploadProgress() }
                binding.submitButton.hideLoading()
                this@ForumPostCreateActivity.showError(e, true) { saveNewPost() }
            }
        }
    }
    
    private fun onSubmitClicked(v: View) {
        Util.performHaptic(v)
        // Loading stays visible until saveNewPost fails or onStop runs. A successful save finishes
        // the activity.
        binding.submitButton.showLoading()

        saveNewPost()
    }
    
    /**
     * The URI string is stored as imageUrl, and removals match items by that value. Videos are
     * added without a bitmap, and an image whose bitmap fails to load is not added.
     */
    private fun addAttachedFile(mediaFile: MediaFile) {
        val url = mediaFile.uri.toString()
        val item =
            if (mediaFile.type == MediaFile.Type.VIDEO) {
                ImagesAdapter.Companion.MediaItem(url, attachedMedia = AttachedMedia(url = url, type = "video"))
            } else {
                val bitmap = mediaFile.loadBitmap() ?: return
                ImagesAdapter.Companion.MediaItem(url, bitmap, attachedMedia = AttachedMedia(url = url, type = "image"))
            }

        attachedImages = attachedImages + item
        setupAttachedImagesAdapterIfNeeded()
    }

    /**
     * Creates the adapter and attaches it to the RecyclerView on the first call only, but every
     * call resubmits the current list.
     */
    private fun setupAttachedImagesAdapterIfNeeded() {
        if (imagesAdapter == null) {
            imagesAdapter = ImagesAdapter(this) {
                // Attachments already stored on an existing post are deleted remotely
                if (post != null && it?.remoteImageUrl != null) {
                    // The local list and post change only after the server deletion succeeds. On
                    // failure the item stays and an error is shown without a retry.
                    scope.launch {
                        binding.header.showLoading()
                        try {
                            val encryptedUserCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.resolveUserCode(this@ForumPostCreateActivity))
                            // post is replaced with the value the delete call returns.
                            post = KmmForumManager.deleteForumPostAttachment(it.parseId, post?.objectId, KmmIdentityManager.currentUser?.objectId, encryptedUserCode)
                            // Matching on imageUrl removes every item that shares that URL.
                            attachedImages = attachedImages.filter { item -> item.imageUrl != it.imageUrl }
                            imagesAdapter?.addDataAndSubmit(attachedImages)
                        } catch (e: Throwable) {
                            this@ForumPostCreateActivity.showError(e, true, null)
                        }
                        // Runs after both success and failure, so the header spinner never stays
                        // on.
                        binding.header.hideLoading()
                    }
                } else {
                    attachedImages = attachedImages.filter { item -> item.imageUrl != it?.imageUrl }
                    imagesAdapter?.addDataAndSubmit(attachedImages)
                }
            }
            binding.imagesList.adapter = imagesAdapter
        }

        imagesAdapter?.addDataAndSubmit(attachedImages)
    }

    private var submitClickListener = View.OnClickListener { v -> onSubmitClicked(v) }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded before the result code is checked, so the picker sees cancelled results too.
        mediaPicker.onActivityResult(requestCode, resultCode, data)

        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_EDIT_PROFILE -> {
                    // Refresh profile image and nickname in header
                    binding.profileImage.setImageResource(ResourceUtil.getProfileImageRes(this, KmmIdentityManager.currentUser?.avatarUrl))
                    binding.nickname.setText(KmmIdentityManager.currentUser?.nickname)
                }
                else -> {
                }
            }
        }
    }
    
    // LifeCycle
    
    private var layoutManager: RecyclerView.LayoutManager? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
     
        binding = ActivityForumPostCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        layoutManager = LinearLayoutManager(this)
        setSupportActionBar(binding.header.toolbar)
        binding.header.toolbar?.setNavigationOnClickListener { finish() }
        binding.imagesList.layoutManager = layoutManager
        // The section is looked up first because the post lookup uses its objectId. Without a
        // section, null is passed.
        intent.getStringExtra("sectionId")?.let {
            section = KmmForumManager.findSection(it)
        }
        intent.getStringExtra("postId")?.let {
            post = KmmForumManager.findPost(section?.objectId, it)
        }

        binding.profileImage.setImageResource(ResourceUtil.getProfileImageRes(this, KmmIdentityManager.currentUser?.avatarUrl))
        binding.nickname.setText(KmmIdentityManager.currentUser?.nickname)

        // The change callback keeps the submit button in step with the description.
        binding.description.setupTextEdit(post?.description, resources.getString(R.string.common_text_description)) {
            updateSaveButtonState()
        }
        binding.description.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)

        binding.title.setHintText(resources.getString(R.string.common_text_title))
        binding.title.addTextWatcher(null, null) {
            updateSaveButtonState()
        }
        binding.title.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)

        binding.submitButton.setOnClickListener(submitClickListener)
        // Starts disabled. updateSaveButtonState enables it once the text callbacks report both
        // fields filled.
        binding.submitButton.isEnabled = false

        if (post != null) {
            binding.title.getTextField().setText(post?.title)
            binding.header.setTitleText(resources.getString(R.string.common_text_edit_post))
        } else {
            binding.header.setTitleText(resources.getString(R.string.common_text_new_post))
        }

        // Stored media get no bitmap and carry remoteImageUrl and parseId. The parseId keeps them
        // out of the upload, and remoteImageUrl sends their removal to the server.
        post?.attachedMedia?.let {
            attachedImages =
                it.map { ImagesAdapter.Companion.MediaItem(
                    imageUrl = it.url,
                    imageBitmap = null,
                    remoteImageUrl = it.url,
                    parseId = it.objectId,
                    attachedMedia = it,
                ) }
        }
        setupAttachedImagesAdapterIfNeeded()
        binding.title.requestFocus()
    }
    
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.image_add_menu, menu)
        return true
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_add_photo -> {
                Util.performHaptic(window.decorView.rootView)
                // A null file means nothing was picked, and it is ignored.
                mediaPicker.show(MediaPicker.PickType.ALL, captureAllowed = true) { file ->
                    file?.let { addAttachedFile(it) }
                }
            }
            R.id.action_edit_profile -> {
                Util.performHaptic(window.decorView.rootView)
                startActivityForResult(Intent(this, ForumProfileCreateActivity::class.java), REQUEST_EDIT_PROFILE)
            }
        }
        // Always hands off to super and returns its result, even for items handled above.
        return super.onOptionsItemSelected(item)
    }
    
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes a copy of the permissions array.
        mediaPicker.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }
    
    override fun onStop() {
        super.onStop()
        // Clears the spinner when the screen stops, so a pending save cannot leave the button
        // stuck loading.
        binding.submitButton.hideLoading()
    }

    override fun onDestroy() {
        // Cancelling the scope before super stops pending saves and deletions, and their view
        // updates do not run.
        scope.cancel()
        super.onDestroy()
    }
}
