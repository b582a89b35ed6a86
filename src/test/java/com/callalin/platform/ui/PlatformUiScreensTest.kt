package com.callalin.platform.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
}
