/*
 * Keeps one shared holder for the bound in-app billing service. Its service stays null until
 * setInAppBillingService is called.
 */
package com.zenvavio.lib.adutils.model;

import com.android.vending.billing.IInAppBillingService;

/**
 * Holds the connected billing service for the whole app.
 */
public class BundleBillingService {

	private static BundleBillingService instance;
	private IInAppBillingService inAppBillingService;

	/**
	 * Synchronized so two threads asking at once cannot each create a holder. AppTestBase resets
	 * instance to null through reflection so each test starts empty.
	 */
	public static synchronized BundleBillingService getInstance() {
		if (instance == null)
			instance = new BundleBillingService();
		return instance;
	}

	public IInAppBillingService getInAppBillingService() {
		return inAppBillingService;
	}

	public void setInAppBillingService(IInAppBillingService inAppBillingService) {
		this.inAppBillingService = inAppBillingService;
	}
}
