package kr.co.callalin.npaccount.listener;

/**
 * Told which link a banner inside an SDK screen led to.
 */
public interface NPBannerClickListener {
    void onClickBanner(String link);
}
