package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.board.NUIUserConsentListDialog;

/**
 * Binds one consent: its subtitle and description, the switch's state and whether it can be used,
 * the link's title, and one click listener for the switch and the link.
 */
public class NuiUserConsentListViewItemBindingImpl extends NuiUserConsentListViewItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.subTitleView, 1);
        sViewsWithIds.put(R.id.tvDescription, 2);
        sViewsWithIds.put(R.id.switchUserAgreement, 3);
        sViewsWithIds.put(R.id.tvExternalLink, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiUserConsentListViewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NuiUserConsentListViewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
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
        if (BR.userConsentInfo == variableId) {
            setUserConsentInfo((NUIUserConsentListDialog.UserConsentInfo) variable);
        }
        else if (BR.isSwitchEnabled == variableId) {
            setIsSwitchEnabled((Boolean) variable);
        }
        else if (BR.isUserAgreement == variableId) {
            setIsUserAgreement((Boolean) variable);
        }
        else if (BR.linkTitle == variableId) {
            setLinkTitle((CharSequence) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserConsentInfo(@Nullable NUIUserConsentListDialog.UserConsentInfo userConsentInfo) {
        this.mUserConsentInfo = userConsentInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.userConsentInfo);
        super.requestRebind();
    }

    @Override
    public void setIsSwitchEnabled(@Nullable Boolean isSwitchEnabled) {
        this.mIsSwitchEnabled = isSwitchEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isSwitchEnabled);
        super.requestRebind();
    }

    @Override
    public void setIsUserAgreement(@Nullable Boolean isUserAgreement) {
        this.mIsUserAgreement = isUserAgreement;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isUserAgreement);
        super.requestRebind();
    }

    @Override
    public void setLinkTitle(@Nullable CharSequence linkTitle) {
        this.mLinkTitle = linkTitle;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.linkTitle);
        super.requestRebind();
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.onClickListener);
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
        NUIUserConsentListDialog.UserConsentInfo userConsentInfo = mUserConsentInfo;
        if ((dirtyFlags & 0x21L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subTitleView, userConsentInfo != null ? userConsentInfo.getSubtitle() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, userConsentInfo != null ? userConsentInfo.getDescription() : null);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.switchUserAgreement.setEnabled(androidx.databinding.ViewDataBinding.safeUnbox(mIsSwitchEnabled));
        }
        if ((dirtyFlags & 0x24L) != 0) {
            this.switchUserAgreement.setChecked(androidx.databinding.ViewDataBinding.safeUnbox(mIsUserAgreement));
        }
        if ((dirtyFlags & 0x28L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExternalLink, mLinkTitle);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.switchUserAgreement.setOnClickListener(mOnClickListener);
            this.tvExternalLink.setOnClickListener(mOnClickListener);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userConsentInfo
        flag 1 (0x2L): isSwitchEnabled
        flag 2 (0x4L): isUserAgreement
        flag 3 (0x8L): linkTitle
        flag 4 (0x10L): onClickListener
        flag 5 (0x20L): null
    flag mapping end*/
}
