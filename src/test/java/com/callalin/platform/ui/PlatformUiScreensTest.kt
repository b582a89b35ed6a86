package com.callalin.platform.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.core.auth.AuthErrorCode
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.provider.naver.NUINaver
import com.callalin.platform.ui.model.NUIError
import org.robolectric.shadows.ShadowDialog
import com.callalin.platform.ui.cart.NUICart
import com.callalin.platform.ui.cart.NUICartItem
import com.callalin.platform.ui.community.NUICommunityHomeType4Adapter
import com.callalin.platform.ui.community.NUICommunityHomeType4ViewModel
import com.callalin.platform.ui.community.models.NUICommunityHome
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.google.gson.Gson
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import sdkserver.StandIn

/** One test per platform.ui screen job, through the screen's own entry, under a real Activity. */
@RunWith(RobolectricTestRunner::class)
class PlatformUiScreensTest {

    private fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Idles the main looper until [probe] gives a value (the server answers on another thread). */
    private fun <T : Any> awaitValue(probe: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            Thread.sleep(5)
        }
        error("nothing came")
    }

    /** NUIClickListener drops clicks within 300 ms of the last one (at first, of the clock's start). */
    private fun View.tap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        performClick()
    }

    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun basePlateShowsTheServedRecipesAndRoutesAClick() {
        val server = StandIn.start()
        try {
            val activity = activity()
            val clicked = mutableListOf<NUIRecipe>()
            val dialog = NUIBasePlateDialog.newInstance(activity, 7).apply { onClickListener = { clicked += it } }
            dialog.showDialog(activity, "plate")

            val recycler = awaitValue {
                dialog.view?.findViewById<RecyclerView>(R.id.recipeRecycler)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
            }
            assertEquals("Plate 7", dialog.view!!.findViewById<android.widget.TextView>(R.id.title)!!.text.toString())
            recycler.layOut()
            recycler.findViewHolderForAdapterPosition(0)!!.itemView.tap()
            assertEquals(1, clicked.size)
        } finally {
            server.close()
        }
    }

    @Test
    fun communityHomeShowsBannersAndTheFirstPageOfThreads() {
        val banners = (1..2).joinToString(",") { """{"title":"b$it","horizontalImageUrl":"","verticalImageUrl":""}""" }
        val threads = (1..6).joinToString(",") { """{"threadId":$it,"title":"t$it","boardTitle":"News","createDate":"2026-12-01T00:00:00"}""" }
        val home = Gson().fromJson(
            """{"communityId":9,"communityHomeType":"TYPE4","place1":{"banners":[$banners],"threads":[]},
               "place2":{"banners":[$banners],"threads":[]},"place3":{"banners":[],"threads":[$threads]}}""",
            NUICommunityHome::class.java)
        val clicked = mutableListOf<NUICommunityThread>()
        val viewModel = NUICommunityHomeType4ViewModel().apply {
            setListWithCommunityHome(home)
            onThreadClickListener = { clicked += it }
        }
        val home4 = RecyclerView(activity()).apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            adapter = NUICommunityHomeType4Adapter(viewModel)
        }
        home4.layOut()
        shadowOf(Looper.getMainLooper()).idle()

        val mainBanners = home4.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.mainBannerRecyclerview)!!
        assertEquals(1000, mainBanners.adapter!!.itemCount)
        val list = home4.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<RecyclerView>(R.id.threadListRecyclerview)!!
        list.layOut()
        assertEquals(4, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf("t1"), clicked.map { it.title })

        viewModel.onNextPageButtonClick()
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun cartCountsTheItemsAdded() {
        val server = StandIn.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            runBlocking {
                val cart = NUICart()
                val cartId = cart.initCart(app, "shop-1").getOrThrow()
                cart.addCartItem(app, cartId, listOf(NUICartItem("p1", 1, meta = ""), NUICartItem("p2", 3, meta = ""))).getOrThrow()
                assertEquals(2, cart.getCartProductCount(app, cartId).getOrThrow())
            }
        } finally {
            server.close()
        }
    }

    @Test
    fun naverSignInThatNobodyCompletesEndsAsUserCancel() {
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        val meta = info.metaData ?: Bundle().also { info.metaData = it }
        listOf("NaverOAuthClientID", "NaverOAuthClientSecret", "NaverOAuthClientName").forEach {
            meta.putString("com.callalin.platform.$it", "naver-$it")
        }
        val server = StandIn.start()
        try {
            var failure: NXPAuthError? = null
            NUINaver(app).signIn(activity(), object : NXPProviderAuthenticationListener {
                override fun onSuccess(info: NXPProviderAuthenticationInfo) = error("nobody signed in")
                override fun onFailure(error: NXPAuthError) {
                    failure = error
                }
            })
            assertEquals(NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.code, awaitValue { failure }.code)
        } finally {
            server.close()
        }
    }

    @Test
    fun parentalVerificationWithoutASessionFailsAfterTheAlert() {
        var failure: NUIError? = null
        NUIAuth().verifyParentalIdentity(activity(), object : NUIAuth.VerifyParentalIdentityCallback {
            override fun onSuccess(result: String) = error("no session, no verification")
            override fun onFailure(error: NUIError) {
                failure = error
            }
        })
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_btn_positive)!!.tap()
        assertEquals(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, awaitValue { failure }.code)
    }
}
