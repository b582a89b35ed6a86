/*
 * Binds item_video_view_holder: a ConstraintLayout root with a round image button, refresh and
 * start buttons, a thumbnail, the two containers ll_before_record and ll_recorded, a rounded main
 * container and a ScrollView. The inflate overloads inflate the layout and delegate to bind. bind
 * resolves the eight children by id in field order and throws on the first one that is missing, so
 * a returned binding has no null fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;
import io.lorralor.sharedmodule.R;

/**
 * ViewBinding for item_video_view_holder.xml
 */
public final class VideoViewHolderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final MTKRoundImageButton recordButtonVideo;
    @NonNull
    public final MaterialButton refreshButton;
    @NonNull
    public final MaterialButton startVideoButton;
    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final LinearLayout beforeRecordContainer;
    /**
     * Typed as ConstraintLayout, unlike beforeRecordContainer. The lookup result is cast on
     * assignment, so a view of another type under ll_recorded throws ClassCastException instead of
     * the missing-view error.
     */
    @NonNull
    public final ConstraintLayout recordedContainer;
    @NonNull
    public final MTKRoundCornerLayout mainContainer;
    @NonNull
    public final ScrollView scrollView;

    private VideoViewHolderBinding(@NonNull ConstraintLayout root,
                                   @NonNull MTKRoundImageButton recordButtonVideo,
                                   @NonNull MaterialButton refreshButton,
                                   @NonNull MaterialButton startVideoButton,
                                   @NonNull ImageView thumbnail,
                                   @NonNull LinearLayout beforeRecordContainer,
                                   @NonNull ConstraintLayout recordedContainer,
                                   @NonNull MTKRoundCornerLayout mainContainer,
                                   @NonNull ScrollView scrollView) {
        this.root = root;
        this.recordButtonVideo = recordButtonVideo;
        this.refreshButton = refreshButton;
        this.startVideoButton = startVideoButton;
        this.thumbnail = thumbnail;
        this.beforeRecordContainer = beforeRecordContainer;
        this.recordedContainer = recordedContainer;
        this.mainContainer = mainContainer;
        this.scrollView = scrollView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static VideoViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no container layout parameters until it is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater shape layout parameters for it;
        // attachment is left to addView. A null parent with attachToParent true throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.item_video_view_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoViewHolderBinding bind(@NonNull View view) {
        // Holds the id of the current lookup so the exception can name the view that ended the
        // search.
        int id;
        missingId: {
            // Each lookup sets id first, then breaks out of the labeled block on null, which skips
            // the return and reaches the throw.
            id = R.id.iv_record_btn_video;
            MTKRoundImageButton recordButtonVideo = ViewBindings.findChildViewById(view, id);
            if (recordButtonVideo == null) break missingId;

            id = R.id.iv_refresh_btn;
            MaterialButton refreshButton = ViewBindings.findChildViewById(view, id);
            if (refreshButton == null) break missingId;

            id = R.id.iv_start_video;
            MaterialButton startVideoButton = ViewBindings.findChildViewById(view, id);
            if (startVideoButton == null) break missingId;

            id = R.id.iv_thumbnail;
            ImageView thumbnail = ViewBindings.findChildViewById(view, id);
            if (thumbnail == null) break missingId;

            id = R.id.ll_before_record;
            LinearLayout beforeRecordContainer = ViewBindings.findChildViewById(view, id);
            if (beforeRecordContainer == null) break missingId;

            id = R.id.ll_recorded;
            ConstraintLayout recordedContainer = ViewBindings.findChildViewById(view, id);
            if (recordedContainer == null) break missingId;

            id = R.id.main_container;
            MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(view, id);
            if (mainContainer == null) break missingId;

            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(view, id);
            if (scrollView == null) break missingId;

            // The bound view must itself be a ConstraintLayout. This cast runs only after all
            // eight lookups succeed.
            return new VideoViewHolderBinding(
                    (ConstraintLayout) view,
                    recordButtonVideo,
                    refreshButton,
                    startVideoButton,
                    thumbnail,
                    beforeRecordContainer,
                    recordedContainer,
                    mainContainer,
                    scrollView);
        }
        // Example: if iv_thumbnail is missing, the three button lookups succeed, id holds
        // R.id.iv_thumbnail, and the message names it; later views are never looked up.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
