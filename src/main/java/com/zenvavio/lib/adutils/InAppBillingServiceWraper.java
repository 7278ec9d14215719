/*
 * Binds the Play Store in-app billing service and reacts when the connection arrives. On
 * connection it wraps the binder as an IInAppBillingService, stores it in the shared
 * BundleBillingService singleton, and starts a RemoveAdWraper thread that checks for a remove-ads
 * purchase and updates the ad frame and interstitial. serviceConnected is written only from the
 * ServiceConnection callbacks, and getInAppBillSrvice uses it to hide the stored service while
 * disconnected.
 */
package com.zenvavio.lib.adutils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.zenvavio.lib.adutils.model.BundleBillingService;

/**
 * Binds the in-app billing service and, once connected, checks for a remove-ads purchase.
 * Use getInAppBillSrvice() to get IInAppBillingService; it is null until the service is connected.
 */
public class InAppBillingServiceWraper {
	
	private final static String TAG = "InAppBillingServiceWraper";
	
	/**
	 * Starts false and is flipped by the connection callbacks, which run after bindService
	 * returns.
	 */
	private boolean serviceConnected;
	private IInAppBillingService mIInAppBillingService;
	
	public void bindInAppBillingServiceConn(final ActionBarActivity abActivity, final int resAdFrame, IInAppBillingService iInAppBillingService,  
			final InterstitialAds interstitial) {
		final Context context = abActivity.getApplicationContext();
		final BundleBillingService bundleBillServ = BundleBillingService.getInstance();
		// The service passed in is stored first, but it is replaced once onServiceConnected runs.
		mIInAppBillingService = iInAppBillingService;
    	ServiceConnection mServiceConn = new ServiceConnection() {
    	   @Override
    	   public void onServiceDisconnected(ComponentName name) {
    			serviceConnected = false;
    		   }
    	   @Override
    	   public void onServiceConnected(ComponentName name, IBinder service) {
    		   Log.d(TAG, "ServiceConnection=CONNECTED");
    			serviceConnected = true;
    	    	
    		   mIInAppBillingService = IInAppBillingService.Stub.asInterface(service);
    		   // Publishes the connected service through the singleton, so other code can reach it
    		   // without holding this wrapper.
    		   bundleBillServ.setInAppBillingService(mIInAppBillingService);
    		   
    		   (new RemoveAdWraper.CheckRemoveAdsPurchaseThread(abActivity, interstitial,  mIInAppBillingService, resAdFrame)).start();
    	   }
    	};
    	
    	// The explicit package makes this an explicit intent, which newer Android versions require
    	// for bindService.
    	Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    	serviceIntent.setPackage("com.android.vending");
    	context.bindService(serviceIntent,
    			mServiceConn, Context.BIND_AUTO_CREATE);
    	
	}
	
	
	public boolean isServiceConnected() {
		return serviceConnected;
	}
	
	public IInAppBillingService getInAppBillSrvice() {
		// Returns null whenever no connection is active, even if a service was stored earlier.
		return (isServiceConnected()?mIInAppBillingService:null);
	}

}
