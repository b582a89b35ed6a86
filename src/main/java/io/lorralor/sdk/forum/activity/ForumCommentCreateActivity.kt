/*
 * Lets the user write a new comment on a forum post, reply to a comment, or edit their own
 * comment, with image and video attachments. onCreate looks up the section, post, reply target and
 * own comment from intent string extras through KmmForumManager. It fills the header from the
 * reply target or else the post, and seeds the attachment list from an edited comment's media.
 * Media picked through MediaPicker is appended to attachedImages and shown again by
 * setupAttachedImages. saveComment uploads only newly picked local files, then updates or creates
 * the comment in a main-thread coroutine and finishes with RESULT_OK; onDestroy cancels that
 * scope.
 */
package io.lorralor.sdk.forum.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannedString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityForumCommentCreateBinding
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.forum.adapter.ImagesAdapter
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import io.lorralor.sharedmodule.media.MediaFile
import io.lorralor.sharedmodule.media.MediaPicker
import io.lorralor.sharedmodule.model.AttachedMedia
import io.lorralor.sharedmodule.model.ForumAttachedFile
import io.lorralor.sharedmodule.model.ForumComment
import io.lorralor.sharedmodule.model.ForumPost
import io.lorralor.sharedmodule.model.KmmForumSection
import io.lorralor.sharedmodule.utils.StringLookup
import io.lorralor.sharedmodule.utils.showError
import io.lorralor.sharedmodule.utils.showSnackBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import io.lorralor.sdk.forum.util.ResourceUtil

class ForumCommentCreateActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener is set, so later callbacks can read it.
     */
    private lateinit var binding: ActivityForumCommentCreateBinding
    private var layoutManager: RecyclerView.LayoutManager? = null

    private var section: KmmForumSection? = null
    private var post: ForumPost? = null
    private var toComment: ForumComment? = null
    /**
     * Non-null means edit mode: saveComment updates instead of creating, and removing a remote
     * attachment deletes it on the server.
     */
    private var selfComment: ForumComment? = null

    private var imagesAdapter: ImagesAdapter? = null
    /**
     * SupervisorJob keeps one failed launch, such as an attachment delete, from cancelling the
     * others, and Dispatchers.Main lets coroutines touch views directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    companion object {
        // Matched in onActivityResult to refresh the header after the profile screen returns.
        private const val PROFILE_REQUEST_CODE = 4997
    }

    /**
     * Mixes existing media of an edited comment with newly picked local items; it is replaced with
     * a new list on every change, never mutated.
     */
    private var attachedImages : List<ImagesAdapter.Companion.MediaItem> = emptyList()
    /**
     * Created with the activity; activity and permission results are forwarded to it below.
     */
    private val mediaPicker = MediaPicker(this)

    private fun updateSubmitButton() {
        // Whitespace-only text counts as blank and keeps the button disabled.
        binding.submitButton.isEnabled = !binding.editText.getText().isBlank()
    }

    private fun onNavigationClick(view: View) {
        finish()
    }

    private fun onSubmitClick(view: View) {
        saveComment()
    }

    private fun saveComment() {
        Util.performHaptic(binding.submitButton)

        // Also guards the retry passed to showError, which calls saveComment without going through
        // the button.
        if(binding.editText.getText().isBlank()) {
            showSnackBar(StringLookup.getString(this, "forum_no_comment"), StringLookup.getOkText(this), null)
            return
        }
        binding.submitButton.showLoading()

        // Only local media (no parseId) needs uploading.
        val localMedia = attachedImages.filter { it.imageUrl != null && it.parseId == null }
        // Items whose URI cannot be turned into a file path are dropped silently; size is sent as
        // [width, height], or null when there is no bitmap, as for video.
        val attachedFiles = localMedia.mapNotNull {
            val filePath = Util.getPathFromUri(this, Uri.parse(it.imageUrl))
            if (filePath != null) {
                ForumAttachedFile(
                    filePath,
                    it.imageBitmap?.let { bitmap -> listOf(bitmap.width, bitmap.height) }
                )
            } else null
        }
        // Trimmed text becomes one HTML paragraph per line, and a br is inserted after each
        // closing paragraph tag that ends a line so the lines stay visibly separated.
        val html = HtmlCompat.toHtml(SpannedString(binding.editText.getText().trim()), HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).replace("</p>\n", "</p><br>\n")
        scope.launch {
            try {
                // The user code is resolved and encrypted on each save inside the try, so a
                // failure here reaches showError.
                val userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.resolveUserCode(this@ForumCommentCreateActivity))
                if(selfComment != null) {
                    // Uploads only the new local files to the existing comment; the callback
                    // reports progress per upload id to Util's progress display.
                    KmmForumManager.updateForumCommentWithImages(
                        selfComment?.objectId, html,
                        KmmIdentityManager.currentUser?.objectId,
                        post?.objectId, section?.objectId, attachedFiles, userCode
                    ) { futureId, progress ->
                        with(Util) { this@ForumCommentCreateActivity.updateUploadProgress(futureId, progress) }
                    }
                    with(Util) { this@ForumCommentCreateActivity.hideUploadProgress() }
                    // No extras on edit, so the caller gets no scroll request.
                    setResult(Activity.RESULT_OK)
                }
                else {
                    val newComment = KmmForumManager.createForumCommentWithImages(
                        html,
                        KmmIdentityManager.currentUser?.objectId,
                        post?.objectId, toComment?.objectId, section?.objectId,
                        attachedFiles, userCode
                    ) { futureId, progress ->
                        with(Util) { this@ForumCommentCreateActivity.updateUploadProgress(futureId, progress) }
                    }
                    with(Util) { this@ForumCommentCreateActivity.hideUploadProgress() }
                    // A reply asks the caller to scroll to bottom only if the reloaded list starts
                    // with the new comment; a top-level comment always asks.
                    val comments = KmmForumManager.getOrderedComments(section, post)
                    val shouldScrollToBottom = (comments?.firstOrNull()?.objectId == newComment.objectId)
                    val data = Intent().apply {
                        if(toComment == null || shouldScrollToBottom)
                            putExtra("scrollToBottom", true)
                    }
                    setResult(Activity.RESULT_OK, data)
                }
                // The error path hides loading too, so the button is usable again for a retry.
                binding.submitButton.hideLoading()
                finish()
            }
            catch(e: Throwable) {
                with(Util) { this@ForumCommentCreateActivity.hideUploadProgress() }
                binding.submitButton.hideLoading()
                // Retry runs the whole save again, re-reading the text and re-uploading the local
                // files.
                this@ForumCommentCreateActivity.showError(e, true) { saveComment() }
            }
        }

    }

    private fun setMedia(media: MediaFile): Job {
        return scope.launch {
            val uri = media.uri.toString()
            val item = if (media.type == MediaFile.Type.VIDEO) {
                ImagesAdapter.Companion.MediaItem(
                    imageUrl = uri,
                    attachedMedia = AttachedMedia(url = uri, type = "video")
                )
            } else {
                // An image whose bitmap fails to load is skipped with no item added and no error
                // shown.
                val bitmap = media.loadBitmap() ?: return@launch
                ImagesAdapter.Companion.MediaItem(
                    imageUrl = uri, imageBitmap = bitmap,
                    attachedMedia = AttachedMedia(url = uri, type = "image")
                )
            }
            // A new list is built so the adapter receives a fresh instance.
            attachedImages = attachedImages + item
            setupAttachedImages()
        }
    }

    private fun setupAttachedImages() {
        // The adapter is created once; later calls only resubmit the current list.
        if(imagesAdapter != null)
            imagesAdapter?.addDataAndSubmit(attachedImages)
        else {
            // Removal matches on imageUrl, so every item sharing that URI is removed together.
            imagesAdapter = ImagesAdapter(this) { delete ->
                attachedImages = attachedImages.filter { image ->
                    image.imageUrl != delete?.imageUrl
                }
                imagesAdapter?.addDataAndSubmit(attachedImages)

                // Only remote media of an edited comment is deleted on the server right away; the
                // returned comment replaces selfComment.
                if (delete?.remoteImageUrl != null && selfComment != null) {
                    scope.launch {
                        try {
                            val userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.resolveUserCode(this@ForumCommentCreateActivity))
                            selfComment = KmmForumManager.deleteForumCommentAttachment(
                                delete.parseId, section?.objectId, post?.objectId, selfComment?.objectId,
                                KmmIdentityManager.currentUser?.objectId, userCode)
                        }
                        catch( throwable: Throwable) {
                            this@ForumCommentCreateActivity.showError(throwable, true, null)
                        }
                    }
                }
            }
            binding.attachmentList.adapter = imagesAdapter
            imagesAdapter?.addDataAndSubmit(attachedImages)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded first, for every request code, so picker results arrive whatever code they
        // use.
        mediaPicker.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK && requestCode == PROFILE_REQUEST_CODE) {
            binding.profileImage.setImageResource(ResourceUtil.getProfileImageRes(this, KmmIdentityManager.currentUser?.avatarUrl))
            binding.nameText.text = KmmIdentityManager.currentUser?.displayName()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForumCommentCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        layoutManager = LinearLayoutManager(this)
        binding.attachmentList.layoutManager = layoutManager

        // Lookups chain: the post needs the section's id and comments need both, so a missing
        // extra leaves later lookups running with null ids.
        section = intent.getStringExtra("sectionId")?.let { KmmForumManager.findSection(it) }
        post = intent.getStringExtra("postId")?.let { KmmForumManager.findPost(section?.objectId, it) }
        toComment = intent.getStringExtra("toCommentId")?.let { KmmForumManager.findComment(section?.objectId, post?.objectId, it) }
        intent.getStringExtra("selfCommentId")?.let {commentId ->
            selfComment = KmmForumManager.findComment(section?.objectId, post?.objectId, commentId)
            selfComment?.attachedMedia?.let { media ->
                attachedImages = media.map { m ->
                    ImagesAdapter.Companion.MediaItem(m.url, null, m.url, m.objectId, m)
                }
            }
            // When editing, the reply target comes from the comment itself, overriding any
            // toCommentId extra.
            toComment = selfComment?.parentComment()
        }

        setSupportActionBar(binding.appBar.toolbar)
        binding.appBar.toolbar?.setNavigationOnClickListener { onNavigationClick(it) }
        binding.submitButton.setOnClickListener { onSubmitClick(it) }

        // The header shows the replied-to comment's author if there is one, else the post's
        // author; the description below uses the same fallback.
        toComment?.let {
            binding.profileImage.setImageResource(ResourceUtil.getProfileImageRes(this, it.profileType()))
            binding.nameText.text = it.displayName(this)
        } ?: post?.let {
            binding.profileImage.setImageResource(ResourceUtil.getProfileImageRes(this, it.profileType()))
            binding.nameText.text = it.displayName(this)
        }

        toComment?.let {
            HtmlUtil.setHtmlText(binding.descriptionText, it.descriptionHtml(this))
        } ?: post?.let {
            HtmlUtil.setHtmlText(binding.descriptionText, it.description())
        }

        // Prefills the existing text when editing; each text change re-checks the submit button.
        binding.editText.setupTextEdit(selfComment?.text(), resources.getString(io.lorralor.sharedmodule.R.string.common_text_comment)) { updateSubmitButton() }
        binding.editText.requestFocus()
        // Run once here so the initial button state matches the prefilled text.
        updateSubmitButton()
        // Creates the adapter even with no attachments, so later picks only resubmit.
        setupAttachedImages()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(io.lorralor.sharedmodule.R.menu.image_add_menu, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            io.lorralor.sharedmodule.R.id.action_add_photo -> {
                Util.performHaptic(window.decorView.rootView)
                mediaPicker.show(MediaPicker.PickType.ALL, captureAllowed = true) { media ->
                    media?.let { setMedia(it) }
                }
            }
            io.lorralor.sharedmodule.R.id.action_edit_profile -> {
                Util.performHaptic(window.decorView.rootView)
                startActivityForResult(Intent(this, ForumProfileCreateActivity::class.java), PROFILE_REQUEST_CODE)
            }
        }
        // Both handled items still fall through to super, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The spread copies permissions into a plain Array<String> for the picker.
        mediaPicker.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }

    override fun onStop() {
        super.onStop()
        // Clears the loading state whenever the activity stops, even if a save is still running.
        binding.submitButton.hideLoading()
    }

    override fun onDestroy() {
        // Cancels any pending save or attachment delete before the activity is torn down.
        scope.cancel()
        super.onDestroy()
    }
}
