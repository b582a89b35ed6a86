// Stand-in for the Samsung IAP Helper SDK (com.samsung.android.sdk.iap.lib, 6.x), which no registry serves:
// only the members the Samsung vendor calls. It answers unpaid: no owned items, and a payment ends cancelled
// (error code 1), unless a test sets IapHelper.StandIn otherwise (products on sale, a paid payment).
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.constants.HelperDefine;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class IapHelper {
    /** What the stand-in store sells and whether its payment is paid; tests set it. */
    public static final class StandIn {
        /** itemId to price. */
        public static final Map<String, Double> products = new LinkedHashMap<>();
        public static boolean paid;
        /** Owned, not yet consumed items by purchaseId. */
        static final Map<String, PurchaseVo> owned = new LinkedHashMap<>();

        public static void reset() {
            products.clear();
            paid = false;
            owned.clear();
        }
    }

    private static final IapHelper instance = new IapHelper();
    private HelperDefine.OperationMode mode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    public static IapHelper getInstance(Context context) {
        return instance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        this.mode = mode;
    }

    private static ErrorVo none() {
        return new ErrorVo(0, "");
    }

    public void getOwnedList(String productType, OnGetOwnedListListener listener) {
        ArrayList<OwnedProductVo> list = new ArrayList<>();
        for (PurchaseVo purchase : StandIn.owned.values()) {
            list.add(new OwnedProductVo(purchase));
        }
        listener.onGetOwnedProducts(none(), list);
    }

    /** productIds: comma-separated item ids. */
    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> list = new ArrayList<>();
        for (String id : productIds.split(",")) {
            Double price = StandIn.products.get(id.trim());
            if (price != null) {
                list.add(new ProductVo(id.trim(), price));
            }
        }
        listener.onGetProducts(none(), list);
    }

    /** Unpaid: error code 1, the user cancelled the payment. */
    public boolean startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        if (!StandIn.paid || !StandIn.products.containsKey(itemId)) {
            listener.onPayment(new ErrorVo(1, "Payment canceled"), null);
            return true;
        }
        PurchaseVo purchase = new PurchaseVo(itemId, UUID.randomUUID().toString(), passThroughParam);
        StandIn.owned.put(purchase.getPurchaseId(), purchase);
        listener.onPayment(none(), purchase);
        return true;
    }

    /** purchaseIds: comma-separated; ids not owned are left out of the answer. */
    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ArrayList<ConsumeVo> list = new ArrayList<>();
        for (String id : purchaseIds.split(",")) {
            if (StandIn.owned.remove(id.trim()) != null) {
                list.add(new ConsumeVo(id.trim()));
            }
        }
        listener.onConsumePurchasedItems(none(), list);
        return true;
    }
}
