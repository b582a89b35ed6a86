package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;

/**
 * The banners of one banner group.
 */
public class NXToyBannerListResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyBannerListResult() {
    }

    public NXToyBannerListResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public static class ResultSet extends NXClassInfo {
        public ArrayList<NXToyBanner> bannerList = new ArrayList<>();
    }
}
