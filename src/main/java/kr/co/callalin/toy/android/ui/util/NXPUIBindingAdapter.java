package kr.co.callalin.toy.android.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.ui.auth.accountmenu.adapter.NUIAccountMenuBindingAdapterKt;

/**
 * Binding adapters of the toy dialogs: size limits and margins (in pixels) that follow orientation,
 * and the signed-in account's provider icon and "signed in as" text.
 */
public final class NXPUIBindingAdapter {
    private NXPUIBindingAdapter() {
    }

    public static void setFlexibleConstraintMaxSize(View view, float maxWidth, float maxHeight) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            final ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) params;
            constraintParams.matchConstraintMaxWidth = (int) maxWidth;
            constraintParams.matchConstraintMaxHeight = (int) maxHeight;
            view.setLayoutParams(constraintParams);
        }
    }

    public static void setFlexibleConstraintMinSize(View view, float minWidth, float minHeight) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            final ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) params;
            constraintParams.matchConstraintMinWidth = (int) minWidth;
            constraintParams.matchConstraintMinHeight = (int) minHeight;
            view.setLayoutParams(constraintParams);
        }
    }

    public static void setFlexibleConstraintTopMargin(View view, float topMargin) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = (int) topMargin;
            view.setLayoutParams(params);
        }
    }

    public static void setFlexibleMinWidth(TextView view, float minWidth) {
        view.setMinWidth((int) minWidth);
    }

    public static void setTextWithLoginType(TextView view, int loginType, String name) {
        view.setText(NUIAccountMenuBindingAdapterKt.getUserNameAsLoginTypeText(view.getContext(),
                NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), name == null ? "" : name));
    }

    public static void setAuthProviderIcon(ImageView view, int loginType) {
        final int icon = NUIAccountMenuBindingAdapterKt.loginIconType(loginType);
        if (icon == -1) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(icon);
        }
    }
}
