package com.callalin.platform.ui.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.callalin.npaccount.databinding.NxpLoginHistoryFooterRowBinding
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlatformBindingTest {
    private val inflater: LayoutInflater
        get() = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ToyDialogTheme))

    @Test
    fun webDialogLayoutBindsItsTitleBarAndToolbar() {
        // As NUIWebDialog does: inflate, then switch on the title bar and describe it.
        val binding = NuiCommonWebBinding.inflate(inflater)
        binding.hasTitleBar = true
        binding.headerToolbar.commonTitleBarInfo = NUICommonTitleBarInfo("Notice", View.INVISIBLE, View.VISIBLE, null)
        binding.executePendingBindings()

        assertEquals("Notice", binding.headerToolbar.title.text.toString())
        assertEquals(View.INVISIBLE, binding.headerToolbar.backBtn.visibility)
        assertEquals(View.VISIBLE, binding.headerToolbar.root.visibility)
        assertEquals(View.GONE, binding.toolbar.root.visibility)
        assertSame(binding.webViewContainer, binding.root.findViewById<View>(R.id.webViewContainer))
        assertSame(binding.toolbar.closeBtn, binding.root.findViewById<View>(R.id.toolbar)!!.findViewById<View>(R.id.closeBtn))
    }

    @Test
    fun layoutsInflatedWithoutBindingBindThroughTheMapper() {
        // As NUIAdInformationDialog does: View.inflate, then bind the root.
        val root = inflater.inflate(R.layout.nui_simple_recycler_view, null)
        val list = NuiSimpleRecyclerViewBinding.bind(root)
        assertSame(root.findViewById<View>(R.id.simpleListView), list.simpleListView)
        assertTrue(list.topContainer.findViewById<View>(R.id.title) != null)

        // As the community adapter does: DataBindingUtil picks the binding by layout.
        val threads = DataBindingUtil.inflate<NuiCommunityThreadListViewType4LightBinding>(
            inflater, R.layout.nui_community_thread_list_view_type4_light, null, false)
        threads.setIsThreadEmpty(true)
        threads.executePendingBindings()
        assertEquals(View.VISIBLE, threads.emptyThreadText.visibility)
        assertEquals(View.GONE, threads.threadListRecyclerview.visibility)

        // As NXPLoginHistoryListAdapter does for its rows: bind an item view of the npaccount package.
        val row = inflater.inflate(com.callalin.npaccount.R.layout.nxp_login_history_footer_row, null)
        assertTrue(DataBindingUtil.bind<NxpLoginHistoryFooterRowBinding>(row) is NxpLoginHistoryFooterRowBinding)
    }
}
