package kr.co.callalin.nxcom

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.npaccount.R
import com.callalin.npaccount.databinding.NxpLoginHistoryEmptyRowBindingImpl
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.LoginHistoryEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.waitFor

/** The login history dialog against the stand-in: agree lists the user's logins; delete removes them. */
@RunWith(RobolectricTestRunner::class)
class LoginHistoryTest {
    private lateinit var server: SdkStandInServer
    private lateinit var history: LoginHistoryEndpoints
    private lateinit var activity: Activity

    @Before
    fun start() {
        server = StandIn.start()
        history = LoginHistoryEndpoints.install(server)
        val host = Robolectric.buildActivity(Activity::class.java)
        host.get().setTheme(com.callalin.platform.ui.R.style.ToyTheme)
        activity = host.setup().get()
    }

    @After
    fun stop() = server.close()

    private fun open(type: NXPLoginHistoryAlertType, onResult: (NXToyResult) -> Unit): NXPLoginHistoryDialog {
        val dialog = NXPLoginHistoryDialog.newInstance(activity, type)
        dialog.setListener { onResult(it) }
        dialog.showDialog(activity, "NPDialogBase")
        // NUIClickListener swallows clicks within 300 ms of the clock's start or of the last click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return dialog
    }

    @Test
    fun agreeListsTheLoginsAndDeleteRemovesThem() {
        history.recordLogin(StandIn.NPSN, "2026-12-01 10:00", "KR", "user@example.com")
        val listDialog = open(NXPLoginHistoryAlertType.AGREE) {}
        listDialog.dialog!!.findViewById<Button>(R.id.btConfirm)!!.performClick()
        val list = waitFor { listDialog.dialog!!.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter != null } }
        assertEquals(3, list.adapter!!.itemCount)
        val row = waitFor { list.findViewHolderForAdapterPosition(1) }.itemView.findViewById<TextView>(R.id.historyText)!!
        assertTrue(row.text.toString().contains("KR"))
        listDialog.dismiss()

        var deleted: NXToyResult? = null
        val deleteDialog = open(NXPLoginHistoryAlertType.DELETE) { deleted = it }
        deleteDialog.dialog!!.findViewById<Button>(R.id.btConfirm)!!.performClick()
        assertEquals(0, waitFor { deleted }.errorCode)
        val agreeAgain = open(NXPLoginHistoryAlertType.AGREE) {}
        agreeAgain.dialog!!.findViewById<Button>(R.id.btConfirm)!!.performClick()
        val empty = waitFor { agreeAgain.dialog!!.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter != null } }
        assertEquals(3, empty.adapter!!.itemCount)
        val emptyRow = waitFor { empty.findViewHolderForAdapterPosition(1) }.itemView
        assertEquals(NxpLoginHistoryEmptyRowBindingImpl::class.java, DataBindingUtil.getBinding<ViewDataBinding>(emptyRow)!!.javaClass)
    }
}
