/*
 * Shows one forum post with its title, HTML content, attached media, like count and comments, and
 * lets the user like it, comment, reply, edit or delete. The post comes from the forum manager's
 * cache, or, when the screen is opened from a notification, from a network fetch that is then
 * stored back into the cache. Network work runs in one coroutine scope on the default dispatcher,
 * and each call first gets an encrypted user code. Child screens are started with request codes,
 * and onActivityResult re-reads the post from the manager and sets RESULT_OK so the caller can
 * tell that something changed. bindPost must run before any comment refresh, because it creates
 * the lateinit commentAdapter.
 */
package io.lorralor.sdk.forum.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityForumPostDetailBinding
import io.lorralor.sdk.common.custom.widget.MessageDialogFragment
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.forum.adapter.CommentAdapter
import io.lorralor.sdk.forum.adapter.ImagesAdapter
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import io.lorralor.sharedmodule.model.ForumPost
import io.lorralor.sharedmodule.model.KmmForumSection
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.showError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import io.lorralor.sdk.forum.util.ResourceUtil

class ForumPostDetailActivity: AppCompatActivity() {

    lateinit var binding: ActivityForumPostDetailBinding

    private var section: KmmForumSection? = null
    private var post: ForumPost? = null
    var images: List<ImagesAdapter.Companion.MediaItem>? = null
    var imagesAdapter: ImagesAdapter? = null
    private var imagesLayoutManager: RecyclerView.LayoutManager? = null
    lateinit var commentAdapter: CommentAdapter
    private var commentLayoutManager: RecyclerView.LayoutManager? = null

    private var liked = false

    /**
     * SupervisorJob keeps one failed launch from cancelling the others in this scope. Its bodies
     * run off the main thread, and onDestroy cancels the scope.
     */
    val firebaseScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Updates the view first and sends the change to the server afterwards. For example, if the
     * label shows 3 and the post is not liked, a tap sets liked and shows 4, and a second tap goes
     * back to 3. A count that would drop below 0 is clamped to 0.
     */
    private var likeOnClickListener = View.OnClickListener { view ->
        Util.performHaptic(view)
        liked = !liked
        binding.i.isActivated = liked
        // This expects the label to hold the integer written by bindPost or by an earlier tap.
        var likeCount = binding.f.text.toString().toInt()
        likeCount = if(liked) likeCount + 1 else likeCount - 1
        if(likeCount < 0) likeCount = 0
        else binding.f.visibility = View.VISIBLE
        binding.f.text = likeCount.toString()
        firebaseScope.launch {
            try {
                val userCode = KmmUserCodeManager.getEncryptedUserCode(
                    KmmIdentityManager.resolveUserCode(this@ForumPostDetailActivity)
                )
                // The post is replaced with the one the server returns. If the call fails, the
                // error is only reported and the toggled state set above stays on screen.
                post = KmmForumManager.likeForumPost(
                    KmmIdentityManager.currentUser?.objectId,
                    post?.objectId,
                    KmmIdentityManager.clientId,
                    liked,
                    userCode)
                // Lets the opening screen know that the post changed.
                setResult(Activity.RESULT_OK)
            }
            catch (e: Throwable) {
                KmmCommonUtil.reportError(e)
            }
        }
    }

