// Stand-in for Google Play Billing's client (the library binds to the Play Store's billing service, which
// no machine here has). Like the library it answers on the main looper. startConnection makes it ready;
// while it is not, calls answer SERVICE_DISCONNECTED. It answers unpaid: a purchase flow ends
// USER_CANCELED unless a test's own call to recordPayment says that the buyer paid for that product.
// Paid purchases are held until consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final List<Purchase> paidPurchases = new ArrayList<>();
    private static int orderCount;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, unlike the library, which uses it to bind to the Play Store's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * No check is made here; the library's build throws IllegalArgumentException when no
         * listener was set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** For tests only: records that the buyer paid for the product, PURCHASED or PENDING. */
    public static Purchase recordPayment(String sku, int purchaseState) {
        orderCount++;
        Purchase purchase = new Purchase(sku, purchaseState, "GPA.0000-" + orderCount, UUID.randomUUID().toString());
        paidPurchases.add(purchase);
        return purchase;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Ready is set at once and setup always succeeds, so onBillingServiceDisconnected is never
        // called, unlike the library, whose connection can fail or drop.
        ready = true;
        answer(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            answer(() -> responseListener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        // Every non-empty id gets details with no check that such a product exists, whereas the
        // library returns only products set up for the app.
        for (String sku : params.skus) {
            if (sku != null && !sku.isEmpty()) {
                details.add(new SkuDetails(sku, params.skuType));
            }
        }
        answer(() -> responseListener.onSkuDetailsResponse(ok(), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        String sku = params.skuDetails.getSku();
        for (Purchase purchase : paidPurchases) {
            if (purchase.sku.equals(sku)) {
                answer(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
                return ok();
            }
        }
        answer(() -> listener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED, "The buyer did not pay"), null));
        return ok();
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        if (!ready) {
            answer(() -> responseListener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> owned = new ArrayList<>(paidPurchases);
        answer(() -> responseListener.onQueryPurchasesResponse(ok(), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        if (!ready) {
            answer(() -> responseListener.onConsumeResponse(disconnected(), params.purchaseToken));
            return;
        }
        for (Iterator<Purchase> it = paidPurchases.iterator(); it.hasNext(); ) {
            Purchase purchase = it.next();
            if (purchase.getPurchaseToken().equals(params.purchaseToken)
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                it.remove();
                answer(() -> responseListener.onConsumeResponse(ok(), params.purchaseToken));
                return;
            }
        }
        answer(() -> responseListener.onConsumeResponse(
                new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Not owned"), params.purchaseToken));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
