package io.lorralor.sdk.forum

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.forum.activity.ForumCommentCreateActivity
import io.lorralor.sdk.forum.activity.ForumPostCreateActivity
import io.lorralor.sdk.forum.activity.ForumPostDetailActivity
import io.lorralor.sdk.forum.activity.ForumPostListActivity
import io.lorralor.sdk.forum.activity.ForumSectionListActivity
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField
import io.lorralor.sdk.common.custom.widget.MTKExpandingEditText
import io.lorralor.sharedmodule.ForumStandIn
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.SharedModuleStandInServer
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.model.CampaignParticipant
import io.lorralor.sharedmodule.model.ForumAttachedFile
import io.lorralor.sharedmodule.model.User
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class ForumScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = SharedModuleStandInServer("app-id")
    private val forum = ForumStandIn(server).install()
    private lateinit var sectionId: String

    @Before
    fun setUp() {
        server.start()
        KmmIdentityManager.reset()
        val me = CampaignParticipant(campaignId = "camp1", userId = "p1", client = User(), nickname = "Neo", avatarUrl = "icons8_cat")
            .apply { objectId = "p1"; client!!.objectId = "company1" }
        KmmIdentityManager.initialize(KmmPlatformType.MTK, KmmSystemType.APP, KmmEnvironmentType.PROD, "p1", me, "client")
        KmmIdentityManager.configure("app-id", "rest-key", "client-key", "client", server.baseUrl, false, false, {}, {})
        KmmIdentityManager.updateCurrentUser(me)
        KmmIdentityManager.sessionToken = server.issueSession("p1")
        forum.addParticipant("p1", "camp1", "Neo", "icons8_cat")
        forum.addParticipant("p2", "camp1", "Trin", "icons8_owl")
        sectionId = forum.addSection("Notice", "news of the test")
    }

    @After
    fun tearDown() = server.stop()

    // The screens answer on the main looper once the stand-in has replied on its own thread.
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    // Lays the list out, so the row's holder is bound.
    private fun RecyclerView.row(index: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(index)!!.itemView
    }

    // Opens the section list, as the forum starts, then the post's detail as a notification does, until its
    // comments are listed.
    private fun openPostDetail(postId: String, comments: Int): ForumPostDetailActivity {
        val sections = Robolectric.buildActivity(ForumSectionListActivity::class.java).setup().get()
        waitUntil { sections.binding.sectionList.adapter?.itemCount == 1 }
        val detailIntent = Intent(app, ForumPostDetailActivity::class.java)
            .putExtra("fromNotification", true).putExtra("postId", postId)
        val detail = Robolectric.buildActivity(ForumPostDetailActivity::class.java, detailIntent).setup().get()
        waitUntil { detail.binding.c.adapter?.itemCount == comments }
        return detail
    }

    @Test
    fun sectionListOpensThePostListWhoseButtonCreatesAPost() {
        val sections = Robolectric.buildActivity(ForumSectionListActivity::class.java).setup().get()
        waitUntil { sections.binding.sectionList.adapter?.itemCount == 1 }
        sections.binding.sectionList.row(0).performClick()
        val listIntent = shadowOf(sections).nextStartedActivity
        assertEquals(sectionId, listIntent.getStringExtra("sectionId"))

        val list = Robolectric.buildActivity(ForumPostListActivity::class.java, listIntent).setup().get()
        val posts = list.requireViewById<RecyclerView>(R.id.post_recycler_view)
        waitUntil { posts.adapter != null }
        assertEquals(0, posts.adapter!!.itemCount)
        list.requireViewById<View>(R.id.post_create).performClick()
        val createIntent = shadowOf(list).nextStartedActivityForResult.intent
        assertEquals(ForumPostCreateActivity::class.java.name, createIntent.component?.className)

        val create = Robolectric.buildActivity(ForumPostCreateActivity::class.java, createIntent).setup().get()
        create.requireViewById<MTKBoxedTextField>(R.id.title).getTextField().setText("Hello")
        create.requireViewById<MTKExpandingEditText>(R.id.description).getEditText().setText("first post")
        create.requireViewById<View>(R.id.submit_button).performClick()
        waitUntil { create.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
        val stored = forum.posts().single()
        assertEquals("Hello", stored["title"]!!.jsonPrimitive.content)
        assertEquals("p1", stored["creatorId"]!!.jsonPrimitive.content)

        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, Intent().putExtra("forceUpdate", true))
        waitUntil { posts.adapter!!.itemCount == 1 }
    }

    @Test
    fun postDetailShowsCommentsAndTheCommentScreenAddsOne() {
        val postId = forum.addPost(sectionId, "p2", "Question", "<p>who?</p>")
        forum.addComment(postId, "p2", "me first")
        val detail = openPostDetail(postId, comments = 1)
        assertEquals("Question", detail.binding.h.text.toString())
        assertEquals("Trin", detail.binding.m.text.toString())

        detail.binding.b.performClick()
        val commentIntent = shadowOf(detail).nextStartedActivityForResult.intent
        val comment = Robolectric.buildActivity(ForumCommentCreateActivity::class.java, commentIntent).setup().get()
        comment.requireViewById<MTKExpandingEditText>(R.id.edit_text).getEditText().setText("me second")
        comment.requireViewById<View>(R.id.submit_button).performClick()
        waitUntil { comment.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(comment).resultCode)
        assertTrue(shadowOf(comment).resultIntent.getBooleanExtra("scrollToBottom", false))
        assertTrue(forum.comments().last()["text"]!!.jsonPrimitive.content.contains(">me second</p>"))

        shadowOf(detail).receiveResult(commentIntent, Activity.RESULT_OK, shadowOf(comment).resultIntent)
        waitUntil { detail.commentAdapter.itemCount == 2 }
    }

    @Test
    fun deletingOwnCommentsHidesTheLoadingViewAndAFailedDeleteShowsTheError() {
        val postId = forum.addPost(sectionId, "p2", "Question", "<p>who?</p>")
        forum.addComment(postId, "p1", "mine")
        forum.addComment(postId, "p1", "mine too")
        val detail = openPostDetail(postId, comments = 2)
        val loading = detail.binding.l.loadingIndicator!!
        fun deleteFirst() {
            detail.binding.c.row(0).requireViewById<View>(R.id.comment_setting).performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_delete))
        }

        deleteFirst()
        waitUntil { forum.comments().size == 1 && detail.commentAdapter.itemCount == 1 && loading.visibility == View.GONE }

        server.stop()
        deleteFirst()
        waitUntil { detail.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(View.GONE, loading.visibility)
        assertEquals(1, detail.commentAdapter.itemCount)
    }

    @Test
    fun aPostsAttachmentGoesToTheUrlTheUploadRouteGivesAndThePostKeepsIt() {
        val image = File(app.cacheDir, "shot.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // as the post screen sends it, off the main thread
        val call = CoroutineScope(Dispatchers.IO).async {
            KmmForumManager.createForumPostWithImages(listOf(ForumAttachedFile(image.path, listOf(1, 1))), "client", "p1", null,
                "Shot", "<p>look</p>", sectionId, null)
        }
        waitUntil { call.isCompleted }
        val post = runBlocking { call.await() }!!

        val part = server.uploads.keys.single()
        assertEquals(listOf<Byte>(1, 2, 3), server.uploads.getValue(part).toList())
        assertEquals("${server.baseUrl}/${part.substringBeforeLast('/')}", post.attachedMedia!!.single().url)
    }
}
