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
 * Finds the views of nui_community_thread_item_type4_light by id and binds thread, threadAuthor to them.
 */
public class NuiCommunityThreadItemType4LightBindingImpl extends NuiCommunityThreadItemType4LightBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.thread_title_text, 1);
        sViewsWithIds.put(R.id.thread_author_text, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public NuiCommunityThreadItemType4LightBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NuiCommunityThreadItemType4LightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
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
                mDirtyFlags = 0x4L;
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
        if (BR.thread == variableId) {
            setThread((com.callalin.platform.ui.community.models.NUICommunityThread) variable);
        }
        else if (BR.threadAuthor == variableId) {
            setThreadAuthor((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setThread(@Nullable com.callalin.platform.ui.community.models.NUICommunityThread Thread) {
        this.mThread = Thread;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.thread);
        super.requestRebind();
    }
    @Override
    public void setThreadAuthor(@Nullable java.lang.String ThreadAuthor) {
        this.mThreadAuthor = ThreadAuthor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.threadAuthor);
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
        com.callalin.platform.ui.community.models.NUICommunityThread thread = this.mThread;
        java.lang.String threadAuthor = this.mThreadAuthor;
        java.lang.String threadTitle = null;

        if ((dirtyFlags & 0x5L) != 0) {
                if (thread != null) {
                    // read thread.title
                    threadTitle = thread.getTitle();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.threadTitleText, threadTitle);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.threadAuthorText, threadAuthor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): thread
        flag 1 (0x2L): threadAuthor
        flag 2 (0x4L): null
    flag mapping end*/
}
