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
 * Finds the views of nui_store_multi_quantity_selection_view by id and binds the viewModel's observable texts and listeners to them;
 * a change of any of those fields rebinds.
 */
public class NuiStoreMultiQuantitySelectionViewBindingImpl extends NuiStoreMultiQuantitySelectionViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerDescription, 1);
        sViewsWithIds.put(R.id.quantityLabel, 2);
        sViewsWithIds.put(R.id.mq_selection_stepper, 3);
        sViewsWithIds.put(R.id.footerDescription, 4);
        sViewsWithIds.put(R.id.buttons, 5);
        sViewsWithIds.put(R.id.cancelButton, 6);
        sViewsWithIds.put(R.id.purchaseButton, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public NuiStoreMultiQuantitySelectionViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NuiStoreMultiQuantitySelectionViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 7
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.callalin.platform.ui.store.ui.view.NUIStepper) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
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
            setViewModel((com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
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
        com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel viewModel = mViewModel;
        if (viewModel != null) {
            updateRegistration(0, viewModel.getHeaderDescription());
            updateRegistration(1, viewModel.getQuantityLabel());
            updateRegistration(2, viewModel.getFooterDescription());
            updateRegistration(3, viewModel.getCancelButtonText());
            updateRegistration(4, viewModel.getPurchaseButtonText());
            updateRegistration(5, viewModel.getOnClickListener());
            updateRegistration(6, viewModel.getOnStepperValueChangedListener());
            headerDescription.setText(viewModel.getHeaderDescription().get());
            quantityLabel.setText(viewModel.getQuantityLabel().get());
            footerDescription.setText(viewModel.getFooterDescription().get());
            cancelButton.setText(viewModel.getCancelButtonText().get());
            purchaseButton.setText(viewModel.getPurchaseButtonText().get());
            cancelButton.setOnClickListener(viewModel.getOnClickListener().get());
            purchaseButton.setOnClickListener(viewModel.getOnClickListener().get());
            if (viewModel.getOnStepperValueChangedListener().get() != null) {
                com.callalin.platform.ui.store.ui.view.NUIStepper.setStepperValueChangedListener(mqSelectionStepper, viewModel.getOnStepperValueChangedListener().get());
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flags 0-6: the viewModel's observable fields
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): null
    flag mapping end*/
}
