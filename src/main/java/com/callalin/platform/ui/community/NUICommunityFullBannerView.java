/*
 * Shows banners as a swipeable ViewPager carousel with a page indicator, advancing by itself every
 * five seconds and wrapping around. For more than one banner, the adapter adds a copy of the last
 * banner before the first and a copy of the first after the last. When scrolling settles on a
 * copy, the pager jumps without animation to the matching real page. selectedPageIndex, kept by
 * onPageSelected, is shared by the timer runnable, the settle handling and the indicator mapping.
 * Auto-scroll runs on a main handler and is started or stopped by visibility, attach and detach,
 * dragging and settling, so initView must set that handler before any of them run.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callalin.core.util.NXActivityUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NUICommunityFullBannerView extends NUIConstraintLayout implements NUICommunityContentView
        , ViewPager.OnPageChangeListener {

    /**
     * Delay in milliseconds between automatic page advances, 5000 ms being five seconds.
     */
    private static final int autoScrollInterval = 5000;

    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewPager == null || pagerAdapter == null) {
                return;
            }

            if (pagerAdapter.getCount() <= 1) {
                return;
            }

            // The runnable does not reschedule itself; the next advance is posted by
            // startAutoScroll when the resulting scroll settles. From the last real page of three
            // banners (page 3), this moves to page 4, the copy of the first banner.
            viewPager.setCurrentItem(selectedPageIndex + 1);
        }
    };

    private Handler autoScrollHandler;
    private Function1<? super NUICommunityBanner, Unit> bannerListener;
    private ViewPager viewPager;
    private NUICommunityPageIndicator pageIndicator;

    private BannerViewPagerAdapter pagerAdapter;

    private int selectedPageIndex;

    public NUICommunityFullBannerView(Context context) {
        super(context);
    }

    public NUICommunityFullBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityFullBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        pageIndicator = findViewById(R.id.page_indicator);

        viewPager = findViewById(R.id.banner_view_pager);

        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }

        autoScrollHandler = NXActivityUtil.getMainHandler();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pagerAdapter == null) {
            return;
        }

        switch (state) {
            // Dragging cancels any pending advance so the timer does not fight the user's swipe.
            case ViewPager.SCROLL_STATE_DRAGGING:
                stopAutoScroll();
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                final int count = pagerAdapter.getCount();

                if (count <= 1) {
                    return;
                }

                // With three banners the count is 5: settling on page 0 jumps to page 3, the real
                // last banner, and settling on page 4 jumps to page 1, the real first banner.
                if (selectedPageIndex == 0) {
                    viewPager.setCurrentItem(count - 2, false);
                } else if (selectedPageIndex == count - 1) {
                    viewPager.setCurrentItem(1, false);
                }

                // The timer restarts after every settle, including after the runnable's own page
                // change, which keeps the carousel cycling.
                startAutoScroll();
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before the checks, so the index is kept even when no indicator exists.
        this.selectedPageIndex = position;

        if (pagerAdapter == null || pageIndicator == null) {
            return;
        }

        int count = pagerAdapter.getCount();

        if (count <= 1) {
            return;
        }

        int currentIndex;
        // Maps a padded page to its banner index; with count 5, page 0 gives 2, page 4 gives 0 and
        // page 2 gives 1.
        if (selectedPageIndex <= 0) {
            currentIndex = count - 3;
        } else if (selectedPageIndex >= count - 1) {
            currentIndex = 0;
        } else {
            currentIndex = selectedPageIndex - 1;
        }

        pageIndicator.setCurrentIndex(currentIndex);
    }

    public void setBannerListener(Function1<? super NUICommunityBanner, Unit> bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setBanners(List<NUICommunityBanner> banners) {
        // A null list counts as zero banners.
        final int bannerCount = (banners != null) ? banners.size() : 0;

        if (viewPager != null) {
            // A new adapter on each call drops the previous adapter's cached page views.
            final BannerViewPagerAdapter pagerAdapter = new BannerViewPagerAdapter(banners);
            viewPager.setAdapter(pagerAdapter);

            this.pagerAdapter = pagerAdapter;

            // With more than one banner, page 1 is the real first banner, since page 0 is the copy
            // of the last; the index is set here to stay in step with that page.
            if (bannerCount > 1) {
                viewPager.setCurrentItem(1, false);
                selectedPageIndex = 1;
            } else {
                viewPager.setCurrentItem(0, false);
                selectedPageIndex = 0;
            }
        }

        if (pageIndicator != null) {
            // The indicator gets the real banner count, not the padded page count.
            pageIndicator.setPageCount(bannerCount);
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (pagerAdapter != null) {
            pagerAdapter.setOrientation(orientation);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Making the view visible starts the timer and any other visibility stops it, so callers
        // that show the carousel after setBanners get auto-scroll without a separate call.
        if (visibility == View.VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    public void startAutoScroll() {
        if (pagerAdapter == null) {
            return;
        }
        if (pagerAdapter.getCount() <= 1) {
            return;
        }

        // Removing before posting keeps at most one pending advance, however often this is called.
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollInterval);
    }

    public void stopAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (getVisibility() == View.VISIBLE) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before detaching keeps a pending advance from running on a detached pager.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    class BannerViewPagerAdapter extends PagerAdapter {
        private final List<NUICommunityBanner> banners;
        private final int pageCount;
        /**
         * Page views are kept by position and reused when a page is instantiated again; entries
         * are never removed.
         */
        private final SparseArray<NUICommunityBannerView> cachedBannerItems = new SparseArray<>();

        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        BannerViewPagerAdapter(List<NUICommunityBanner> banners) {
            this.banners = banners;

            int itemCount = (banners != null) ? banners.size() : 0;

            // extra page at each end so scrolling can wrap around
            this.pageCount = (itemCount > 1) ? itemCount + 2 : itemCount;
        }

        void setOrientation(int orientation) {
            if (this.orientation == orientation) {
                return;
            }

            this.orientation = orientation;
            // Together with POSITION_NONE from getItemPosition, this makes the pager destroy and
            // re-instantiate every page so each is rebound with the new orientation.
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * With banners [A, B, C] and pageCount 5, positions 0 to 4 give C, A, B, C and A; with one
         * banner only position 0 has a banner.
         */
        private NUICommunityBanner getBanner(int position) {
            if (pageCount == 0) {
                return null;
            }

            if (pageCount == 1) {
                return position == 0 ? banners.get(position) : null;
            }

            if (position == 0) {
                return banners.get(banners.size() - 1);
            }

            if (position > 0 && position < pageCount - 1) {
                return banners.get(position - 1);
            }

            if (position == pageCount - 1) {
                return banners.get(0);
            }
            return null;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            NUICommunityBannerView view = cachedBannerItems.get(position);

            if (view == null) {
                // The listener is read only when a view is first created, so a later
                // setBannerListener call reaches only pages created after it.
                view = (NUICommunityBannerView) View.inflate(getContext(), R.layout.nxp_community_banner_item_light, null);
                view.setOnClickBannerListener(bannerListener);
                cachedBannerItems.put(position, view);
            }

            // Carousel pages are always drawn as main banners with home type TYPE1, so an empty
            // placeholder gets the large icon.
            view.setBanner(getBanner(position), orientation, NUICommunityBannerView.BannerType.MainBanner, NUICommunityHome.Type.TYPE1);

            // A cached view can be added again because destroyItem removed it from the container.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((NUICommunityBannerView) object);
        }
    }
}
