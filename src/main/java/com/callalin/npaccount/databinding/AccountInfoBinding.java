/*
 * Binds an account-info screen layout to a set of variables: strings, resource ints, a click
 * listener and two observables. Each setter stores its value, sets one bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits and updates only the views
 * whose masks match; bit 0x200 stands for a full refresh. The two observables are registered as
 * local fields 0 and 1, so their changes come back through onFieldChange and set the same bits.
 * Clicks from five views go through OnClickCallback instances with ids 1 to 5 into
 * _internalCallbackOnClick, which passes the bound view to the current listener.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;
import com.callalin.npaccount.generated.callback.OnClickCallback;
import com.callalin.platform.ui.base.NUIClickListener;

public class AccountInfoBinding extends UserInfoBinding implements OnClickCallback.ClickListener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Maps view ids to binding slots 15 to 19 so mapBindings can find these views by id. Every
     * slot must stay below the 20 slots passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(R.id.backBtn, 15);
        VIEW_IDS.put(R.id.divider1, 16);
        VIEW_IDS.put(R.id.divider3, 17);
        VIEW_IDS.put(R.id.divider4, 18);
        VIEW_IDS.put(R.id.divider5, 19);
    }

    /**
     * Pending-change bits, always read and written under synchronized(this). 0x1 is checkEnabled,
     * 0x2 orientation, 0x4 setTitle, 0x8 iconRes, 0x10 headerRes, 0x20 onClickListener, 0x40
     * titleRes, 0x80 setDisplayName, 0x100 description, and 0x200 a full refresh.
     */
    private long mDirtyFlags;
    @NonNull
    private final ConstraintLayout rootLayout2;
    @NonNull
    private final TextView deleteLabel;
    @NonNull
    private final TextView memberCodeLabel;

    /**
     * Created once in the constructor. Each one carries a callback id, and that id decides which
     * view _internalCallbackOnClick passes on.
     */
    @Nullable
    private final View.OnClickListener closeClickListener;
    @Nullable
    private final View.OnClickListener historyClickListener;
    @Nullable
    private final View.OnClickListener checkClickListener;
    @Nullable
    private final View.OnClickListener memberCodeClickListener;
    @Nullable
    private final View.OnClickListener backClickListener;

    public AccountInfoBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // The 20 is the size of the slot array, indices 0 to 19, that the private constructor
        // casts from.
        this(component, root, mapBindings(component, root, 20, INCLUDES, VIEW_IDS));
    }

    private AccountInfoBinding(DataBindingComponent component, View root, Object[] bindings) {
        // The 2 is the number of observable local fields, matching registration ids 0 and 1. Slots
        // are cast by fixed index, so the views must sit at these exact positions in the layout or
        // the casts fail.
        super(component, root, 2, (android.widget.ImageButton)bindings[15], (android.widget.ImageView)bindings[10], (android.widget.ImageButton)bindings[13], (androidx.constraintlayout.widget.ConstraintLayout)bindings[14], (android.widget.ImageButton)bindings[2], (android.view.View)bindings[16], (android.view.View)bindings[5], (android.view.View)bindings[17], (android.view.View)bindings[18], (android.view.View)bindings[19], (androidx.constraintlayout.widget.ConstraintLayout)bindings[8], (android.widget.TextView)bindings[4], (android.widget.ImageView)bindings[3], (android.widget.Switch)bindings[11], (android.widget.TextView)bindings[9], (android.widget.TextView)bindings[1], (android.widget.TextView)bindings[7]);
        // Marks everything dirty at first. invalidateAll below then replaces this with 0x200.
        this.mDirtyFlags = -1L;
        // Clears the tags that mapBindings used to find each view, so the views keep no binding
        // marker.
        this.iconImage.setTag(null);
        this.closeButton.setTag(null);
        this.rootLayout.setTag(null);
        this.helpButton.setTag(null);
        this.bottomDivider.setTag(null);
        this.contentLayout.setTag(null);
        this.titleText.setTag(null);
        this.profileImage.setTag(null);
        this.rootLayout2 = (androidx.constraintlayout.widget.ConstraintLayout)bindings[0];
        this.rootLayout2.setTag(null);
        this.deleteLabel = (android.widget.TextView)bindings[12];
        this.deleteLabel.setTag(null);
        this.memberCodeLabel = (android.widget.TextView)bindings[6];
        this.memberCodeLabel.setTag(null);
        this.toggleSwitch.setTag(null);
        this.descriptionText.setTag(null);
        this.subtitleText.setTag(null);
        this.statusText.setTag(null);
        this.setRootTag(root);
        // listeners
        this.closeClickListener = new OnClickCallback(this, 2);
        this.historyClickListener = new OnClickCallback(this, 5);
        this.checkClickListener = new OnClickCallback(this, 1);
        this.memberCodeClickListener = new OnClickCallback(this, 4);
        this.backClickListener = new OnClickCallback(this, 3);
        // Schedules the first binding, which sets the fixed texts and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings includes 0x200, so this one bit refreshes every
                // view. Assigning rather than OR-ing is enough because the full refresh covers any
                // single bits already set.
                mDirtyFlags = 0x200L;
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
        // Returns false for an unknown id so the caller knows it was not handled. A value of the
        // wrong type throws ClassCastException, and a null for an int variable throws
        // NullPointerException when unboxed.
        boolean variableSet = true;
        if (BR.title == variableId) {
            setTitle((String) variable);
        }
        else if (BR.iconRes == variableId) {
            setIconRes((Integer) variable);
        }
        else if (BR.headerRes == variableId) {
            setHeaderRes((Integer) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((com.callalin.platform.ui.base.NUIClickListener) variable);
        }
        else if (BR.titleRes == variableId) {
            setTitleRes((Integer) variable);
        }
        else if (BR.checkEnabled == variableId) {
            setCheckEnabled((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.displayName == variableId) {
            setDisplayName((String) variable);
        }
        else if (BR.description == variableId) {
            setDescription((android.text.Spanned) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIconRes(int IconRes) {
        // The value is stored before the flag is set, so the executeBindings that the flag
        // triggers reads the new value. Bit 0x8 drives the rootLayout visibility step.
        this.iconRes = IconRes;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.iconRes);
        super.requestRebind();
    }
    @Override
    public void setHeaderRes(int HeaderRes) {
        this.headerRes = HeaderRes;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.headerRes);
        super.requestRebind();
    }
    @Override
    public void setTitleRes(int TitleRes) {
        this.titleRes = TitleRes;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.titleRes);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        // Stored in the displayName field, which executeBindings reads as the title for titleText
        // under mask 0x244.
        this.displayName = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Override
    public void setCheckEnabled(@Nullable ObservableBoolean CheckEnabled) {
        // Stops listening to any previous observable on local id 0 and starts listening to this
        // one. A null stops listening, and executeBindings then treats the switch as unchecked.
        updateRegistration(0, CheckEnabled);
        this.checkEnabled = CheckEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.checkEnabled);
        super.requestRebind();
    }
    @Override
    public void setDisplayName(@Nullable String DisplayName) {
        // Stored in the title field, which executeBindings reads for subtitleText under mask
        // 0x280.
        this.title = DisplayName;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.displayName);
        super.requestRebind();
    }
    @Override
    public void setDescription(@Nullable android.text.Spanned Description) {
        this.description = Description;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.description);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable com.callalin.platform.ui.base.NUIClickListener OnClickListener) {
        this.onClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    @Override
    public void setOrientation(@Nullable ObservableInt Orientation) {
        // Registers under local id 1, so changes to this value reach onChangeOrientation through
        // onFieldChange.
        updateRegistration(1, Orientation);
        this.orientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration: 0 for checkEnabled and 1 for
        // orientation. Any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onBooleanChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onBooleanChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        // Only a whole-object change, which set() on these observables reports as BR._all, marks
        // the field dirty. Returning true makes the base class request a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(ObservableInt Orientation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // The listener is read at click time, so a later setOnClickListener takes effect
                // without a rebind, and a null listener drops the click. The bound field view is
                // passed, not callbackArg_0.
                NUIClickListener listener = onClickListener;

                if (listener != null) {
                        listener.onClick(statusText);
                }
                break;
            }
            case 5: {
                NUIClickListener listener = onClickListener;
                
                if (listener != null) {
                        listener.onClick(closeButton);
                }
                break;
            }
            case 1: {
                NUIClickListener listener = onClickListener;
                
                if (listener != null) {
                        listener.onClick(helpButton);
                }
                break;
            }
            case 4: {
                NUIClickListener listener = onClickListener;
                
                if (listener != null) {
                        listener.onClick(toggleSwitch);
                }
                break;
            }
            case 3: {
                NUIClickListener listener = onClickListener;
                
                if (listener != null) {
                        listener.onClick(iconImage);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A setter called while binding runs
        // then sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = this.displayName;
        int iconRes = this.iconRes;
        int headerRes = this.headerRes;
        int titleRes = this.titleRes;
        androidx.databinding.ObservableBoolean checkEnabled = this.checkEnabled;
        java.lang.String displayName = this.title;
        android.text.Spanned description = this.description;
        androidx.databinding.ObservableInt orientation = this.orientation;
        java.lang.CharSequence statusTextVal = null;
        float topMarginVal = 0;
        float bottomMarginVal = 0;
        boolean checkEnabledGet = false;
        java.lang.CharSequence closeButtonContentDescriptionVal = null;
        java.lang.CharSequence memberCodeLabelContentDescriptionVal = null;

        // The localized texts never change, so they are fetched only on a full refresh, through
        // the locale manager for the root view's context.
        if ((dirtyFlags & 0x200L) != 0) {
            int my_account_label_login_status_check = com.callalin.platform.ui.R.string.npres_login_history_check;
            int my_account_label_login_status_delete = com.callalin.platform.ui.R.string.npres_login_history_delete;
            int my_account_label_member_code = com.callalin.platform.ui.R.string.npres_member_code_label;
            statusTextVal = kr.co.callalin.npaccount.NXToyLocaleManager.getInstance(getRoot().getContext()).getString(my_account_label_login_status_check);
            closeButtonContentDescriptionVal = kr.co.callalin.npaccount.NXToyLocaleManager.getInstance(getRoot().getContext()).getString(my_account_label_login_status_delete);
            memberCodeLabelContentDescriptionVal = kr.co.callalin.npaccount.NXToyLocaleManager.getInstance(getRoot().getContext()).getString(my_account_label_member_code);
        }
        if ((dirtyFlags & 0x201L) != 0) {
            // A null observable counts as unchecked.
            checkEnabledGet = ((checkEnabled) != null) ? checkEnabled.get() : false;
        }

        if ((dirtyFlags & 0x202L) != 0) {
            int orientationGETANDportraitVal = 0;
            // A value of 1 gives 1, which selects the portrait dimensions. Any other value, or a
            // null observable, gives 0, which selects landscape; for example get() of 2 gives 0.
            orientationGETANDportraitVal = (((orientation) != null) ? orientation.get() : 0) == 1 ? 1 : 0;
            if ((dirtyFlags & 0x202L) != 0) {
                dirtyFlags |= ((orientationGETANDportraitVal) != (0) ? (((0x2000L | 0x800L))) : (((0x1000L | 0x400L))));
            }
            // getDimension returns pixels. The *_bottom_margin_* dimension goes to bottomDivider
            // and the *_top_margin_* dimension to profileImage, both through
            // setFlexibleConstraintTopMargin below.
            topMarginVal = (float) this.bottomDivider.getResources().getDimension(orientationGETANDportraitVal != 0 ? com.callalin.platform.ui.R.dimen.np_my_account_info_login_type_bottom_margin_portrait : com.callalin.platform.ui.R.dimen.np_my_account_info_login_type_bottom_margin_landscape);
            bottomMarginVal = (float) this.profileImage.getResources().getDimension(orientationGETANDportraitVal != 0 ? com.callalin.platform.ui.R.dimen.np_my_account_info_login_type_top_margin_portrait : com.callalin.platform.ui.R.dimen.np_my_account_info_login_type_top_margin_landscape);
        }
        if ((dirtyFlags & 0x200L) != 0) {
            // The listeners and texts are fixed, so they are attached only on a full refresh.
            this.iconImage.setOnClickListener(this.backClickListener);
            this.closeButton.setOnClickListener(this.historyClickListener);
            this.helpButton.setOnClickListener(this.checkClickListener);
            TextViewBindingAdapter.setText(this.deleteLabel, closeButtonContentDescriptionVal);
            TextViewBindingAdapter.setText(this.memberCodeLabel, memberCodeLabelContentDescriptionVal);
            this.toggleSwitch.setOnClickListener(this.memberCodeClickListener);
            TextViewBindingAdapter.setText(this.descriptionText, statusTextVal);
            this.statusText.setOnClickListener(this.closeClickListener);
        }
        if ((dirtyFlags & 0x208L) != 0) {
            // The int held in iconRes is passed straight to setVisibility.
            this.rootLayout.setVisibility(iconRes);
        }
        if ((dirtyFlags & 0x202L) != 0) {
            kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter.setFlexibleConstraintTopMargin(this.bottomDivider, topMarginVal);
            kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter.setFlexibleConstraintTopMargin(this.profileImage, bottomMarginVal);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            this.contentLayout.setVisibility(headerRes);
        }
        if ((dirtyFlags & 0x244L) != 0) {
            // Runs when either titleRes (0x40) or the title value (0x4) changes, because the
            // adapter needs both.
            kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter.setTextWithLoginType(this.titleText, titleRes, title);
        }
        if ((dirtyFlags & 0x240L) != 0) {
            // Only titleRes (0x40) affects the icon chosen for profileImage.
            kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter.setAuthProviderIcon(this.profileImage, titleRes);
        }
        if ((dirtyFlags & 0x201L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.toggleSwitch, checkEnabledGet);
        }
        if ((dirtyFlags & 0x280L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, displayName);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            // Sets the Spanned description on statusText, keeping its spans.
            TextViewBindingAdapter.setText(this.statusText, description);
        }
    }
}
