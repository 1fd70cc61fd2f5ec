package com.evtaro.googleplay.module.main.member;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Play billing service, which cannot be reached here: it connects, knows
 * no purchase and refuses every purchase flow as unavailable, so the member state stays unpaid.
 */
public class GooglePlayBilling {

    /**
     * One purchase as Google Play reports it.
     */
    public static class Purchase {
        public final String sku;
        public final String purchaseToken;
        public final String orderId;

        Purchase(String sku, String purchaseToken, String orderId) {
            this.sku = sku;
            this.purchaseToken = purchaseToken;
            this.orderId = orderId;
        }
    }

    private boolean connected;

    public void startConnection() {
        connected = true;
    }

    public boolean isReady() {
        return connected;
    }

    /**
     * The purchases of this Google account: none.
     */
    public List<Purchase> queryPurchases() {
        return new ArrayList<>();
    }

    /**
     * Starts buying the product; always false, billing being unavailable.
     */
    public boolean launchBillingFlow(Activity activity, String sku) {
        return false;
    }
}
