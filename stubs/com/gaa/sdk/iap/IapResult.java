// Stand-in for the ONE store IAP SDK (com.gaa.sdk, v21), which no registry serves: only the members the
// ONE store vendor calls. It answers unpaid: no owned items, and a purchase flow ends cancelled, unless a
// test sets PurchaseClient.StandIn otherwise (products on sale, a paid purchase flow).
package com.gaa.sdk.iap;

public class IapResult {
    private final int responseCode;
    private final String message;

    public IapResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    @Override
    public String toString() {
        return "IapResult{responseCode=" + responseCode + ", message=" + message + "}";
    }
}
