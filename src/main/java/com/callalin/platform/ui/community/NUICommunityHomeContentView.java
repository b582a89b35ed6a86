/*
 * Hosts three home layouts — a full-banner carousel, a banner list and a thread list — found by id
 * in initView. Each show method fills its own child, hides the other two and makes this view
 * visible. contentView remembers the child last shown, so setScreenOrientation reaches only that
 * child and does nothing before the first show call. pause and resume stop and start the
 * carousel's auto-scroll only while it is visible. Listeners are passed straight to the children,
 * so they have an effect only once initView has found them.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIFrameLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;
import com.callalin.platform.ui.community.models.NUICommunityThread;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NUICommunityHomeContentView extends NUIFrameLayout
        implements NUICommunityContentView {
    private NUICommunityFullBannerView fullBannerView;
    private NUICommunityBannerListView bannerListView;
    private NUICommunityThreadListView threadListView;

    /**
     * Set by the show methods only when their child exists; it is null until the first such call.
     */
    private NUICommunityContentView contentView;

    public NUICommunityHomeContentView(Context context) {
        super(context);
    }

    public NUICommunityHomeContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityHomeContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        fullBannerView = findViewById(R.id.full_banner_view);
        bannerListView = findViewById(R.id.banner_list_view);
        threadListView = findViewById(R.id.thread_list_view);
    }

    public void pause() {
        // Auto-scroll is touched only while the carousel is visible, since hiding it has already
        // stopped the timer.
        if (fullBannerView != null) {
            if (fullBannerView.getVisibility() == View.VISIBLE) {
                fullBannerView.stopAutoScroll();
            }
        }
    }

    public void resume() {
        if (fullBannerView != null) {
            if (fullBannerView.getVisibility() == View.VISIBLE) {
                fullBannerView.startAutoScroll();
            }
        }
    }

    /**
     * The same listener goes to both banner views; the carousel applies it only to pages it
     * creates afterwards.
     */
    public void setBannerListener(Function1<? super NUICommunityBanner, Unit> bannerListener) {
        if (fullBannerView != null) {
            fullBannerView.setBannerListener(bannerListener);
        }
        if (bannerListView != null) {
            bannerListView.setBannerListener(bannerListener);
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (contentView != null) {
            contentView.setScreenOrientation(orientation);
        }
    }


    public void setThreadListener(Function1<? super NUICommunityThread, Unit> threadListener) {
        if (threadListView != null) {
            threadListView.setThreadListener(threadListener);
        }
    }

    public void showBannerList(List<NUICommunityBanner> banners, String dimensionRatioForLandscape, String dimensionRatioForPortrait, NUICommunityHome.Type type) {
        if (bannerListView != null) {
            // Ratios are set first because the list adapter reads them only when setBanners
            // triggers the rebind.
            bannerListView.setDimensionRatio(dimensionRatioForLandscape, dimensionRatioForPortrait);
            bannerListView.setBanners(banners, type);
            bannerListView.setVisibility(View.VISIBLE);

            contentView = bannerListView;
        }

        if (fullBannerView != null) {
            // Hiding the carousel through its setVisibility override also stops its auto-scroll.
            fullBannerView.setVisibility(View.GONE);
        }

        if (threadListView != null) {
            threadListView.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
    }

    public void showFullBanner(List<NUICommunityBanner> banners) {
        if (fullBannerView != null) {
            fullBannerView.setBanners(banners);
            // Visibility is set after setBanners so the carousel's override finds an adapter and
            // starts auto-scroll.
            fullBannerView.setVisibility(View.VISIBLE);

            contentView = fullBannerView;
        }

        if (bannerListView != null) {
            bannerListView.setVisibility(View.GONE);
        }

        if (threadListView != null) {
            threadListView.setVisibility(View.GONE);
        }

        setVisibility(View.VISIBLE);
    }

    /**
     * Fills the thread list with a title and threads and switches to it, hiding both banner views.
     */
    public void showThreadList(String title, List<NUICommunityThread> threads) {
        if (threadListView != null) {
            threadListView.setTitle(title);
            threadListView.setThreads(threads);
            threadListView.setVisibility(View.VISIBLE);

            contentView = threadListView;
        }

        if (fullBannerView != null) {
            fullBannerView.setVisibility(View.GONE);
        }

        if (bannerListView != null) {
            bannerListView.setVisibility(View.GONE);
        }

        setVisibility(View.VISIBLE);
    }
}
