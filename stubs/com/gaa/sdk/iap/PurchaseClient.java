// Stand-in for the ONE store IAP SDK (com.gaa.sdk, v21), which no registry serves: only the members the
// ONE store vendor calls. It answers unpaid: no owned items, and a purchase flow ends cancelled, unless a
// test sets PurchaseClient.StandIn otherwise (products on sale, a paid purchase flow).
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PurchaseClient {
    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;
    }

    /** What the stand-in store sells and whether its purchase flow is paid; tests set it. */
    public static final class StandIn {
        /** productId to price in KRW. */
        public static final Map<String, String> products = new LinkedHashMap<>();
        public static boolean paid;
        /** Owned, not yet consumed purchases. */
        static final List<PurchaseData> owned = new ArrayList<>();

        public static void reset() {
            products.clear();
            paid = false;
            owned.clear();
        }

        /** The user buys productId in the ONE store app, outside the game: it stays owned until consumed. */
        public static void buyOutsideApp(String productId) {
            owned.add(new PurchaseData(productId, 1, UUID.randomUUID().toString(), null));
        }
    }

    static String packageName = "";

    private final PurchasesUpdatedListener listener;
    private int connectionState = ConnectionState.DISCONNECTED;

    private PurchaseClient(Context context, PurchasesUpdatedListener listener) {
        packageName = context.getPackageName();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBase64PublicKey(String base64PublicKey) {
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(context, listener);
        }
    }

    private static IapResult ok() {
        return new IapResult(0, "OK");
    }

    public void startConnection(PurchaseClientStateListener stateListener) {
        connectionState = ConnectionState.CONNECTED;
        stateListener.onSetupFinished(ok());
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void getStoreInfoAsync(StoreInfoListener storeInfoListener) {
        storeInfoListener.onStoreInfoResponse(ok(), "MKT_ONE");
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener detailsListener) {
        List<ProductDetail> details = new ArrayList<>();
        for (String id : params.productIdList) {
            String price = StandIn.products.get(id);
            if (price != null) {
                details.add(new ProductDetail(id, id, price, params.productType));
            }
        }
        detailsListener.onProductDetailsResponse(ok(), details);
    }

    public void queryPurchasesAsync(String productType, QueryPurchasesListener purchasesListener) {
        purchasesListener.onPurchasesResponse(ok(), new ArrayList<>(StandIn.owned));
    }

    /** Unpaid: the flow ends as if the user cancelled (response code 1). */
    public void launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        if (!StandIn.paid || !StandIn.products.containsKey(params.productId)) {
            listener.onPurchasesUpdated(new IapResult(1, "User canceled"), null);
            return;
        }
        PurchaseData data = new PurchaseData(params.productId, params.quantity, UUID.randomUUID().toString(), params.developerPayload);
        StandIn.owned.add(data);
        List<PurchaseData> list = new ArrayList<>();
        list.add(data);
        listener.onPurchasesUpdated(ok(), list);
    }

    /** Code 8: item not owned. */
    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        if (!StandIn.owned.remove(params.purchaseData)) {
            consumeListener.onConsumeResponse(new IapResult(8, "Item not owned"), params.purchaseData);
            return;
        }
        consumeListener.onConsumeResponse(ok(), params.purchaseData);
    }
}
