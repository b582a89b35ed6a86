// Stand-in for the Samsung IAP Helper SDK (com.samsung.android.sdk.iap.lib, 6.x), which no registry serves:
// only the members the Samsung vendor calls. It answers unpaid: no owned items, and a payment ends cancelled
// (error code 1), unless a test sets IapHelper.StandIn otherwise (products on sale, a paid payment).
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.*;

import java.util.ArrayList;

public interface OnGetProductsDetailsListener {
    void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> productList);
}
