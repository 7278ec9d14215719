/*
 * Decides whether to show an exit interstitial and from which network, then loads it and shows it
 * on request. The Builder computes AdData from the period and the time last shown, kept in default
 * SharedPreferences. The constructor then starts a background request for the network choice. When
 * that request finishes, the choice is applied if valid and start() loads an AdMob interstitial or
 * initialises AppBrain. showOnExit displays the ad only if showing was allowed and the chosen
 * network is ready, and records the time shown, which restarts the waiting period.
 */
package com.zenvavio.lib.adutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAds {

	private final static String TAG="AdUtil::InterstitialAds";
	// appbrain last key
	private static final String INTERSTITIAL_LAST_SHOWN = "appbrain_last";
	
	private  final int PREFERED_COUNT=5;
	
	private Activity activity ;
	private Context context;
	private AdData adData;
	private AdRequest adRequest;
	private String admobUnitId;
	private InterstitialAd admobInterstitial;
	
	private final String[] testDevices;
	
	public static final String CHOICE_AD_ADMOB="ADMOB";
	public static final String CHOICE_AD_APPBRAIN="APPBRAIN";
	
	private boolean admobLoadedStatus=false; // protect admob interstitial from show when not loaded yet
	private boolean interstitialLoaded=false; // status for interstitial not break the whole thing, just in case
	
	public static class Builder{
		private Activity activity;
		private Context context;
		private AdData adData;
		private String admobUnitId;

		private String[] testDevices;
		
		public Builder setActivityContext(Activity activity){
			this.activity = activity;
			this.context = activity.getApplicationContext();
			return this;
		}
		
		/**
		 * Reads preferences through this.context, so setActivityContext must be called first. The
		 * show decision is fixed here, once, at build time. start and showOnExit rely on adData,
		 * so setPeriod belongs before build.
		 */
		public Builder setPeriod(int days){
			adData=InterstitialAds.initInterstitialCalculation(this.context, days);
			return this;
		}
		
		public Builder setAdmobUnitID(String admobUnitID){
			this.admobUnitId=admobUnitID;
			return this;
		}
		
		
		public Builder addTestDevices(String... testDevices){
			this.testDevices=testDevices;
			return this;
		}
		
		public InterstitialAds build(){
			return new InterstitialAds(this);
		}
		
	}
	
	public InterstitialAds(Builder builder){
		this.activity = builder.activity;
		this.context=builder.context;
		this.adData = builder.adData;
		this.admobUnitId=builder.admobUnitId;
		this.testDevices=builder.testDevices;
		
		init();
	}

	/**
	 * Runs the network-choice request off the main thread. start() is called from its completion,
	 * not here.
	 */
	public InterstitialAds init(){
		
		new RequestIntersitialAds().execute();
		return this;
	}
	
	public void start(){
		
		if (this.adData.isShowInterstitial()){
			// The choice defaults to ADMOB in AdData and is replaced only by a valid remote
			// answer, so any choice that is not ADMOB takes the AppBrain branch.
			if (this.adData.getChoosenAdID().equalsIgnoreCase(CHOICE_AD_ADMOB)){
				// create an interstitial ad
				admobInterstitial = new InterstitialAd(this.activity);

				admobInterstitial.setAdUnitId(this.admobUnitId);
				admobInterstitial.setAdListener(adListener);
				
				AdRequest.Builder adReqBuilder = new AdRequest.Builder();
						adReqBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("7BA5526F42043E98BCA8A1FA83B0B093")
						.addTestDevice("38D13F5F9FFA3ED388F162F6AC2A92A5")
						;
						
						// Test devices added through the Builder are added after the three fixed
						// ones.
						if (this.testDevices != null){
							for (int i=0;i<this.testDevices.length;i++){
								adReqBuilder.addTestDevice(this.testDevices[i]);
							}
						}
				
				adRequest = adReqBuilder.build();
				// Begin loading your interstitial.
				admobInterstitial.loadAd(adRequest);
			}else{
				AppBrain.init(this.context);
			}
		}
		
	}
	
	
	/**
	 * Blocks for the HTTP call, with 5-second connect and read timeouts, so it must run off the
	 * main thread. It returns the "interstitial" field of a 200 response, and "-" for any other
	 * status, a JSON error or an I/O failure.
	 */
	public static String requestChoosenAdRemote(){
		int timeoutConnection = 5000;
		int timeoutSocket = 5000;
		HttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpGet httpGet = new HttpGet(
				"http://adpicker.example:5000/pickinterstitial");

		try {
			
			HttpResponse response = client.execute(httpGet);
			// checking response

			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			HttpEntity entityResponse = response.getEntity();
			// The body is read before the status check so it can be logged in both the success and
			// the error branches.
			String result = EntityUtils.toString(entityResponse);

			if (statusCode == 200) {

				try {
					JSONObject jsonObj = new JSONObject(result);
					return jsonObj.getString("interstitial");

				} catch (JSONException je) {
					je.printStackTrace();
					Log.d(TAG, "ParseJSON String result: " + result);
				}
			} else {
				// response not valid
				Log.d(TAG, "ParseJSON Error: " + result);
			}

		} catch (ClientProtocolException cpe) {
			Log.d(TAG, "ClientProtocolException");
			cpe.printStackTrace();
		} catch (IOException ioe) {
			Log.d(TAG, "IOException");
			ioe.printStackTrace();
		}
		
		// "-" matches neither choice constant, so onPostExecute leaves the default choice in
		// place.
		return "-";
	}
	
	// ASYNC TASK CLASS
	class RequestIntersitialAds extends AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d(TAG, "onpreEx");
		}

		@Override
		protected String doInBackground(Void... params) {
			return requestChoosenAdRemote();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			
			Log.d(TAG, "onpostEx result:" + result);
			
			// Set on every completion, including failures, so it means the request finished, not
			// that an ad is ready.
			interstitialLoaded=true;
			
			// Any other value, including "-", keeps the default ADMOB choice.
			if (result.equalsIgnoreCase(CHOICE_AD_ADMOB) || result.equalsIgnoreCase(CHOICE_AD_APPBRAIN))
				adData.setChoiceAdID(result);
			
			// Runs on the main thread after the choice is final, so the load uses the network that
			// was decided on.
			start();
			
		}

	}
	
	
	private AdListener adListener = new AdListener() {
		@Override
		public void onAdOpened() {
			super.onAdOpened();
			Log.d(TAG, "Admob onAdOpened");
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			Log.d(TAG, "Admob onAdLoaded");
			// This is the only place the flag is set, and showOnExit checks it before showing an
			// AdMob interstitial.
			setAdmobLoaded();
		}

	};
	
	
	
	public boolean isAdmobLoaded() {
		return admobLoadedStatus;
	}

	public void setAdmobLoaded() {
		this.admobLoadedStatus = true;
	}
	
	/**
	 * A missing key means no ad was ever shown, so showing is allowed. Otherwise the elapsed days
	 * are truncated: with a period of 3, an ad last shown 3.5 days ago gives days = 3, so it
	 * shows; with a period of 4 it does not.
	 */
	public static boolean isShowInterstitialOnExitl(Context context, AdData adData) {
		boolean showInterstitial = false;
		

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// check if last shown preference key already created
		if (pref.contains(INTERSTITIAL_LAST_SHOWN)) {
			// load preference value
			long appbrainShown = pref.getLong(INTERSTITIAL_LAST_SHOWN, 0);

			// calculate time period
			int days = (int) ((System.currentTimeMillis() - appbrainShown)
					/ 1000.0 / 60.0 / 60.0 / 24.0);

			// if the configured period has passed then set to shown
			if (days >= adData.getIntersitialDays()) {
				showInterstitial = true;

			}

		} else {
			showInterstitial = true;
		}
		
		return showInterstitial;
	}

	public static AdData initInterstitialCalculation(Context context, int period){
		AdData adData = new AdData();
		adData.setIntersitialDays(period);
		
		
		if (isShowInterstitialOnExitl(context, adData)){
			adData.setShowInterstitial(true);
		}else{
			adData.setShowInterstitial(false);
		}
		return adData;
		
	}
	
	public AdData getAdData(){
		return this.adData;
	}
	
	/**
	 * commit writes synchronously, so the new time is stored before this returns.
	 */
	public static void setLastInterstitialShown(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = pref.edit();
		ed.putLong(INTERSTITIAL_LAST_SHOWN,
				System.currentTimeMillis());
		ed.commit();
	}
	
	
	/**
	 * 
	 * METHOD TO DISPLAY ON EXIT
	 */
	
	public void showOnExit(){
		// Nothing is shown when no AdData was built or the period has not passed.
		if ( ( adData != null &&  adData.isShowInterstitial()  ) ){
			Log.d(TAG, "getChoosenAdID()="+adData.getChoosenAdID() );
			
			if (adData.getChoosenAdID().equalsIgnoreCase(CHOICE_AD_APPBRAIN)){
				// The time is recorded only when AppBrain reports that the interstitial was
				// actually shown.
				if (AppBrain.getAds().showInterstitial(context)) {
					setLastInterstitialShown(context);
				}
			}else{ // admob choosen
				// admobInterstitial is created only in start's AdMob branch, and admobLoadedStatus
				// is set only by its listener, so the short-circuit && never touches a null
				// interstitial.
				if (isAdmobLoaded() && admobInterstitial.isLoaded()){
					admobInterstitial.show();
					setLastInterstitialShown(context);
				}
			}
		}
		
	}
	
	
	public boolean isIntersitialLoaded(){
		Log.d("adutil", "isIntersitialLoaded="+interstitialLoaded);
		return interstitialLoaded;
	}
	
	
	
	/**
	 * Holds the per-build decision: whether showing is allowed, which network was chosen, and the
	 * period in days used to compute it.
	 */
	public static class AdData{
		private boolean interstitial;
		private String choiceAdID=InterstitialAds.CHOICE_AD_ADMOB; // default to admob
		private int intersitialDays;
		
		public boolean isShowInterstitial() {
			return interstitial;
		}
		public void setShowInterstitial(boolean interstitial) {
			this.interstitial = interstitial;
		}
		public String getChoosenAdID() {
			return choiceAdID;
		}
		public void setChoiceAdID(String choiceAdID) {
			this.choiceAdID = choiceAdID;
		}
		public int getIntersitialDays() {
			return intersitialDays;
		}
		public void setIntersitialDays(int intersitialDays) {
			this.intersitialDays = intersitialDays;
		}
		
	}
	
}
