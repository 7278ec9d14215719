/*
 * Runs the whole game in one activity. onCreate sets the layout, loads two shared sounds, puts the
 * main menu in the container, builds the interstitial and shows the banner unless ads were
 * removed, then binds billing and may show the remove-ads reminder. Screens move through
 * switchToFragment, which stacks them so back walks through them; only an empty stack reaches the
 * exit interstitial. Purchase and Facebook results come back through onActivityResult, and scores
 * go out through a Retrofit service made on first use.
 */
package com.zenvavio.sikribo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.widget.FrameLayout;

import com.facebook.CallbackManager;
import com.google.android.gms.analytics.Tracker;
import com.zenvavio.lib.adutils.AdUtil;
import com.zenvavio.lib.adutils.InAppBillingServiceWraper;
import com.zenvavio.lib.adutils.InterstitialAds;
import com.zenvavio.lib.adutils.RemoveAdWraper;
import com.zenvavio.sikribo.model.SubmitScore;
import com.zenvavio.sikribo.service.KriboService;
import com.zenvavio.sikribo.service.SyncInterfaceUI;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hosts the screens, the banner frame and the interstitial, binds the store's billing service and
 * sends scores to the scoreboard.
 */
public class MainActivity extends ActionBarActivity {

    private static final String ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000001";
    /**
     * Passed to the interstitial builder as its period; AdsTest checks that the exit ad shows only
     * once within it.
     */
    private static final int INTERSTITIAL_PERIOD_DAYS = 1;
    /**
     * Use count handed to the remove-ads reminder.
     */
    private static final int REMOVE_ADS_REMINDER_COUNT = 5;

    /**
     * Null until getAdsFrame first runs, which also sets the content view.
     */
    private FrameLayout adsFrame;
    private MediaPlayer mSlide;
    private MediaPlayer mClickButton;
    /**
     * Set by a screen through setCallbackManager; until then it is null, so no results are
     * forwarded to it.
     */
    private CallbackManager callbackManager;
    /**
     * Created lazily in submitScore unless setService supplied one first.
     */
    private KriboService service;
    private InterstitialAds interstitialAds;
    private RemoveAdWraper removeAdWraper;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the fragment transaction, because it sets the layout that holds
        // R.id.container and the ads frame.
        getAdsFrame();
        mSlide = MediaPlayer.create(this, R.raw.slide);
        mClickButton = MediaPlayer.create(this, R.raw.click);

        // Only on a fresh start. After a restore the fragment manager brings back its own screens,
        // and adding the menu again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new MainMenuFragment()).commit();
        }

        // Built before the ad check so its data can be switched off when ads are already removed.
        interstitialAds = new InterstitialAds.Builder()
                .setActivityContext(this)
                .setPeriod(INTERSTITIAL_PERIOD_DAYS)
                .setAdmobUnitID(ADMOB_INTERSTITIAL_ID)
                .build();
        if (RemoveAdWraper.isAdNotRemoved(this)) {
            AdUtil.setupAdIfNotSmallScreen(this, R.id.ads_frame, ADMOB_BANNER_ID);
        } else {
            interstitialAds.getAdData().setShowInterstitial(false);
        }

        // Gets the frame id and the interstitial so that a store report of the owned item can hide
        // the banner and stop the interstitial, as AdsTest checks.
        new InAppBillingServiceWraper().bindInAppBillingServiceConn(this, R.id.ads_frame, null,
                interstitialAds);

        // Both the reminder and purchase results report to this tracker, so it is fetched before
        // them.
        tracker = ((Application) getApplication()).getTracker(Application.TrackerName.APP_TRACKER);
        removeAdWraper = RemoveAdWraper.Builder()
                .setActContext(this)
                .setSupportActContext(this)
                .setUsingCount(REMOVE_ADS_REMINDER_COUNT)
                .setSku(getString(R.string.remove_ads_sku))
                .build();
        removeAdWraper.showRemoveAdsReminder(tracker);
    }

    @Override
    public void onBackPressed() {
        // Leaving the app from the main menu.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // Only an empty back stack reaches here, so leaving an inner screen never shows the
            // exit ad.
            interstitialAds.showOnExit();
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first; every result then also goes to the remove-ads wrapper, which acts on
        // the purchase request code.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        removeAdWraper.onActivityResult(requestCode, resultCode, data, tracker, R.id.ads_frame,
                interstitialAds.getAdData());
    }

    /**
     * Replacing and stacking keeps the previous screen on the back stack, so back returns to it
     * and onBackPressed sees a non-empty stack.
     */
    public void switchToFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Sends the score to the scoreboard and keeps its name and message for later submissions. Once
     * the server has answered, the progress dialog, if any, closes and syncInterfaceUI, if any,
     * refreshes its screen.
     */
    public void submitScore(SubmitScore submitScore, final SyncInterfaceUI syncInterfaceUI,
                            final ProgressDialog progressDialog) {
        // Name and message are saved before the request, so they persist even when the submission
        // fails.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(ScoreBoardFragment.NAME, submitScore.name)
                .putString(ScoreBoardFragment.MESSAGE, submitScore.message)
                .commit();
        if (service == null) {
            service = new RestAdapter.Builder()
                    .setEndpoint(ScoreBoardFragment.ROOT_BOARD_API)
                    .build()
                    .create(KriboService.class);
        }
        service.submitScore(submitScore.id, submitScore.name, submitScore.message,
                submitScore.score, new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        // Both callbacks close the dialog, but only success refreshes the screen,
                        // so a failed submission leaves it as it was.
                        if (progressDialog != null) progressDialog.dismiss();
                        if (syncInterfaceUI != null) syncInterfaceUI.syncUI();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (progressDialog != null) progressDialog.dismiss();
                    }
                });
    }

    /**
     * Sets the layout on first use: screens restored after a rotation ask for the frame from their
     * onCreate, which runs inside super.onCreate.
     */
    public FrameLayout getAdsFrame() {
        if (adsFrame == null) {
            // The null check keeps the layout from being set a second time when onCreate calls
            // this after a restored screen already has.
            setContentView(R.layout.activity_main);
            adsFrame = (FrameLayout) findViewById(R.id.ads_frame);
        }
        return adsFrame;
    }

    /**
     * Shared players; MainMenuFragment checks the mute preference before starting the click sound.
     */
    public MediaPlayer getmSlide() {
        return mSlide;
    }

    public MediaPlayer getmClickButton() {
        return mClickButton;
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    public void setService(KriboService service) {
        this.service = service;
    }
}
