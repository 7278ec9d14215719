/*
 * Holds the settings that a RemoveAdWraper copies in its constructor, set through chained setters
 * that each return the same builder. build() hands the builder itself to the wrapper, so any field
 * left unset reaches the wrapper as null or zero.
 */
package com.zenvavio.lib.adutils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBarActivity;

import com.android.vending.billing.IInAppBillingService;

public class RemoveAdBuilder {

    protected Context context;
    protected Activity activity;
    protected ActionBarActivity actionBarActivity;
    protected String sku;
    protected int usingCount;
    protected String developerPayload;
    protected IInAppBillingService inAppBillingService;


    public RemoveAdBuilder() {
    }

    public RemoveAdBuilder setActContext(Activity activity) {

        this.activity = activity;
        // setActContext is the only setter that fills context, which it takes from the activity's
        // application context.
        this.context = activity.getApplicationContext();
        return this;
    }

    /**
     * This is kept apart from the plain activity because the wrapper's reminder and doRemoveAd
     * paths read this one, while purchase launching reads the other.
     */
    public RemoveAdBuilder setSupportActContext(ActionBarActivity actionBarActivity) {
        this.actionBarActivity = actionBarActivity;
        return this;
    }

    public RemoveAdBuilder setUsingCount(int count) {
        this.usingCount = count;
        return this;
    }

    public RemoveAdBuilder setSku(String sku) {
        this.sku = sku;
        return this;
    }

    public RemoveAdBuilder setDeveloperPayload(String payload) {
        this.developerPayload = payload;
        return this;
    }

    public RemoveAdBuilder setInAppBillingService(IInAppBillingService inAppBillService) {
        this.inAppBillingService = inAppBillService;
        return this;
    }

    public RemoveAdWraper build() {
        return new RemoveAdWraper(this);
    }


}
