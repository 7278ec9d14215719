/*
 * Checks what starting the app brings up: the main menu in the container, and the ad frame with
 * its "LOADING AD" placeholder that leaves once the banner loads. Also the bind to the in-app
 * billing service and, after 600 ms of looper time, a USING_COUNT of 1.
 */
package com.zenvavio.sikribo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsMenuBannerAndBindsBilling() {
        MainActivity activity = start();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof MainMenuFragment);
        FrameLayout frame = activity.getAdsFrame();
        // Before loading, the placeholder text is child 0 and the AdView child 1.
        assertEquals("LOADING AD", ((TextView) frame.getChildAt(0)).getText().toString());
        ((AdView) frame.getChildAt(1)).getAdListener().onAdLoaded();
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof AdView);

        Intent bound = shadowOf(app).getNextStartedService();
        assertEquals("com.android.vending.billing.InAppBillingService.BIND", bound.getAction());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("USING_COUNT", 0));
    }
}
