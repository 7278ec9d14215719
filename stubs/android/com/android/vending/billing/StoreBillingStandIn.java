/*
 * Stand-in for the Play Store's billing service, which is not served here. It answers unpaid:
 * nothing is owned, and its buy intent opens nothing that completes a purchase. Only a test's own
 * call to markOwned makes an item owned. A test hands it to the app's bindService through
 * Robolectric (README).
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class StoreBillingStandIn extends IInAppBillingService.Stub {
    private final Context context;
    private final ArrayList<String> owned = new ArrayList<String>();
    private final ArrayList<String> buyRequests = new ArrayList<String>();

    public StoreBillingStandIn(Context context) {
        this.context = context;
    }

    /** For tests only: the store now reports sku as bought. */
    public void markOwned(String sku) {
        owned.add(sku);
    }

    /** The skus that buy intents were asked for, in order. */
    public ArrayList<String> getBuyRequests() {
        return buyRequests;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        buyRequests.add(sku);
        Intent storePage = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, storePage,
                PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
        return result;
    }
}
