package kr.co.callalin.npaccount.store;

import android.app.Activity;
import android.content.Context;

import com.callalin.platform.ui.store.model.NUIPaymentParams;
import com.callalin.platform.ui.store.model.NUIRestoreParams;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult;
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface for billing functionalities, mainly associated with the IAP (In-App Purchase) class.
 */
public interface NPStoreInterface {
    /**
     * IAP initializes the connection with the store.
     *
     * @param context Context which called initializeIAP.
     */
    void initializeIAP(@NotNull Context context);

    /**
     * Request IAP product information.
     *
     * @param context            Context which called requestProduct.
     * @param codeList           A list of product codes (in game indicator)
     * @param requestProductsCallback Callback to receive the request result. Receive a list of product information.
     */
    void requestProduct(@NotNull Context context, @NotNull List<String> codeList, @NotNull Function1<? super NXToyRequestProductsResult, kotlin.Unit> requestProductsCallback);


    /**
     * Check if the product is available for purchase.
     *
     * @param inGameName           In game indicator
     * @param callbackCheckPurchasableItem Callback to receive result information depending on whether the item is purchasable.
     */
    void checkPurchasableItem(@NotNull String inGameName, @NotNull Function1<? super NXToyBillingCheckPurchasableItemResult, kotlin.Unit> callbackCheckPurchasableItem);

    /**
     * Request payment.
     *
     * @param activityContext          Activity which called request payment.
     * @param paymentInfo Payment information required for purchase.
     * @param paymentCallback Callback to receive the payment result.
     */
    void requestPayment(@NotNull Activity activityContext, @NotNull NXPPaymentInfo paymentInfo, @NotNull Function1<? super NXToyBillingResult, kotlin.Unit> paymentCallback);

    /**
     * Request payment with payment parameters.
     *
     * @param activityContext Activity which called request payment.
     * @param paymentParams   Payment parameters required for purchase.
     * @param paymentCallback Callback to receive the payment result.
     */
    void requestPayment(@NotNull Activity activityContext, @NotNull NUIPaymentParams paymentParams, @NotNull Function1<? super NXToyBillingResult, kotlin.Unit> paymentCallback);

    /**
     * v2 add Request payment
     *
     * @param activity        Activity which called
     * @param info            payment info
     * @param paymentCallback Callback to receive the payment result.
     */
    void requestPaymentV2(@NotNull Activity activity, @NotNull NXPPaymentInfoV2 info, @NotNull Function1<? super NXToyBillingResult, kotlin.Unit> paymentCallback);

    /**
     * Restore purchased items.
     *
     * @param activityContext          Activity which called restore.
     * @param restoreInfo Restore information.
     * @param all                   Restore flag.
     * @param restoreCallback Callback to receive the restore result.
     */
    void restore(@Nullable Activity activityContext, @Nullable NXPRestoreInfo restoreInfo, boolean all, @NotNull Function1<? super NXToyBillingResult, kotlin.Unit> restoreCallback);

    /**
     * Restore purchased items with restore parameters.
     *
     * @param activityContext Activity which called restore.
     * @param restoreParams   Restore parameters.
     * @param restoreCallback Callback to receive the restore result.
     */
    void restore(@Nullable Activity activityContext, @NotNull NUIRestoreParams restoreParams, @NotNull Function1<? super NXToyBillingResult, kotlin.Unit> restoreCallback);

    /**
     * Mark the transaction as completed to indicate completion.
     *
     * @param purchaseToken          A value that uniquely identifies the transaction.
     * @param finishPurchaseCallback Callback to receive the transaction result.
     */
    void finish(@NotNull String purchaseToken, @NotNull Function1<? super NXToyBillingResult, kotlin.Unit> finishPurchaseCallback);

    /**
     * Display the purchase status management page.
     * @param activity The calling activity
     */
    void openSubscriptionManagement(@NotNull Activity activity, @Nullable String productCode);

    /**
     * Display the payment method management page.
     * @param activity The calling activity
     */
    void openPaymentMethodsManagement(@NotNull Activity activity);

    /**
     * Results of In App Purchase based on NXPBillingOutOfAppPurchasesObserver
     *
     * @param applicationContext    Application context.
     * @param observer           interface for out of app purchases
     */
    void setOutOfAppPurchaseObserver(@NotNull Context applicationContext, @NotNull NXPBillingOutOfAppPurchasesObserver observer);

    /**
     * Requests a store review for the app.
     * @param activity The calling activity
     */
    void requestStoreReview(@NotNull Activity activity);
}
