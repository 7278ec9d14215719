/*
 * Runs an in-app purchase that removes ads, and keeps the outcome as a status integer in default
 * SharedPreferences. removeAd asks IInAppBillingService for a buy intent and starts it with
 * request code 2344. The host Activity must pass its onActivityResult here, which runs doRemoveAd
 * once the product id matches the sku. doRemoveAd writes the status, turns off interstitials and
 * hides the ad frame. A launch counter in the same preferences decides when showRemoveAdsReminder
 * shows DialogReminderAds. CheckRemoveAdsPurchaseThread asks for past purchases off the main
 * thread and posts any removal back to it.
 */
package com.zenvavio.lib.adutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zenvavio.lib.adutils.fragment.DialogReminderAds;
import com.zenvavio.lib.adutils.model.BundleBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveAdWraper {

    private static final String TAG = "AdUtil::RemoveAdUtil";

    private final Activity activity;
    private final ActionBarActivity actionBarActivity;
    private final Context context;
    private final int usingCount;
    private final String developerPayload;

    /**
     * Taken from the builder, but the instance removeAd overloads ignore this field and use the
     * service passed to them.
     */
    private IInAppBillingService inAppBillService;
    private String sku;

    /**
     * Copies the builder's fields; showRemoveAdsReminder dereferences both actionBarActivity and
     * activity, so it needs setActContext and setSupportActContext to have been called.
     */
    public RemoveAdWraper(final RemoveAdBuilder builder) {

        this.activity = builder.activity;
        this.actionBarActivity = builder.actionBarActivity;
        this.context = builder.context;
        this.sku = builder.sku;
        this.usingCount = builder.usingCount;
        this.developerPayload = builder.developerPayload;
        this.inAppBillService = builder.inAppBillingService;
    }

    public static RemoveAdBuilder Builder() {
        return new RemoveAdBuilder();
    }


    public void showRemoveAdsReminder() {
        this.showRemoveAdsReminder(null);
    }

    /**
     * The tracker may be null; it is passed unchanged to the dialog and then to removeAd, which
     * checks for null before sending.
     */
    public void showRemoveAdsReminder(Tracker tracker) {
        FragmentManager fm = actionBarActivity.getSupportFragmentManager();
        String dialogTitle = activity.getString(R.string.title_dialog_remove_ads);
        setShowRemoveAdsReminder(activity, fm, this.usingCount, dialogTitle, tracker, inAppBillService, sku, developerPayload);
    }

    public static void setShowRemoveAdsReminder(final Activity activity,
                                                final FragmentManager fragmentManagerSupport,
                                                final int preferedCount,
                                                final String dialogTitle,
                                                final Tracker tracker,
                                                final IInAppBillingService inAppBillingService,
                                                final String sku,
                                                final String developerPayload) {


        final Context context = activity.getApplicationContext();

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The counter is read once here, before the delay, so the delayed runnable compares and
        // writes based on this snapshot.
        final int usingCount = preferences.getInt("USING_COUNT", 0);


        // Both checks run on the calling thread, before posting, and the runnable captures their
        // results.
        final boolean isIndosat = NetworkOperatorUtil.isIndosatNetwork(context);
        final boolean isNotPremium = PremiumUtil.isNotPremium(context);

        // new Handler() binds to the current thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread; the body runs 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Example with preferedCount 5: stored counts 0 to 4 only increment, and at 5 the
                // dialog branch is tried while the count keeps rising after it.
                if (usingCount < preferedCount) {
                    preferences.edit().putInt("USING_COUNT", usingCount + 1).commit();
                } else if (usingCount >= 5) {
                    boolean isAdsHasShown = preferences.getBoolean("HAS_DIALOG_SHOWN", false);
                    if (!isAdsHasShown && isIndosat && isNotPremium) {

                        // The flag is written before the dialog is shown, and nothing here clears
                        // it, so the dialog appears at most once per preference store.
                        preferences.edit().putBoolean("HAS_DIALOG_SHOWN", true).commit();

                        Bundle bundle = new Bundle();
                        bundle.putString(DialogReminderAds.DIALOG_TITLE, dialogTitle);
                        DialogReminderAds dialogRemoveAds = new DialogReminderAds();
                        dialogRemoveAds.setArguments(activity, bundle, tracker, inAppBillingService, sku, developerPayload);
                        dialogRemoveAds.show(fragmentManagerSupport, "FRAGMENT_REMOVE_ADS");

                    }
                    preferences.edit().putInt("USING_COUNT", usingCount + 1).commit();

                }
            }
        }, 500);

    }


    public static boolean isAdNotRemoved(Activity activity) {

        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String keyStatusRemoveAd = activity.getString(R.string.remove_ads_status_pref_key);

        // When the key is missing the default is 1159, so a fresh install reports ads as not
        // removed until doRemoveAd writes 2231.
        int adsNotRemovedStatus = defaultPreferences.getInt(keyStatusRemoveAd, 1159);
        return adsNotRemovedStatus == 1159; //this means if the status is 1159 it will return true  but if the status is 2231 then it will return false

    }

    public boolean isAdNotRemoved() {
        return isAdNotRemoved(activity);
    }

    public void removeAd(String eventSourceStr, IInAppBillingService inAppBillService) {
        removeAd(eventSourceStr, null, inAppBillService);
    }

    public void removeAd(String eventSourceStr, Tracker tracker, IInAppBillingService inAppBillService) {
        removeAd(activity, eventSourceStr, tracker, inAppBillService, sku, developerPayload);
    }

    /**
     * Flow: optionally log a click event, get a buy intent and launch it; the result comes back
     * through onActivityResult with request code 2344.
     */
    public static void removeAd(Activity activity, String eventSource,
                                Tracker tracker,
                                IInAppBillingService inAppBillingService,
                                String sku, String developerPayload) {
        Context context = activity.getApplicationContext();

        try {
            Bundle buyIntentBundle = null;

            //tracking event when user push remove ads
            try {
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("CLICK_REMOVE_ADS").setAction(eventSource)
                            .setLabel("Clicking Remove Ads Button")
                            .build());
                }
            } catch (Exception e) {
            }

            // Falls back to the service held by the BundleBillingService singleton when the caller
            // passed none.
            if (inAppBillingService == null)
                inAppBillingService = BundleBillingService.getInstance().getInAppBillingService();
            // Billing API version 3 with item type "inapp"; sku and developerPayload come straight
            // from the builder or the dialog arguments.
            buyIntentBundle = inAppBillingService.
                    getBuyIntent(3, context.getPackageName(), sku, "inapp", developerPayload);

            // In the billing API a RESPONSE_CODE of 0 means success and carries BUY_INTENT; any
            // other code only shows a toast.
            if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
                PendingIntent buyPendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                try {
                    // 2344 must match the check in onActivityResult, otherwise the purchase result
                    // is never handled.
                    activity.startIntentSenderForResult(buyPendingIntent.getIntentSender(),
                            2344, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                } catch (IntentSender.SendIntentException e) {
                }
            } else {
                Toast.makeText(context, "There is problem with internet connection", Toast.LENGTH_LONG).show();
            }
        } catch (RemoteException e) {

            // A RemoteException from the billing service is only logged, and no UI feedback is
            // given.
            Log.e(TAG, "REMOTE EXCEPTION");
        }
    }

    /**
     * Does nothing if no view has this id; the cast requires that the view be a FrameLayout.
     */
    public static void removeAdFrame(Activity activity, int resourceId) {
        FrameLayout adFrame = (FrameLayout) activity.findViewById(resourceId);
        if (adFrame != null) {
            adFrame.setVisibility(View.GONE);
        }
    }

    public void doRemoveAd(int adFrameResourceID, InterstitialAds.AdData adData) {
        doRemoveAd(actionBarActivity, adFrameResourceID, adData);
    }


    /**
     * Writing 2231 makes isAdNotRemoved return false from now on; adData must be non-null because
     * setShowInterstitial is called without a check.
     */
    public static void doRemoveAd(ActionBarActivity actionBarActivity, int adFrameResId, InterstitialAds.AdData adData) {

        final Context context = actionBarActivity.getApplicationContext();

        //Put the preference to SharedPreferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putInt(actionBarActivity.getString(R.string.remove_ads_status_pref_key),
                2231).commit();

        adData.setShowInterstitial(false);

        Toast.makeText(context, "Thanks for purchasing our application", Toast.LENGTH_LONG)
                .show();

        Log.d(TAG, "done, ad was removed");

        //Set Ad Frame to gone
        removeAdFrame(actionBarActivity, adFrameResId);
        // Rebuilds the options menu so that it can reflect the new removal status.
        actionBarActivity.supportInvalidateOptionsMenu();
    }


    /*
    When an in-app purchase is completed, the purchase result is delivered
    in the onActivityResult method.

    if the result code is RESULT_OK and the product that is purchased is equal to "sku"
    then the Ad for the application will be removed and this method will send an Event Tracking for the
    Purchase Remove Ads to Google Analytics.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Tracker tracker, int resAdFrame, InterstitialAds.AdData adData) {

        // Only results carrying the purchase request code sent by removeAd are parsed as
        // purchases.
        if (requestCode == 2344) {

            final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            if (resultCode == Activity.RESULT_OK) {
                try {

                    final JSONObject jsonResultKey = new JSONObject(purchaseData);
                    final String removeAdsSku = jsonResultKey.getString("productId");

                    // Compares the productId in the purchase JSON with the builder's sku; a
                    // purchase of any other product leaves the ads in place.
                    if (removeAdsSku.equals(this.sku)) {

                        if (tracker != null) {
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("PURCHASE")
                                    .setAction("REMOVE_ADS_PURCHASED")
                                    .setLabel("Remove ads purchased.")
                                    .build());
                        }
                        //Remove ads from the application
                        doRemoveAd(resAdFrame, adData);
                    }


                } catch (JSONException e) {

                }
            }
        } else if (requestCode == SETTING_PAGE_REQUEST_CODE) {
            // A settings screen started with SETTING_PAGE_REQUEST_CODE can return
            // RESTART_APP_RESULT_CODE to have the activity restarted.
            if (resultCode == RESTART_APP_RESULT_CODE) {
                doRestart();
            }
        }
    }


    public void doRestart() {
        // recreate() exists from Honeycomb on; older versions finish the activity and start a new
        // instance of the same class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.recreate();
        } else {
            activity.finish();
            activity.startActivity(new Intent(activity, activity.getClass()));
        }
    }

    public static final int SETTING_PAGE_REQUEST_CODE = 9567;
    public static int RESTART_APP_RESULT_CODE = 77399;

    /*
    Static test product ids for checking
    whether the purchase flow works
     */
    public static final String TEST_PURCHASED = "android.test.purchased";
    public static final String TEST_CANCELED = "android.test.canceled";
    public static final String TEST_ITEM_UNAVAILABLE = "android.test.item_unavailable";

    public String getSku() {
        return sku;
    }

    /**
     * Must be started with a connected billing service; it runs a blocking service call, so it
     * must stay off the main thread.
     */
    public static class CheckRemoveAdsPurchaseThread extends Thread {

        private final ActionBarActivity activity;
        private final Context context;
        private final InterstitialAds interstitialAds;
        private IInAppBillingService inAppBillingService;
        private final int resAdFrame;


        public CheckRemoveAdsPurchaseThread(ActionBarActivity activityContext, InterstitialAds interstitialAds, IInAppBillingService inAppBillingService, int resAdFrameID) {
            this.activity = activityContext;
            this.context = activityContext.getApplicationContext();
            this.interstitialAds = interstitialAds;
            this.inAppBillingService = inAppBillingService;
            this.resAdFrame = resAdFrameID;
        }

        @Override
        public void run() {
            try {
                // A null continuation token asks for the first batch of owned "inapp" purchases.
                final Bundle purchasedItems = inAppBillingService.getPurchases(3, context.getPackageName(), "inapp", null);

                ArrayList<String> mItems = purchasedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                for (final String sku : mItems) {
                    // Matches against the remove_ads_sku string resource, not a builder sku, so
                    // that resource must name the remove-ads product.
                    if (sku.equals(context.getString(R.string.remove_ads_sku))) {

                        /**
                         * Handler method can ensure that the change to the mainthread
                         */
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                doRemoveAd(activity, resAdFrame, interstitialAds.getAdData());
                                if (interstitialAds != null && interstitialAds.getAdData() != null) {
                                    interstitialAds.getAdData().setShowInterstitial(false);
                                }
                            }
                        });
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }

    }

}
