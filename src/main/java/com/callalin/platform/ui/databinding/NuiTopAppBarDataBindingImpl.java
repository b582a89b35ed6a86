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
 * Finds the views of nui_top_app_bar_data by id and binds commonTitleBarInfo to them.
 */
public class NuiTopAppBarDataBindingImpl extends NuiTopAppBarDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backBtn, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.closeBtn, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public NuiTopAppBarDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiTopAppBarDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
        if (BR.commonTitleBarInfo == variableId) {
            setCommonTitleBarInfo((com.callalin.platform.ui.common.model.NUICommonTitleBarInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCommonTitleBarInfo(@Nullable com.callalin.platform.ui.common.model.NUICommonTitleBarInfo CommonTitleBarInfo) {
        this.mCommonTitleBarInfo = CommonTitleBarInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.commonTitleBarInfo);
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
        com.callalin.platform.ui.common.model.NUICommonTitleBarInfo commonTitleBarInfo = this.mCommonTitleBarInfo;
        java.lang.String commonTitleBarInfoTitle = null;
        int commonTitleBarInfoBackButtonVisibility = 0;
        int commonTitleBarInfoCloseButtonVisibility = 0;
        com.callalin.platform.ui.base.NUIClickListener commonTitleBarInfoClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
                if (commonTitleBarInfo != null) {
                    // read commonTitleBarInfo.title
                    commonTitleBarInfoTitle = commonTitleBarInfo.getTitle();
                    // read commonTitleBarInfo.backButtonVisibility
                    commonTitleBarInfoBackButtonVisibility = commonTitleBarInfo.getBackButtonVisibility();
                    // read commonTitleBarInfo.closeButtonVisibility
                    commonTitleBarInfoCloseButtonVisibility = commonTitleBarInfo.getCloseButtonVisibility();
                    // read commonTitleBarInfo.clickListener
                    commonTitleBarInfoClickListener = commonTitleBarInfo.getClickListener();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // One listener serves both buttons; it tells them apart by the view's id.
            this.backBtn.setOnClickListener(commonTitleBarInfoClickListener);
            this.backBtn.setVisibility(commonTitleBarInfoBackButtonVisibility);
            this.closeBtn.setOnClickListener(commonTitleBarInfoClickListener);
            this.closeBtn.setVisibility(commonTitleBarInfoCloseButtonVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, commonTitleBarInfoTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): commonTitleBarInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
