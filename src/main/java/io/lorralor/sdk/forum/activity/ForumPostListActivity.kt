/*
 * Shows the posts of one forum section as a list and keeps it current after pull-to-refresh and
 * after the screens it opens return. onCreate looks up the section from the "sectionId" extra.
 * callGetForumPost then either reuses the posts already held by KmmForumManager or fetches them
 * with the client id and an encrypted user code, and both paths end in setUpAdapter. The adapter
 * is built and attached once; every later load or OK result from the profile, create or detail
 * screens resubmits the sorted posts to it. Coroutines run on a main-dispatcher scope that
 * onDestroy cancels.
 */
package io.lorralor.sdk.forum.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ForumSectionBinding
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.forum.adapter.PostAdapter
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import io.lorralor.sharedmodule.model.KmmForumSection
import io.lorralor.sharedmodule.utils.showError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ForumPostListActivity : AppCompatActivity() {

    // Data
    private var postCount = 0

    private var layoutManager: RecyclerView.LayoutManager? = null
    private var section: KmmForumSection? = null
    private var adapter : PostAdapter? = null

    private lateinit var binding: ForumSectionBinding
    /**
     * With SupervisorJob, a failed launch does not cancel the scope, so later loads can still
     * start.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)


    private fun callGetForumPost(forced: Boolean) {
        // The cache is read before launching. A null result means nothing is held for this
        // section, so it is fetched even when forced is false.
        val posts  = KmmForumManager.getPostsOfSection(section)
        scope.launch {
            // Cached posts are shown directly unless a reload is forced
            if (forced || posts == null) {
                binding.toolbarLayout.showLoading()
                val userCode = KmmIdentityManager.resolveUserCode(this@ForumPostListActivity)
                val encryptedUserCode = KmmUserCodeManager.getEncryptedUserCode(userCode)
                KmmForumManager.getForumPosts(
                    section,
                    KmmIdentityManager.clientId,
                    encryptedUserCode
                ) { error ->
                    hideRefreshing()
                    // The retry action re-enters with forced true, so a retry always goes back to
                    // the server instead of the cache.
                    if (error != null) showError(error, true) { callGetForumPost(true) }
                    else setUpAdapter()
                }
            } else {
                setUpAdapter()
            }
        }
    }

    /**
     * Clears both loading indicators, since a fetch may have been started by the toolbar or by
     * pull-to-refresh.
     */
    private fun hideRefreshing() {
        binding.toolbarLayout.hideLoading()
        if (binding.refreshLayout.isRefreshing) binding.refreshLayout.isRefreshing = false
    }

    private fun onRefresh() { callGetForumPost(true) }

    private fun onAddPostClick(v: View) {
        Util.performHaptic(v)
        binding.postCreate.showLoading()
        // A user without current ids is sent to profile creation first. The spinner shown on the
        // button here is reset in onStop.
        if (KmmIdentityManager.hasCurrentUserIds) {
            val intent = Intent(this, ForumPostCreateActivity::class.java)
            intent.putExtra("sectionId", section?.objectId)
            startActivityForResult(intent, RESULT_CREATE_POST)
        } else {
            val intent = Intent(this, ForumProfileCreateActivity::class.java)
            startActivityForResult(intent, RESULT_CREATE_PROFILE)
        }
    }

    private fun setUpAdapter() {
        if (adapter == null) {
            // Only the first call builds the adapter. Its click handler ignores null posts and
            // opens the detail screen with the post and section ids.
            adapter = PostAdapter(this) { post ->
                if (post != null) {
                    val intent = Intent(this, ForumPostDetailActivity::class.java)
                    intent.putExtra("postId", post.objectId)
                    intent.putExtra("sectionId", section?.objectId)
                    startActivityForResult(intent, RESULT_POST_DETAIL)
                }
            }
            // Attaching is done on the UI thread. Later calls skip this and only resubmit the
            // sorted posts.
            runOnUiThread { attachAdapter() }
        } else adapter?.addDataAndSubmit(KmmForumManager.getSortedPosts(section))
    }

    private fun attachAdapter() {
        binding.postRecyclerView.adapter = adapter
        adapter?.addDataAndSubmit(KmmForumManager.getSortedPosts(section))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // A cancelled or failed child screen leaves the list as it is.
        if (resultCode != RESULT_OK) return

        when (requestCode) {
            RESULT_CREATE_PROFILE -> adapter?.addDataAndSubmit(KmmForumManager.getSortedPosts(section))
            RESULT_CREATE_POST -> {
                binding.toolbarLayout.showLoading()
                // The list scrolls to the top right after the new post is submitted and again one
                // second later, when the toolbar spinner is also hidden.
                binding.postRecyclerView.smoothScrollToPosition(0)
                adapter?.addDataAndSubmit(KmmForumManager.getSortedPosts(section))
                Util.runAfterSeconds(1.0f) {
                    binding.postRecyclerView.smoothScrollToPosition(0)
                    binding.toolbarLayout.hideLoading()
                }
            }
            RESULT_POST_DETAIL -> adapter?.addDataAndSubmit(KmmForumManager.getSortedPosts(section))
            else -> {}
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ForumSectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.refreshLayout.setOnRefreshListener { onRefresh() }

        // If there is no extra or no matching section, section stays null, postCount stays 0, and
        // null is passed to the manager calls and the title.
        if (intent.extras != null) {
            val sectionId = intent.extras!!.getString("sectionId")
            if (sectionId != null) {
                section = KmmForumManager.findSection(sectionId)
                postCount = section?.postCount ?: 0
            }
        }
        layoutManager = LinearLayoutManager(this)
        binding.postRecyclerView.layoutManager = layoutManager

        binding.toolbarLayout.setTitleText(section?.sectionName)
        binding.postCreate.setOnClickListener { v -> onAddPostClick(v) }
        callGetForumPost(false)
    }

    override fun onStop() {
        super.onStop()
        // Returns the create button from its loading state, so it is usable again when the screen
        // comes back.
        binding.postCreate.showImage()
    }

    override fun onDestroy() {
        // Cancelling first stops pending launches before they can touch a binding that is being
        // torn down.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Distinct request codes let onActivityResult tell which screen returned.
         */
        const val RESULT_CREATE_PROFILE = 4997
        const val RESULT_CREATE_POST = 4998
        const val RESULT_POST_DETAIL = 4999
    }
}