    private var commentClickListener = View.OnClickListener { view ->
        Util.performHaptic(view)
        // A user without ids is sent to profile creation instead of the comment screen.
        if(!KmmIdentityManager.hasCurrentUserIds) {
            onCommentLoginRequired()
            return@OnClickListener
        }
        binding.b.hideLoading()
        val intent = Intent(this@ForumPostDetailActivity, ForumCommentCreateActivity::class.java).apply {
            putExtra("postId", post?.objectId)
            putExtra("sectionId", section?.objectId)
        }
        // A successful result reloads the comments in onActivityResult.
        startActivityForResult(intent, REQUEST_CREATE_COMMENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is emptied after the superclass has used it.
        savedInstanceState?.clear()
        binding = ActivityForumPostDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.l.toolbar)
        binding.l.toolbar?.setNavigationOnClickListener { finish() }
        supportActionBar?.setDisplayShowTitleEnabled(false)

        imagesLayoutManager = LinearLayoutManager(this)
        commentLayoutManager = LinearLayoutManager(this)

        binding.c.layoutManager = commentLayoutManager
        binding.e.layoutManager = imagesLayoutManager
        // Pull-to-refresh re-reads the post from the manager's cache and forces a network reload
        // of the comments. The spinner is stopped in the getPostComments callback.
        binding.k.setOnRefreshListener {
            post = KmmForumManager.findPost(section?.objectId, post?.objectId)
            binding.h.text = post?.title
            HtmlUtil.setHtmlText(binding.g, post?.content)
            updateImagesAdapterFromPost()
            getPostComments(true)
        }

        // There are two entry paths: from a notification (network fetch) or from inside the forum
        // (cache lookup).
        val fromNotification = intent.getBooleanExtra("fromNotification", false)
        if(fromNotification) {
            // Config toolbar
            binding.l.setNavigationIcon("close")
            // From notification extras
            intent.getStringExtra("campaignId")?.let { cId ->
                KmmIdentityManager.clientId = cId
                // A campaign id in the extras replaces the client id and the current user, so
                // every later call in this screen uses that identity.
                KmmIdentityManager.updateCurrentUser(KmmThinkerDataManager.findParticipantByObjectId(cId))
            }
            binding.l.showLoading()
            val postId = intent.getStringExtra("postId")
            val commentId = intent.getStringExtra("commentId")
            firebaseScope.launch {
                try {
                    // commentId is passed along with postId. upsertPost stores the result so that
                    // later findPost calls, on refresh and on returning from child screens, can
                    // find it.
                    post = KmmForumManager.getForumPostWithObjectId(postId, commentId)
                    section = post?.section
                    KmmForumManager.upsertPost(section, post)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // On failure the activity is finished, but the bindPost call below is still
                    // posted to the main thread.
                    finish()
                }
                Util.runOnMainThread {
                    // true forces the comments to be fetched from the network.
                    bindPost(true)
                }
            }
        }
        else {
            // The section is resolved first, because findPost looks the post up by the section's
            // objectId.
            intent.getStringExtra("sectionId")?.let {
                section = KmmForumManager.findSection(it)
            }
            intent.getStringExtra("postId")?.let {
                post = KmmForumManager.findPost(section?.objectId, it)
            }
            // false lets getPostComments reuse cached comments when the counts match.
            bindPost(false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns the result of isOwnPost, so the edit/delete menu is inflated and shown only for
        // the user's own post.
        return KmmForumManager.isOwnPost(post).apply {
            if(this) {
                menuInflater.inflate(R.menu.forum_post_edit, menu)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_edit -> {
                val intent = Intent(this, ForumPostCreateActivity::class.java).apply {
                    putExtra("postId", post?.objectId)
                    putExtra("sectionId", section?.objectId)
                }
                startActivityForResult(intent, REQUEST_EDIT_POST)
            }
            // Deletion first asks for confirmation in a dialog.
            R.id.action_delete -> callDeleteForumPost()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        // Clears the loading state on b when the screen is no longer visible.
        binding.b.hideLoading()
    }

    override fun onDestroy() {
        // Pending fetches and their callbacks are dropped once the scope is cancelled.
        firebaseScope.cancel()
        super.onDestroy()
    }

    /**
     * Fills the header from the section and the post, shows the like count as the size of the
     * likes list (0 when null), attaches the like and comment listeners, restores the liked state,
     * builds a new comment adapter and loads comments. hasNotifiedCount is passed on as
     * forceRefresh.
     */
    fun bindPost(hasNotifiedCount: Boolean) {
        val title = section?.sectionName
        binding.l.setTitleText(title)
        binding.n.setImageResource(ResourceUtil.getProfileImageRes(this, post?.creatorProfile))
        binding.n.setBackgroundColor(getColor(R.color.mtk_common_base3BackgroundColor))
        binding.m.text = post?.displayName(this)
        binding.d.text = ResourceUtil.formatTime(post?.createdAt)
        binding.h.text = post?.title
        HtmlUtil.setHtmlText(binding.g, post?.content)
        val mediaItems = post?.attachedMedia
        val likes = post?.likes ?: listOf()
        binding.f.text = likes.size.toString()
        binding.f.visibility = View.VISIBLE
        binding.i.setOnClickListener(likeOnClickListener)
        binding.b.setOnClickListener(commentClickListener)

        // The images adapter is only created when the post has media.
        if(!mediaItems.isNullOrEmpty()) {
            updateImagesAdapterFromPost()
        }

        liked = KmmForumManager.isLikedByCurrentUser(post)
        binding.i.isActivated = liked

        setupCommentAdapter()
        getPostComments(hasNotifiedCount)
    }

    private fun updateImagesAdapterFromPost() {
        // Each media entry becomes a MediaItem with its url in the first and third positions,
        // nulls in the second and fourth, and the media object last. With no media, images becomes
        // null.
        images = post?.attachedMedia?.map { media ->
            ImagesAdapter.Companion.MediaItem(
                media.url,
                null,
                media.url,
                null,
                media
            )
        }
        updateImagesAdapter()
    }

    private fun updateImagesAdapter() {
        // The adapter is created once and attached to e. Later calls only submit new data to it.
        if(imagesAdapter == null) {
            imagesAdapter = ImagesAdapter(this, null)
            binding.e.adapter = imagesAdapter
        }
        imagesAdapter?.addDataAndSubmit(images)
    }

    private fun setupCommentAdapter() {
        // Three callbacks are passed to the adapter: like a comment, reply to a comment, and edit
        // or delete one's own comment.
        commentAdapter = CommentAdapter(
            this,
            { liked, comment ->
                firebaseScope.launch {
                    try {
                        val userCode = KmmUserCodeManager.getEncryptedUserCode(
                            KmmIdentityManager.resolveUserCode(this@ForumPostDetailActivity)
                        )
                        KmmForumManager.likePostComment(
                            section?.objectId,
                            post?.objectId,
                            comment.objectId,
                            liked,
                            userCode
                        )
                        // After a like, the ordered comments are read again from the manager and
                        // resubmitted.
                        commentAdapter.addDataAndSubmit(KmmForumManager.getOrderedComments(section, post))
                    }
                    catch (e: Throwable) {
                        KmmCommonUtil.reportError(e)
                    }
                }
            },
            { toComment ->
                if(!KmmIdentityManager.hasCurrentUserIds) {
                    onCommentLoginRequired()
                    return@CommentAdapter
                }
                val intent = Intent(this, ForumCommentCreateActivity::class.java).apply {
                    putExtra("sectionId", section?.objectId)
                    putExtra("postId", post?.objectId)
                    // toCommentId marks this as a reply. The edit branch below sends selfCommentId
                    // instead.
                    putExtra("toCommentId", toComment.objectId)
                }
                startActivityForResult(intent, REQUEST_CREATE_COMMENT)
            },
            { toBeEditted, type ->
                if(type == "edit") {
                    val intent = Intent(this, ForumCommentCreateActivity::class.java).apply {
                        putExtra("sectionId", section?.objectId)
                        putExtra("postId", post?.objectId)
                        putExtra("selfCommentId", toBeEditted.objectId)
                    }
                    startActivityForResult(intent, REQUEST_EDIT_COMMENT)
                }
                else if(type == "delete") {
                    // The loading indicator is hidden on both the success path and the failure
                    // path.
                    binding.l.showLoading()
                    firebaseScope.launch {
                        try {
                            val userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.resolveUserCode(this@ForumPostDetailActivity))
                            KmmForumManager.deletePostComment(section?.objectId, post?.objectId, toBeEditted.objectId, KmmIdentityManager.currentUser?.objectId, userCode)
                            commentAdapter.addDataAndSubmit(KmmForumManager.getOrderedComments(section, post))
                            binding.l.hideLoading()
                        } catch (e: Throwable) {
                            // Even after a failed delete, the list is resubmitted from the
                            // manager. The error is then shown with a null third argument, where
                            // the other calls pass a retry lambda.
                            commentAdapter.addDataAndSubmit(KmmForumManager.getOrderedComments(section, post))
                            binding.l.hideLoading()
                            this@ForumPostDetailActivity.showError(e, true, null)
                        }
                    }
                }
            })
        binding.c.adapter = commentAdapter
    }

    private fun onCommentLoginRequired() {
        startActivity(Intent(this, ForumProfileCreateActivity::class.java))
    }

    private fun getPostComments(forceRefresh: Boolean) {
        // The cache is used only when a refresh is not forced and the cached comment count equals
        // post.commentCount. For example, 5 expected and 5 cached means no fetch, while 5 expected
        // and 3 cached means a fetch. A null post gives 0 against 0, so the cache path is taken.
        if (!forceRefresh && hasAllComments()) {
            commentAdapter.addDataAndSubmit(KmmForumManager.getOrderedComments(section, post))
        }
        else {
            binding.l.showLoading()
            firebaseScope.launch {
                val userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.resolveUserCode(this@ForumPostDetailActivity))
                KmmForumManager.getForumComments(
                    KmmIdentityManager.currentUser?.objectId,
                    section,
                    post,
                    KmmIdentityManager.clientId,
                    userCode) { error ->
                    // error is null when the comments were loaded
                    binding.l.hideLoading()
                    // Stops the pull-to-refresh spinner whether the fetch succeeded or failed.
                    binding.k.setRefreshing(false)
                    error?.let {
                        // On error, the retry action repeats the fetch with a forced refresh. On
                        // success, the comments now in the manager are submitted.
                        this@ForumPostDetailActivity.showError(it, true) { getPostComments(true) }
                    } ?: commentAdapter.addDataAndSubmit(KmmForumManager.getOrderedComments(section, post))
                }
            }
        }
    }

    private fun hasAllComments(): Boolean {
        // A null post or a null list counts as 0 on both sides.
        return (post?.commentCount ?: 0) == (KmmForumManager.getOrderedComments(section, post)?.size ?: 0)
    }

    /**
     * Asks for confirmation first. Confirming deletes the post, returns RESULT_OK with forceUpdate
     * set to true, and finishes. On error, the retry action opens the dialog again.
     */
    private fun callDeleteForumPost() {
        MessageDialogFragment()
            .withPositiveCallback {
                firebaseScope.launch {
                    try {
                        val userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.resolveUserCode(this@ForumPostDetailActivity))
                        KmmForumManager.deleteForumPost(post?.objectId, KmmIdentityManager.clientId, userCode)
                        val intent = Intent().apply {
                            putExtra("forceUpdate", true)
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } catch (e: Throwable) {
                        this@ForumPostDetailActivity.showError(e, true) { callDeleteForumPost() }
                    }
                }
            }
            .withPositiveText(resources.getString(io.lorralor.sharedmodule.R.string.common_text_delete))
            .withMessage(resources.getString(io.lorralor.sharedmodule.R.string.common_text_are_you_sure))
            .showInActivity(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Comment results are applied only on RESULT_OK. They reload the post and its ordered
        // comments and pass RESULT_OK on to this screen's caller.
        if(requestCode == REQUEST_EDIT_COMMENT || requestCode == REQUEST_CREATE_COMMENT) {
            if(resultCode == Activity.RESULT_OK) {
                post = KmmForumManager.findPost(section?.objectId, post?.objectId)
                commentAdapter.addDataAndSubmit(KmmForumManager.getOrderedComments(section, post))
                setResult(Activity.RESULT_OK)
                if(data?.getBooleanExtra("scrollToBottom", false) == true) {
                    // The scroll of j to the bottom runs one second after the resubmit.
                    Util.runAfterSeconds(1f) {
                        binding.j.fullScroll(View.FOCUS_DOWN)
                    }
                }
            }
        }
        else if(requestCode == REQUEST_EDIT_POST) {
            post = KmmForumManager.findPost(section?.objectId, post?.objectId)
            binding.h.text = post?.title
            HtmlUtil.setHtmlText(binding.g, post?.content)
            updateImagesAdapterFromPost()
            setResult(Activity.RESULT_OK)
        }
    }

    companion object {
        /**
         * Distinct request codes let onActivityResult tell the comment edit, comment create and
         * post edit screens apart.
         */
        const val REQUEST_EDIT_COMMENT = 4998
        const val REQUEST_CREATE_COMMENT = 4997
        const val REQUEST_EDIT_POST = 4999
    }

}
