/*
 * Binds item_voice_view_holder, a ConstraintLayout root holding a round record button, refresh,
 * start and stop buttons, a progress bar, two text views, a rounded main container and a
 * ScrollView. Both inflate overloads inflate the layout and pass the root to bind. bind resolves
 * nine children by id in field order, throws on the first one that is absent, and otherwise
 * returns a binding whose fields are all set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;
import io.lorralor.sdk.common.custom.widget.LorralorTextView;
import io.lorralor.sharedmodule.R;

/**
 * ViewBinding for item_voice_view_holder.xml
 */
public final class VoiceViewHolderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final MTKRoundImageButton recordButtonVoice;
    @NonNull
    public final MaterialButton refreshButton;
    @NonNull
    public final MaterialButton startAudioButton;
    @NonNull
    public final MaterialButton stopRecordButton;
    @NonNull
    public final MTKRoundCornerLayout mainContainer;
    @NonNull
    public final ProgressBar recordProgress;
    @NonNull
    public final ScrollView scrollView;
    /**
     * Declared as the custom text view type, so the view found under tv_record_sec must be that
     * class or a subclass; another type fails with ClassCastException when the lookup result is
     * assigned.
     */
    @NonNull
    public final LorralorTextView recordSeconds;
    /**
     * A plain TextView, so any TextView subclass under tv_status is accepted.
     */
    @NonNull
    public final TextView statusText;

    private VoiceViewHolderBinding(@NonNull ConstraintLayout root,
                                   @NonNull MTKRoundImageButton recordButtonVoice,
                                   @NonNull MaterialButton refreshButton,
                                   @NonNull MaterialButton startAudioButton,
                                   @NonNull MaterialButton stopRecordButton,
                                   @NonNull MTKRoundCornerLayout mainContainer,
                                   @NonNull ProgressBar recordProgress,
                                   @NonNull ScrollView scrollView,
                                   @NonNull LorralorTextView recordSeconds,
                                   @NonNull TextView statusText) {
        this.root = root;
        this.recordButtonVoice = recordButtonVoice;
        this.refreshButton = refreshButton;
        this.startAudioButton = startAudioButton;
        this.stopRecordButton = stopRecordButton;
        this.mainContainer = mainContainer;
        this.recordProgress = recordProgress;
        this.scrollView = scrollView;
        this.recordSeconds = recordSeconds;
        this.statusText = statusText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static VoiceViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, leaving the root detached and without container layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VoiceViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout parameters here; attachToParent true adds the
        // root afterwards and then requires a non-null parent.
        View root = inflater.inflate(R.layout.item_voice_view_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VoiceViewHolderBinding bind(@NonNull View view) {
        // Set before each lookup so that, after a break, it identifies the missing view for the
        // exception message.
        int id;
        missingId: {
            id = R.id.iv_record_btn_voice;
            MTKRoundImageButton recordButtonVoice = ViewBindings.findChildViewById(view, id);
            if (recordButtonVoice == null) break missingId;

            // The same id name is used in the video binding; lookup is confined to the bound
            // view's descendants, so only this layout's copy matters.
            id = R.id.iv_refresh_btn;
            MaterialButton refreshButton = ViewBindings.findChildViewById(view, id);
            if (refreshButton == null) break missingId;

            id = R.id.iv_start_audio;
            MaterialButton startAudioButton = ViewBindings.findChildViewById(view, id);
            if (startAudioButton == null) break missingId;

            id = R.id.iv_stop_record;
            MaterialButton stopRecordButton = ViewBindings.findChildViewById(view, id);
            if (stopRecordButton == null) break missingId;

            id = R.id.main_container;
            MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(view, id);
            if (mainContainer == null) break missingId;

            id = R.id.pb_record;
            ProgressBar recordProgress = ViewBindings.findChildViewById(view, id);
            if (recordProgress == null) break missingId;

            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(view, id);
            if (scrollView == null) break missingId;

            id = R.id.tv_record_sec;
            LorralorTextView recordSeconds = ViewBindings.findChildViewById(view, id);
            if (recordSeconds == null) break missingId;

            id = R.id.tv_status;
            TextView statusText = ViewBindings.findChildViewById(view, id);
            if (statusText == null) break missingId;

            // Reached only when all nine lookups succeed. A root that is not a ConstraintLayout
            // then throws ClassCastException.
            return new VoiceViewHolderBinding(
                    (ConstraintLayout) view,
                    recordButtonVoice,
                    refreshButton,
                    startAudioButton,
                    stopRecordButton,
                    mainContainer,
                    recordProgress,
                    scrollView,
                    recordSeconds,
                    statusText);
        }
        // Example: if pb_record is absent, the first five lookups succeed, id holds
        // R.id.pb_record, and the message names it; scroll_view, tv_record_sec and tv_status are
        // not checked.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
