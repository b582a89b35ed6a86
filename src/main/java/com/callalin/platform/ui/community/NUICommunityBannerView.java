/*
 * Shows one banner as an image, choosing the landscape or portrait URL from the orientation and
 * loading it with Glide. When there is no URL, a banner flagged empty gets a centred placeholder
 * icon and background, while any other banner gets a cleared image. setBanner stores the banner
 * and redraws at once; a click reads the stored banner and hands it to the listener from
 * setOnClickBannerListener. initView finds the image view and installs the click handler, and
 * displayBanner draws nothing until that image view exists.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.callalin.core.util.NXDisplayUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NUICommunityBannerView extends NUIConstraintLayout {
    /**
     * Only changes the placeholder icon size: MainBanner gets the large icon, SubBanner the small
     * one unless the home type is TYPE3.
     */
    public enum BannerType {
        MainBanner,
        SubBanner,
    }

    private ImageView bannerImageView;
    private NUICommunityBanner banner;
    private Function1<? super NUICommunityBanner, Unit> onClickBannerListener;

    public NUICommunityBannerView(Context context) {
        super(context);
    }

    public NUICommunityBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        bannerImageView = findViewById(R.id.banner_image_view);

        setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                onClickBannerListener.invoke(banner);
            }
        });
    }

    public void setBanner(NUICommunityBanner banner, int orientation, BannerType type, NUICommunityHome.Type homeType) {
        this.banner = banner;
        displayBanner(orientation, type, homeType);
    }

    public void setOnClickBannerListener(Function1<? super NUICommunityBanner, Unit> onBannerListener) {
        this.onClickBannerListener = onBannerListener;
    }

    public NUICommunityBanner getBanner() {
        return banner;
    }

    private void displayBanner(int orientation, BannerType type, NUICommunityHome.Type homeType) {
        // A null banner or missing image view returns early, leaving the image view as it was.
        if (bannerImageView == null || banner == null) {
            return;
        }

        String imageUrl =
                orientation == Configuration.ORIENTATION_LANDSCAPE ? banner.getHorizontalImageUrl() : banner.getVerticalImageUrl();
        // With no URL for the current orientation, the banner's empty flag decides between the
        // placeholder and a blank image.
        if (NXStringUtil.isNull(imageUrl)) {
            if (banner.isEmptyBanner()) {
                bannerImageView.setImageResource(R.drawable.ic_community_no_banner_default_white);
                bannerImageView.setBackgroundColor(Color.TRANSPARENT);
                // This background is set on the banner view itself, behind the transparent image
                // view.
                setBackgroundResource(R.drawable.bg_community_no_banner_default);
                bannerImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                // Main banners and TYPE3 homes get a 150 dp square icon, all others 70 dp; with a
                // density of 2.0, 150 dp becomes 300 px, and the int cast drops any fraction.
                if (type.equals(BannerType.MainBanner) || NUICommunityHome.Type.TYPE3.equals(homeType)) {
                    int size = (int) NXDisplayUtil.dpToPx(getContext(), 150.0f);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                    layoutParams.gravity = Gravity.CENTER;
                    bannerImageView.setLayoutParams(layoutParams);
                } else {
                    int size = (int) NXDisplayUtil.dpToPx(getContext(), 70.0f);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                    layoutParams.gravity = Gravity.CENTER;
                    bannerImageView.setLayoutParams(layoutParams);
                }
                return;
            }
            // A banner that is not empty but lacks a URL only clears the drawable; scale type,
            // background and layout params keep their last values.
            bannerImageView.setImageDrawable(null);
            return;
        }

        // Glide ties the request to the image view, so loading a new URL into the same view takes
        // the place of an earlier pending load.
        Glide.with(bannerImageView)
                .load(imageUrl)
                .into(bannerImageView);
    }
}
