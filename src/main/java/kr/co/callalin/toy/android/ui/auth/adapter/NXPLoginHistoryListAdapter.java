/*
 * Feeds a RecyclerView with login history rows framed by a header row and a footer row. The
 * constructor copies the given list between two null placeholders, so position 0 is always the
 * header and the last position always the footer, and getItemViewType decides types from position
 * alone. onCreateViewHolder gives the middle rows the empty-row layout instead of the data layout
 * when the list was null. Each holder binds its layout in its own constructor and hands the
 * caller's orientation and email-visibility observables to the binding, so later changes to them
 * reach the rows without rebinding.
 */
package kr.co.callalin.toy.android.ui.auth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryDataRowBinding;
import com.callalin.npaccount.databinding.NxpLoginHistoryFooterRowBinding;
import com.callalin.npaccount.databinding.NxpLoginHistoryHeaderRowBinding;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public class NXPLoginHistoryListAdapter extends RecyclerView.Adapter<NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder> {
    private final int VIEWTYPE_HEADER = 0;
    private final int VIEWTYPE_FOOTER = 1;
    private final int VIEWTYPE_DATA = 2;

    /**
     * True only when the constructor got a null list; then the single middle slot holds a null and
     * is drawn with the empty-row layout. A non-null empty list leaves this false and yields just
     * the header and footer.
     */
    private boolean isNoData = false;
    private final Context context;
    private final List<NXPToyLoginHistory> historyList;
    private final ObservableInt orientation;
    private final ObservableBoolean isEmailShown;
    /**
     * Read by FooterRowViewHolder when that holder is created, so it has to be set before the
     * footer is laid out to reach it.
     */
    private NUIClickListener onSwallowClickShowEmailListener;

    public NXPLoginHistoryListAdapter(@NonNull final Context context, @Nullable final List<NXPToyLoginHistory> historyList, final ObservableInt orientation, final ObservableBoolean isEmailShown) {
        this.context = context;
        this.orientation = orientation;
        this.isEmailShown = isEmailShown;

        // The copy is laid out as [null header, entries..., null footer]. For example three
        // histories give size 5 with data at positions 1 to 3, a null list gives [null, null,
        // null] with size 3, and an empty list gives size 2.
        this.historyList = new ArrayList<>();
        this.historyList.add(null);
        if (historyList == null) {
            this.historyList.add(null);
            this.isNoData = true;
        } else {
            this.historyList.addAll(historyList);
        }
        this.historyList.add(null);
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types depend only on position, so the null placeholders are never read as data; the size
        // is at least 2, which keeps header and footer on distinct positions.
        if (position == 0) {
            return VIEWTYPE_HEADER;
        } else if (position == getItemCount() -1) {
            return VIEWTYPE_FOOTER;
        } else {
            return VIEWTYPE_DATA;
        }
    }

    public void setOnSwallowClickShowEmailListener(NUIClickListener onSwallowClickShowEmailListener) {
        this.onSwallowClickShowEmailListener = onSwallowClickShowEmailListener;
    }

    @Override
    public void onBindViewHolder(@NonNull NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder holder, int position) {
        // Only data rows receive an item. The empty-row holder is not a HistoryDataRowViewHolder,
        // so the null placeholder of a null list is never passed to initView.
        if (holder instanceof HistoryDataRowViewHolder) {
            final NXPToyLoginHistory history = historyList.get(position);
            ((HistoryDataRowViewHolder) holder).initView(history);
        }
    }

    @NonNull
    @Override
    public NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);

        switch (viewType) {
            case VIEWTYPE_HEADER: return new NXPLoginHistoryListAdapter.HeaderRowViewHolder(inflater.inflate(R.layout.nxp_login_history_header_row, parent, false));
            case VIEWTYPE_FOOTER: return new NXPLoginHistoryListAdapter.FooterRowViewHolder(inflater.inflate(R.layout.nxp_login_history_footer_row, parent, false));
            // The data type covers both real entries and the single placeholder of a null list;
            // isNoData decides which of the two layouts the middle rows get.
            default:
                if (isNoData) {
                    return new NXPLoginHistoryListAdapter.EmptyHistoryRowViewHolder(inflater.inflate(R.layout.nxp_login_history_empty_row, parent, false));
                } else {
                    return new NXPLoginHistoryListAdapter.HistoryDataRowViewHolder(inflater.inflate(R.layout.nxp_login_history_data_row, parent, false));
                }
        }
    }

    public class HeaderRowViewHolder extends NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder {

        public HeaderRowViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            final NxpLoginHistoryHeaderRowBinding rowBinding = DataBindingUtil.bind(itemView);
            if (rowBinding != null) {
                rowBinding.setOrientation(orientation);
                rowBinding.setIsEmailShown(isEmailShown);
                rowBinding.setIsNoData(isNoData);
            }
        }
    }

    public class HistoryDataRowViewHolder extends NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder {
        /**
         * Assigned by setBinding while the superclass constructor runs. It has no initializer, so
         * that assignment survives; giving it one would reset it to null after setBinding has run.
         */
        private NxpLoginHistoryDataRowBinding rowBinding;

        public HistoryDataRowViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void initView(@NonNull final NXPToyLoginHistory history) {
            rowBinding.setHistory(history);
        }

        @Override
        public void setBinding() {
            rowBinding = DataBindingUtil.bind(itemView);
            if (rowBinding != null) {
                rowBinding.setOrientation(orientation);
                rowBinding.setIsEmailShown(isEmailShown);
            }
        }
    }

    public class FooterRowViewHolder extends NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder {

        public FooterRowViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            final NxpLoginHistoryFooterRowBinding rowBinding = DataBindingUtil.bind(itemView);
            if (rowBinding != null) {
                rowBinding.setOrientation(orientation);
                rowBinding.setIsEmailShown(isEmailShown);
                rowBinding.setIsNoData(isNoData);
                // Passes whatever listener the adapter holds at this moment; the footer's
                // show-email click is wired only if the setter ran before this holder was built.
                rowBinding.setShowEmailListener(onSwallowClickShowEmailListener);
            }
        }
    }

    public class EmptyHistoryRowViewHolder extends NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder {
        public EmptyHistoryRowViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            // Binds the empty layout without setting any variables, since nothing in it depends on
            // the adapter's state.
            DataBindingUtil.bind(itemView);
        }
    }

    /**
     * Base of all four row holders. Its constructor calls setBinding, so each subclass binds its
     * layout once when the holder is built rather than on every bind, and setBinding runs before
     * any subclass field initializers.
     */
    protected abstract static class LoginHistoryRowViewHolder extends RecyclerView.ViewHolder {
        public LoginHistoryRowViewHolder(@NonNull View itemView) {
            super(itemView);
            this.setBinding();
        }

        public abstract void setBinding();
    }
}
