/*
 * Checks the ad behaviour of MainActivity end to end: which network the interstitial uses, that
 * the exit ad respects its period, that owning or buying the remove-ads item hides the banner and
 * stops the interstitial, and that the reminder starts a purchase. Before each test a store object
 * is registered as the service for the billing bind intent. A picker server answers the ad choice
 * where a test needs one.
 */
package com.zenvavio.sikribo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.vending.billing.StoreBillingStandIn;
import com.zenvavio.lib.adutils.AdUtil;
import com.zenvavio.lib.adutils.InterstitialAds;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import standin.StandInServers;

public class AdsTest extends AppTestBase {
    private SharedPreferences preferences;
    private StoreBillingStandIn store;

    /**
     * Registered before any start so the bind that MainActivity makes in onCreate connects to this
     * store.
     */
    @Before
    public void storeBound() {
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        store = new StoreBillingStandIn(app);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), store);
    }

    /**
     * Reads the private field and waits until the ad has loaded, so callers see its settled ad
     * data.
     */
    private static InterstitialAds interstitial(MainActivity activity) throws Exception {
        InterstitialAds ads = (InterstitialAds) getField(activity, "interstitialAds");
        assertTrue(idleUntil(ads::isIntersitialLoaded));
        return ads;
    }

    private int removeAdsStatus() {
        // Zero when the status was never written.
        return preferences.getInt(app.getString(R.string.remove_ads_status_pref_key), 0);
    }

    @Test
    public void appBrainChoiceShowsOnLeavingOncePerPeriod() throws Exception {
        StandInServers.AdPicker picker = new StandInServers.AdPicker("APPBRAIN", 5000);
        try {
            MainActivity activity = start();
            assertEquals("APPBRAIN", interstitial(activity).getAdData().getChoosenAdID());
            activity.onBackPressed();
            // With no screen stacked, back from the menu finishes the activity and triggers the
            // exit ad, which records when it was shown.
            assertTrue(activity.isFinishing());
            long shown = preferences.getLong("appbrain_last", 0);
            assertTrue(shown > 0);

            // A second start within the period: leaving again must leave the recorded time
            // unchanged.
            MainActivity again = start();
            interstitial(again);
            again.onBackPressed();
            assertEquals(shown, preferences.getLong("appbrain_last", 0));
        } finally {
            // Stopped in finally so a failed assertion leaves no picker answering later starts.
            picker.stop();
        }
    }

    @Test
    public void admobStaysForAdmobUnknownOrNoAnswer() throws Exception {
        // A null entry starts no picker, covering the case where nothing answers; all three cases
        // must end on ADMOB.
        for (String answer : Arrays.asList("ADMOB", "FACEBOOK", null)) {
            StandInServers.AdPicker picker = answer == null ? null : new StandInServers.AdPicker(answer, 5000);
            try {
                assertEquals("ADMOB", interstitial(start()).getAdData().getChoosenAdID());
            } finally {
                // Stopped each round so the next answer comes from a fresh picker.
                if (picker != null) picker.stop();
            }
        }
    }

    @Test
    public void unpaidStoreKeepsTheAds() throws Exception {
        MainActivity activity = start();
        // Runs both the looper clock and real time, so a store answer from another thread would
        // have been handled before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        idle();
        assertEquals(View.VISIBLE, activity.getAdsFrame().getVisibility());
        assertEquals(0, removeAdsStatus());
        assertTrue(interstitial(activity).getAdData().isShowInterstitial());
    }

    @Test
    public void ownedItemRemovesBannerAndInterstitialAtStart() throws Exception {
        // Marked before start, so the owned item is found when the activity binds billing.
        store.markOwned(app.getString(R.string.remove_ads_sku));
        MainActivity activity = start();
        assertTrue(idleUntil(() -> removeAdsStatus() == AdUtil.ADS_REMOVED_STATUS));
        assertEquals(View.GONE, activity.getAdsFrame().getVisibility());
        assertFalse(interstitial(activity).getAdData().isShowInterstitial());
    }

    @Test
    public void reminderOnIndosatAsksTheStoreToBuy() {
        // The operator name and the use count are set before start because the reminder is shown
        // from onCreate.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkOperatorName("Indosat");
        preferences.edit().putInt("USING_COUNT", 5).commit();
        MainActivity activity = start();
        // Advances the clock far enough for the reminder dialog to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        DialogFragment reminder = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("FRAGMENT_REMOVE_ADS");
        AlertDialog dialog = (AlertDialog) reminder.getDialog();
        assertEquals("Hilangkan iklan", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing the positive button must send exactly one buy request, for the remove_ads item.
        assertEquals(Collections.singletonList("remove_ads"), store.getBuyRequests());
        assertTrue(preferences.getBoolean("HAS_DIALOG_SHOWN", false));
    }

    @Test
    public void completedPurchaseResultRemovesTheAds() {
        MainActivity activity = start();
        // Hands the activity a completed purchase result for the item directly; no store call is
        // involved.
        activity.onActivityResult(AdUtil.REMOVE_ADS_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"remove_ads\"}"));
        assertEquals(AdUtil.ADS_REMOVED_STATUS, removeAdsStatus());
        assertEquals(View.GONE, activity.getAdsFrame().getVisibility());
    }
}
