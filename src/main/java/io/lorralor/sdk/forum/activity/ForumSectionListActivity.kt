/*
 * Shows the forum's sections in a vertical list and opens a post list for the tapped section.
 * onCreate sets up the layout manager and calls fetchForumSections. That method checks the user's
 * forum access for the current system type, then fetches the encrypted user code and the sections
 * inside the activity's coroutine scope. The result callback fills SectionAdapter from
 * KmmForumManager.sections or shows the empty view. When a post list returns with a "force" flag,
 * the existing rows are redrawn, and the scope is cancelled in onDestroy.
 */
package io.lorralor.sdk.forum.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityForumSectionListBinding
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.forum.adapter.SectionAdapter
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import io.lorralor.sharedmodule.utils.showError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ForumSectionListActivity : AppCompatActivity() {
    companion object {
        /**
         * Matched in onActivityResult to recognise results coming back from ForumPostListActivity.
         */
        const val POST_LIST_REQUEST_CODE = 4999
    }

    /**
     * Main-dispatcher scope tied to this activity; SupervisorJob keeps one failed child from
     * cancelling the others, and onDestroy cancels the whole scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    lateinit var binding: ActivityForumSectionListBinding
    /**
     * Built only after a successful, non-empty fetch, so it stays null on error or empty results
     * and the safe calls on it do nothing.
     */
    private var sectionAdapter: SectionAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null

    private fun fetchForumSections() {
        // True here means the list is not loaded: for APP it is the negation of
        // canAccessDiscussion, otherwise the result of lacksForumRole; either way the branch below
        // shows the empty view without sending any request.
        val canAccess = when(KmmIdentityManager.systemType){
            KmmSystemType.APP -> {
                !KmmForumManager.canAccessDiscussion(KmmIdentityManager.currentUser?.companyId, KmmIdentityManager.currentUser)
            }
            else -> KmmForumManager.lacksForumRole(KmmIdentityManager.currentUser)
        }

        if (canAccess){
            binding.emptyView.visibility = View.VISIBLE
            binding.sectionList.visibility = View.GONE
        }else{
            scope.launch {
                // The user code is resolved for this context and encrypted before the sections
                // request is made.
                val userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.resolveUserCode(this@ForumSectionListActivity))

                // The shimmer runs while the request is in flight and is stopped at the start of
                // the callback, on both success and error.
                binding.shimmerLayout.startShimmer()

                KmmForumManager.getForumSections(KmmIdentityManager.clientId, KmmIdentityManager.currentUser?.objectId, userCode){ err ->
                    binding.shimmerLayout.stopShimmer()

                    err?.let{t ->
                        this@ForumSectionListActivity.showError(t, true){
                            fetchForumSections()
                        }
                        // View changes are posted to the UI thread because this code does not fix
                        // which thread runs the callback.
                        runOnUiThread {
                            binding.emptyView.visibility = View.VISIBLE
                            binding.sectionList.visibility = View.GONE
                        }
                    } ?: run {
                        // Reads the shared sections list that getForumSections fills; an empty
                        // list is shown the same way as an error.
                        KmmForumManager.sections.takeIf {
                            it.isNotEmpty()
                        }?.also { sections ->
                            sectionAdapter = SectionAdapter(this@ForumSectionListActivity){ section->
                                Util.performHaptic(binding.root)

                                val intent = Intent(this@ForumSectionListActivity, ForumPostListActivity::class.java)
                                intent.putExtra("sectionId", section.objectId)
                                // The result comes back to onActivityResult under this request
                                // code.
                                startActivityForResult(intent, POST_LIST_REQUEST_CODE)
                            }

                            runOnUiThread {
                                binding.emptyView.visibility = View.GONE
                                binding.sectionList.visibility = View.VISIBLE
                                binding.sectionList.adapter = sectionAdapter
                                sectionAdapter?.addDataAndSubmit(sections)
                            }

                        } ?: run {
                            runOnUiThread {
                                binding.emptyView.visibility = View.VISIBLE
                                binding.sectionList.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK from the post list with a true "force" extra redraws the rows; a missing
        // extra yields null, which fails the == true check.
        if (resultCode == Activity.RESULT_OK && requestCode == POST_LIST_REQUEST_CODE){
            data?.let {
                if (it.extras?.getBoolean("force") == true){
                    runOnUiThread {
                        // Redraws the rows already in the adapter without fetching the sections
                        // again.
                        sectionAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForumSectionListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        layoutManager = LinearLayoutManager(this)
        binding.sectionList.layoutManager = layoutManager
        KmmIdentityManager.currentUser
        fetchForumSections()
    }

    override fun onDestroy() {
        // Cancels any fetch coroutine still running when the activity goes away.
        scope.cancel()
        super.onDestroy()
    }
}
