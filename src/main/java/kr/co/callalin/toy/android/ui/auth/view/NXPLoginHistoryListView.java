package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.widget.FrameLayout;

import com.callalin.npaccount.databinding.LoginHistoryListBinding;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;
import kr.co.callalin.toy.android.ui.auth.adapter.NXPLoginHistoryListAdapter;

/**
 * The list step of the login history dialog (nxp_login_history_list_view): one row per recent login,
 * with the footer's button to show the account's e-mail.
 */
public class NXPLoginHistoryListView extends FrameLayout {
    private final LoginHistoryListBinding binding;
    private final ObservableInt orientation;
    private final ObservableBoolean isEmailInfoShown;
    private final NUIClickListener onShowEmailListener;

    public NXPLoginHistoryListView(@NonNull Context context, ObservableInt orientation, ObservableBoolean isEmailInfoShown, NUIClickListener onShowEmailListener) {
        super(context);
        this.orientation = orientation;
        this.isEmailInfoShown = isEmailInfoShown;
        this.onShowEmailListener = onShowEmailListener;
        binding = LoginHistoryListBinding.inflate(LayoutInflater.from(context), this, true);
        binding.setOrientation(orientation);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void setLoginHistories(@Nullable List<NXPToyLoginHistory> histories) {
        final NXPLoginHistoryListAdapter adapter = new NXPLoginHistoryListAdapter(getContext(), histories, orientation, isEmailInfoShown);
        adapter.setOnSwallowClickShowEmailListener(onShowEmailListener);
        binding.recyclerView.setAdapter(adapter);
    }
}
