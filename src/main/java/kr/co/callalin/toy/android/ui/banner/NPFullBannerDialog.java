package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Shows the banners of a group one after another: a click on the image or the button goes to
 * NXBannerManager.clickBanner; closing the last one (optionally hidden for today) dismisses.
 */
public class NPFullBannerDialog extends NPDialogBase {
    public static final String TAG = "NPFullBannerDialog";

    private List<NXToyBanner> bannerList = new ArrayList<>();
    private int groupCode;
    private int current;

    private ImageView imageView;
    private Button button;
    private CheckBox dontShowToday;

    public static NPFullBannerDialog newInstance(Activity activity) {
        NPFullBannerDialog dialog = new NPFullBannerDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(args);
        return dialog;
    }

    public void setBannerInfoList(List<NXToyBanner> bannerList) {
        this.bannerList = bannerList;
    }

    public void setGroupCode(int groupCode) {
        this.groupCode = groupCode;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        imageView = new ImageView(inflater.getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(v -> NXBannerManager.getInstance().clickBanner(getActivity(), this, bannerList.get(current), NXBannerManager.REQ_BANNER_CLICK_IMG));
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        button = new Button(inflater.getContext());
        button.setOnClickListener(v -> NXBannerManager.getInstance().clickBanner(getActivity(), this, bannerList.get(current), NXBannerManager.REQ_BANNER_CLICK_BTN));
        root.addView(button);

        dontShowToday = new CheckBox(inflater.getContext());
        dontShowToday.setText(localeManager.getString(com.callalin.platform.ui.R.string.dont_show_today));
        root.addView(dontShowToday);

        Button close = new Button(inflater.getContext());
        close.setText(localeManager.getString(com.callalin.platform.ui.R.string.npres_banner_close));
        close.setOnClickListener(v -> showNextOrClose());
        root.addView(close);

        showBanner();
        return root;
    }

    private void showBanner() {
        NXToyBanner banner = bannerList.get(current);
        button.setText(NXStringUtil.isNullOrEmpty(banner.buttonText) ? "" : banner.buttonText);
        button.setVisibility(NXStringUtil.isNullOrEmpty(banner.buttonText) ? View.GONE : View.VISIBLE);
        Glide.with(imageView).load(banner.imgURL).into(imageView);
    }

    private void showNextOrClose() {
        if (dontShowToday.isChecked()) {
            NXBannerManager.getInstance().setNotShowDateForBanner(bannerList.get(current).sn, NXDateUtil.getCurrentTimeFormat("yyyyMMdd"));
            dontShowToday.setChecked(false);
        }
        if (current + 1 < bannerList.size()) {
            current++;
            showBanner();
        } else {
            closeBanner();
        }
    }

    /** Closes the whole banner dialog and tells the game's banner listener. */
    public void closeBanner() {
        NXBannerManager.getInstance().dismissBannerDialog(getDialog());
    }
}
