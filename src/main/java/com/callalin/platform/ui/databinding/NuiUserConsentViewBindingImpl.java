/*
 * Binds the user consent popup layout: it fills the title, contents and cancel-button text from a
 * consent popup result set, and routes taps on both buttons to one shared click listener. Setters
 * record which variable changed as bit flags (0x1 result set, 0x2 listener, 0x4 full refresh) and
 * request a rebind. executeBindings later takes the flags and updates only the views those flags
 * touch. Clicks pass through two callback objects tagged 1 and 2 into _internalCallbackOnClick,
 * which reads the listener at click time.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiUserConsentViewBindingImpl extends NuiUserConsentViewBinding implements com.callalin.platform.ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // contentView and scrollViewContents have ids but no bound expressions, so they are placed
        // by id into slots 5 and 6 of the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contentView, 5);
        sViewsWithIds.put(R.id.scrollViewContents, 6);
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public NuiUserConsentViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 7 views: slots 0 to 4 are tagged views in the layout, and
        // slots 5 and 6 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NuiUserConsentViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which is why onFieldChange has nothing to
        // handle; slot 0 is the root ConstraintLayout, passed as mainView.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ScrollView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The tags used to find the views during mapping are cleared once the views are held in
        // fields, and setRootTag then ties this binding to the root view.
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.mainView.setTag(null);
        this.tvContents.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 2);
        mCallback6 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 1);
        // invalidateAll raises flag 0x4, so the first executeBindings both attaches the click
        // callbacks and sets the texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, yet nothing pending is lost: the 0x5 mask in
                // executeBindings includes 0x4, so the texts rebind anyway.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true from any setter or invalidateAll until executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // It returns false for ids that this layout does not use; a value of the wrong type for a
        // known id fails at the cast.
        boolean variableSet = true;
        if (BR.consentPopupResultSet == variableId) {
            setConsentPopupResultSet((com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse.ResultSet) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((com.callalin.platform.ui.base.NUIClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setConsentPopupResultSet(@Nullable com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse.ResultSet ConsentPopupResultSet) {
        // The field is written first, and then the flag is raised under the lock, so the rebind
        // that requestRebind schedules reads the new value.
        this.mConsentPopupResultSet = ConsentPopupResultSet;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.consentPopupResultSet);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable com.callalin.platform.ui.base.NUIClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // executeBindings never tests 0x2 by itself: the listener takes effect at the next
            // click, without any view update.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change can need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags under one lock means a setter that runs during this
            // pass raises its flag for the next pass, and the flag is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // consentPopupResultSet
        com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse.ResultSet consentPopupResultSet = mConsentPopupResultSet;
        java.lang.String consentPopupResultSetContentsInfoTitle = null;
        java.lang.String consentPopupResultSetContentsInfoCancelButtonName = null;
        java.lang.String consentPopupResultSetContentsInfoContents = null;
        // consentPopupResultSet.contents_info
        com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPConsentPopupContentsInfo consentPopupResultSetContentsInfo = null;

        // Example: after only setConsentPopupResultSet, dirtyFlags is 0x1, and 0x1 & 0x5 is
        // nonzero, so the texts update; after only setOnClickListener, 0x2 & 0x5 is 0 and nothing
        // is bound. If the result set or its contents_info is null, all three strings stay null,
        // and null is what reaches setText.
        if ((dirtyFlags & 0x5L) != 0) {



                if (consentPopupResultSet != null) {
                    // read consentPopupResultSet.contents_info
                    consentPopupResultSetContentsInfo = consentPopupResultSet.getContents_info();
                }


                if (consentPopupResultSetContentsInfo != null) {
                    // read consentPopupResultSet.contents_info.title
                    consentPopupResultSetContentsInfoTitle = consentPopupResultSetContentsInfo.getTitle();
                    // read consentPopupResultSet.contents_info.cancel_button_name
                    consentPopupResultSetContentsInfoCancelButtonName = consentPopupResultSetContentsInfo.getCancel_button_name();
                    // read consentPopupResultSet.contents_info.contents
                    consentPopupResultSetContentsInfoContents = consentPopupResultSetContentsInfo.getContents();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            // The callbacks are attached only when 0x4 is set: callback 1 goes to the negative
            // button and callback 2 to the positive one.
            this.btnNegative.setOnClickListener(mCallback6);
            this.btnPositive.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The negative button's label comes from cancel_button_name; the positive button's
            // text is never set here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnNegative, consentPopupResultSetContentsInfoCancelButtonName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContents, consentPopupResultSetContentsInfoContents);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, consentPopupResultSetContentsInfoTitle);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // onClickListener
        com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;


        // The listener is read once, at click time; if it is null the click is dropped, and any
        // sourceId other than 1 or 2 is ignored.
        switch(sourceId) {
            case 2: {
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;



                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {



                    // The listener gets the binding's button field rather than the view passed in
                    // as callbackArg_0.
                    onClickListener.onClick(btnPositive);
                }
                break;
            }
            case 1: {
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;



                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {



                    onClickListener.onClick(btnNegative);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): consentPopupResultSet
        flag 1 (0x2L): onClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
