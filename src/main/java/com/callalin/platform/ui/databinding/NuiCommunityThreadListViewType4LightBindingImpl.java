package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

/**
 * Finds the views of nui_community_thread_list_view_type4_light by id and binds isThreadEmpty to them.
 */
public class NuiCommunityThreadListViewType4LightBindingImpl extends NuiCommunityThreadListViewType4LightBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.emptyThreadIcon, 1);
        sViewsWithIds.put(R.id.emptyThreadText, 2);
        sViewsWithIds.put(R.id.threadListRecyclerview, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommunityThreadListViewType4LightBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiCommunityThreadListViewType4LightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isThreadEmpty == variableId) {
            setIsThreadEmpty(androidx.databinding.ViewDataBinding.safeUnbox((java.lang.Boolean) variable));
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsThreadEmpty(boolean IsThreadEmpty) {
        this.mIsThreadEmpty = IsThreadEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isThreadEmpty);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isThreadEmpty = this.mIsThreadEmpty;
        int isThreadEmptyViewVisibility = 0;
        int isThreadEmptyListVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // The empty-state icon and text show instead of the list while there is no thread.
                isThreadEmptyViewVisibility = isThreadEmpty ? android.view.View.VISIBLE : android.view.View.GONE;
                isThreadEmptyListVisibility = isThreadEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            this.emptyThreadIcon.setVisibility(isThreadEmptyViewVisibility);
            this.emptyThreadText.setVisibility(isThreadEmptyViewVisibility);
            this.threadListRecyclerview.setVisibility(isThreadEmptyListVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isThreadEmpty
        flag 1 (0x2L): null
    flag mapping end*/
}
