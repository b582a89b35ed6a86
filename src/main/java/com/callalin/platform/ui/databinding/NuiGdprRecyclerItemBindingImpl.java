package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem;

/**
 * Finds the views of nui_gdpr_recycler_item by id and holds its termsItem variable; the check box is
 * bound both ways to termsItem.checked, the adapter writes the other values itself.
 */
public class NuiGdprRecyclerItemBindingImpl extends NuiGdprRecyclerItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.checkBox, 1);
        sViewsWithIds.put(R.id.description, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public NuiGdprRecyclerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NuiGdprRecyclerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.CompoundButton) bindings[1]
            , (android.widget.TextView) bindings[2]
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
        if (BR.termsItem == variableId) {
            setTermsItem((NUIObservableTermsItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTermsItem(@Nullable NUIObservableTermsItem TermsItem) {
        updateRegistration(0, TermsItem);
        this.mTermsItem = TermsItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.termsItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0 && (fieldId == BR._all || fieldId == BR.checked)) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    // termsItem.checked follows the check box
    private final androidx.databinding.InverseBindingListener checkBoxandroidCheckedAttrChanged = () -> {
        NUIObservableTermsItem termsItem = mTermsItem;
        if (termsItem != null) {
            termsItem.setChecked(checkBox.isChecked());
        }
    };

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NUIObservableTermsItem termsItem = mTermsItem;
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, termsItem != null && termsItem.getChecked());
        }
        if ((dirtyFlags & 0x2L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkBox, null, checkBoxandroidCheckedAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): termsItem
        flag 1 (0x2L): null
    flag mapping end*/
}
