/*
 * Adds a banner ad to a caller-supplied FrameLayout, with an optional "LOADING AD" placeholder
 * underneath it, and starts loading it. setupAd builds the AdView, hands it and the placeholder to
 * an AdmobListener, and sends a request that flags a fixed set of test devices plus any extra IDs
 * given. setupAdIfNotSmallScreen finds the frame in an activity's layout and calls setupAd only on
 * screens that are not in the small size bucket. The status constants are shared with PremiumUtil,
 * which compares a stored preference against ADS_NOT_REMOVED_STATUS.
 */
package com.zenvavio.lib.adutils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenvavio.lib.adutils.listener.AdmobListener;

public class AdUtil {
	public static final String TAG="AdUtil::";
	public final static String PREFIX = "AdUtil::";
	
	/**
	 * PremiumUtil treats ADS_NOT_REMOVED_STATUS as the default when nothing is stored, so only
	 * that value or a missing key counts as not premium.
	 */
	public final static int ADS_REMOVED_STATUS=2231;
	public final static int ADS_NOT_REMOVED_STATUS=1159;
	public final static int REMOVE_ADS_REQUEST_CODE=2344;
	
	/**
	 * Passes showAd true and no varargs, which arrive as an empty array rather than null, so only
	 * the built-in test devices are added.
	 */
	public static AdView setupAd(Context context, String admobBannerID,
			FrameLayout adFrame) {
		return setupAd(context, admobBannerID, adFrame, true);
	}
	
	public static AdView setupAd(Context context, String admobBannerID,
			FrameLayout adFrame, boolean showAd, String... bannerClients) {
		// Below Gingerbread, null is returned before the frame is touched, so callers must handle
		// a null AdView.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			// disable ads on lower android sdk version
			return null;
		} else {

			adFrame.setVisibility(View.VISIBLE);

			float scale = context.getResources().getDisplayMetrics().density;
			// Masks screenLayout down to its size bucket. Large and extra-large screens both get
			// the taller placeholder below.
			boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
			boolean isXLargeScreen = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				isXLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
			}

			float bannerheightMultiplier = 1;
			if (isLargeScreen || isXLargeScreen) {
				bannerheightMultiplier = 1.5f;
			}
			// Rounds to whole pixels before applying the multiplier. For example, at density 2.0
			// this is 50*2+0.5 = 100.5, so 100 px on a normal screen, and 100.5*1.5 = 150.75, so
			// 150 px on a large screen.
			int bannerHeight = (int) ((50 * scale + 0.5f) * bannerheightMultiplier);

			// Stays null when showAd is false, and that null is what the listener receives.
			TextView tv = null;
			if (showAd) {
				tv = new TextView(context);
				tv.setText("LOADING AD");
				tv.setTextColor(context.getResources().getColor(
						android.R.color.black));
				tv.setBackgroundColor(context.getResources().getColor(
						android.R.color.white));
				tv.setGravity(Gravity.CENTER);

				FrameLayout.LayoutParams tvFl = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, bannerHeight);
				// The placeholder is added before the AdView, so the ad, as the later child of the
				// FrameLayout, draws on top of it.
				adFrame.addView(tv, tvFl);
			}

			AdView mAdView = new AdView(context);
			mAdView.setAdUnitId(admobBannerID);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdListener(new AdmobListener(adFrame, tv));
			
			FrameLayout.LayoutParams adFrLp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			adFrame.addView(mAdView, adFrLp);
			
			// load test ads
			AdRequest.Builder adReqBuilder = new AdRequest.Builder()
			.addTestDevice("19F86461B3C642883EBE578A6EC05ABE")
					.addTestDevice("D656DD16E3618C2CAD54145D77A608B7")
					.addTestDevice("AFE288FC9005AC8BD9013F53F47EB281")
					.addTestDevice("B6A60DC5893D8F4A2C2342D2C600DB8D")
					.addTestDevice("97A4C83B5086E5039D82AC9AA471B02F")
					.addTestDevice("99156DBC07D9B193F2A1C198D43B92BB")
					.addTestDevice("7B6728B5464FE6A90DEF51CF7FDE70AF")
					
					.addTestDevice("DC9C6715D88C548C04262156B2C820A1")
					.addTestDevice("17EC63AB13F6843E0FA93101B5DBA06D")
					.addTestDevice("C2F92C6868B921FC6F4B95C1107E0BF8")
					.addTestDevice("CAE3372416653877C1ED44FEBD73A785")
					.addTestDevice("B92C9B6CCAE9E67794C8C89980DFBD9D")
					;
			// The check matters only when a caller passes null explicitly. Each extra ID is added
			// as another test device.
			if (bannerClients != null){
				for (int i=0;i<bannerClients.length;i++){
					adReqBuilder.addTestDevice(bannerClients[i]);
				}
			}
			AdRequest adRequest = adReqBuilder.build();
			// Loading is asynchronous. The view is returned at once so the caller can keep it, for
			// example to drive its lifecycle.
			mAdView.loadAd(adRequest);

			return mAdView;
		}
	}
	
	public static AdView setupAdIfNotSmallScreen(Activity activity, int resAdViewId,
			String admobBannerID) {
		
		// The view with resAdViewId must be a FrameLayout, or this cast throws.
		FrameLayout adFrame = (FrameLayout) activity.findViewById(resAdViewId);
		boolean isSmallScreen = (activity.getResources()
				.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL;
		// Small screens get null and no ad view is created. Otherwise the placeholder is shown and
		// two more fixed test device IDs are added.
		return (!isSmallScreen?setupAd(activity, admobBannerID, adFrame, true, "38F31558EE6C2C54D9A4CE49BE2D845F", "7BF49AC2BD7873A9422334C16F77A452"):null);
	}

	
	
}
