/*
 * Shows community banners as a vertical RecyclerView list whose rows are NUICommunityBannerView
 * instances inflated from a layout. setBanners hands the list to the inner adapter, which copies
 * it and rebinds every row. setScreenOrientation and setDimensionRatio store state that the
 * adapter reads at bind time to pick the banner image and the landscape or portrait aspect ratio.
 * Clicks from every row go through one shared lambda that forwards the banner to whichever
 * listener setBannerListener last stored. Until initView has found the recycler view, adapter is
 * null, so the setters only record homeType or do nothing.
 */
package com.callalin.platform.ui.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NUICommunityBannerListView extends NUIConstraintLayout implements NUICommunityContentView {
    /**
     * Built in each constructor and given to every row, it reads bannerListener at click time, so
     * the listener can be set or replaced after rows exist; with no listener the click is dropped.
     */
    private final Function1<NUICommunityBanner, Unit> notifyOnClickBanner;
    /**
     * Kept by setBanners and read by onBindViewHolder for each row, so a new type shows only after
     * a rebind.
     */
    private NUICommunityHome.Type homeType;
    private RecyclerView recyclerView;
    private BannerListAdapter adapter;

    private Function1<? super NUICommunityBanner, Unit> bannerListener;

    public NUICommunityBannerListView(Context context) {
        super(context);
        this.notifyOnClickBanner = item -> {
            if (bannerListener != null) {
                bannerListener.invoke(item);
            }
            return Unit.INSTANCE;
        };
    }

    public NUICommunityBannerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.notifyOnClickBanner = item -> {
            if (bannerListener != null) {
                bannerListener.invoke(item);
            }
            return Unit.INSTANCE;
        };
    }

    public NUICommunityBannerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.notifyOnClickBanner = item -> {
            if (bannerListener != null) {
                bannerListener.invoke(item);
            }
            return Unit.INSTANCE;
        };
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);

        if (recyclerView != null) {
            // The list's size does not depend on its contents, which lets RecyclerView skip
            // relayout of itself when items change.
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            BannerListAdapter adapter = new BannerListAdapter();
            recyclerView.setAdapter(adapter);

            this.adapter = adapter;
        }
    }

    public void setBannerListener(Function1<? super NUICommunityBanner, Unit> bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setBanners(List<NUICommunityBanner> banners, NUICommunityHome.Type type) {
        homeType = type;

        if (adapter != null) {
            adapter.setBanners(banners, type);
        }

        if (recyclerView != null) {
            // When the first banner is the empty placeholder, the list gets a solid colour behind
            // it; any other case, including a null or empty list, clears the background.
            if (banners != null && banners.size() > 0 && banners.get(0).isEmptyBanner()) {
                recyclerView.setBackgroundColor(Color.parseColor("#476ce6"));
            } else {
                recyclerView.setBackground(null);
            }
        }
    }

    public void setDimensionRatio(String dimensionRatioForLandscape, String dimensionRatioForPortrait) {
        if (adapter != null) {
            adapter.setDimensionRatio(dimensionRatioForLandscape, dimensionRatioForPortrait);
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (adapter != null) {
            adapter.setOrientation(orientation);
        }
    }

    class BannerItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView bannerImageView;
        private final FrameLayout communitybannerBackground;

        public BannerItemViewHolder(NUICommunityBannerView itemView) {
            super(itemView);

            // Rows span the list's width and take their height from content, which the dimension
            // ratio later sets.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            communitybannerBackground = itemView.findViewById(R.id.community_banner_background);
            bannerImageView = itemView.findViewById(R.id.banner_image_view);
        }

        void setBanner(NUICommunityBanner banner, int orientation, NUICommunityHome.Type type) {
            // The cast holds because the constructor only accepts a NUICommunityBannerView as the
            // row view.
            NUICommunityBannerView bannerView = (NUICommunityBannerView) itemView;

            // Rows in this list are always drawn as sub banners, which gives an empty placeholder
            // the smaller icon unless the home type is TYPE3.
            bannerView.setBanner(banner, orientation, NUICommunityBannerView.BannerType.SubBanner, type);
        }

        /**
         * A height of 0 with a ratio string lets ConstraintLayout derive the height from the
         * width, so a ratio such as "2:1" on a 400 px wide row gives a 200 px tall background
         * frame; the frame is only changed when the image view was found.
         */
        void setDimensionRatio(String dimension) {
            if (bannerImageView != null) {
                ConstraintLayout.LayoutParams layoutParams =
                        new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                layoutParams.dimensionRatio = dimension;

                communitybannerBackground.setLayoutParams(layoutParams);
            }
        }
    }

    class BannerListAdapter extends RecyclerView.Adapter<BannerItemViewHolder> {
        private final List<NUICommunityBanner> banners = new ArrayList<>();
        /**
         * Starts as undefined, so the first setOrientation call with a real value always rebinds.
         */
        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        private String dimensionRatioLandscape;
        private String dimensionRatioPortrait;

        /**
         * Out-of-range positions give null, and NUICommunityBannerView then skips drawing.
         */
        private NUICommunityBanner getBanner(int position) {
            if (position < 0 || position >= banners.size()) {
                return null;
            }
            return banners.get(position);
        }

        @Override
        public int getItemCount() {
            return banners.size();
        }

        @SuppressLint("NotifyDataSetChanged")
        void setBanners(List<NUICommunityBanner> banners, NUICommunityHome.Type type) {
            // The given list is cleared into this adapter's own list, so later changes to the
            // caller's list do not reach the rows; null leaves the list empty.
            this.banners.clear();
            if (banners != null) {
                this.banners.addAll(banners);
            }
            this.notifyDataSetChanged();
        }

        /**
         * Only stores the ratios without rebinding, so they must be set before the next setBanners
         * or orientation change to take effect.
         */
        public void setDimensionRatio(String dimensionRatioFothLandscape, String dimensionRatioForPortrait) {
            dimensionRatioLandscape = dimensionRatioFothLandscape;
            dimensionRatioPortrait = dimensionRatioForPortrait;
        }

        void setOrientation(int orientation) {
            // Skipping an unchanged orientation avoids a full rebind of every row.
            if (this.orientation == orientation) {
                return;
            }

            this.orientation = orientation;
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(BannerItemViewHolder holder, int position) {
            holder.setBanner(getBanner(position), orientation, homeType);

            // Any orientation other than landscape, including undefined, uses the portrait ratio.
            holder.setDimensionRatio(orientation == Configuration.ORIENTATION_LANDSCAPE ? dimensionRatioLandscape : dimensionRatioPortrait);
        }

        @NonNull
        @Override
        public BannerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed only for layout params, not attached; the cast requires the
            // layout's root to be a NUICommunityBannerView.
            NUICommunityBannerView bannerView = (NUICommunityBannerView) LayoutInflater.from(getContext()).inflate(R.layout.nxp_community_banner_item_light, parent, false);
            bannerView.setOnClickBannerListener(notifyOnClickBanner);
            return new BannerItemViewHolder(bannerView);
        }
    }
}
