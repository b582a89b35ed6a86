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
 * Finds the views of nui_store_multi_quantity_payment_caution_view by id and binds the viewModel's observable texts and listeners to them;
 * a change of any of those fields rebinds.
 */
public class NuiStoreMultiQuantityPaymentCautionViewBindingImpl extends NuiStoreMultiQuantityPaymentCautionViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerDescription, 1);
        sViewsWithIds.put(R.id.cautionDescription, 2);
        sViewsWithIds.put(R.id.footerDescription, 3);
        sViewsWithIds.put(R.id.buttons, 4);
        sViewsWithIds.put(R.id.cancelButton, 5);
        sViewsWithIds.put(R.id.purchaseButton, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public NuiStoreMultiQuantityPaymentCautionViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NuiStoreMultiQuantityPaymentCautionViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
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
        if (BR.viewModel == variableId) {
            setViewModel((com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView.ViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView.ViewModel viewModel = mViewModel;
        if (viewModel != null) {
            updateRegistration(0, viewModel.getHeaderDescription());
            updateRegistration(1, viewModel.getCautionDescription());
            updateRegistration(2, viewModel.getFooterDescription());
            updateRegistration(3, viewModel.getCancelButtonText());
            updateRegistration(4, viewModel.getPurchaseButtonText());
            updateRegistration(5, viewModel.getOnClickListener());
            headerDescription.setText(viewModel.getHeaderDescription().get());
            cautionDescription.setText(viewModel.getCautionDescription().get());
            footerDescription.setText(viewModel.getFooterDescription().get());
            cancelButton.setText(viewModel.getCancelButtonText().get());
            purchaseButton.setText(viewModel.getPurchaseButtonText().get());
            cancelButton.setOnClickListener(viewModel.getOnClickListener().get());
            purchaseButton.setOnClickListener(viewModel.getOnClickListener().get());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flags 0-5: the viewModel's observable fields
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
