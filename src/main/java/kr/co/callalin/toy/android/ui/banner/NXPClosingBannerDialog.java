package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The ending banner shown when the game closes: a click on the image or its button, "exit" or a
 * dismissal goes to NXBannerManager.clickClosingBanner. Without an ending banner only "exit" is shown.
 */
public class NXPClosingBannerDialog extends NPDialogBase {
    public static final String TAG = "NXPClosingBannerDialog";

    private NXToyBanner banner;

    public static NXPClosingBannerDialog newInstance(Activity activity, NXToyBanner banner) {
        NXPClosingBannerDialog dialog = new NXPClosingBannerDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString("banner", NXJsonUtil.toJsonString(banner));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        banner = NXJsonUtil.fromObject(getArguments().getString("banner", "{}"), NXToyBanner.class);

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        if (banner != null) {
            ImageView imageView = new ImageView(inflater.getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setOnClickListener(v -> click(NXBannerManager.REQ_ENDINGBANNER_CLICK_IMG));
            Glide.with(imageView).load(banner.imgURL).into(imageView);
            root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        if (banner != null && banner.buttonText != null && !banner.buttonText.isEmpty()) {
            Button button = new Button(inflater.getContext());
            button.setText(banner.buttonText);
            button.setOnClickListener(v -> click(NXBannerManager.REQ_ENDINGBANNER_CLICK_BTN));
            root.addView(button);
        }

        Button exit = new Button(inflater.getContext());
        exit.setText(localeManager.getString(com.callalin.platform.ui.R.string.npres_banner_exit));
        exit.setOnClickListener(v -> click(NXBannerManager.REQ_ENDINGBANNER_CLICK_END));
        root.addView(exit);
        return root;
    }

    private void click(int buttonIndex) {
        NXBannerManager.getInstance().clickClosingBanner(getActivity(), this, banner, buttonIndex);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        click(NXBannerManager.REQ_ENDINGBANNER_DISMISS);
    }
}
