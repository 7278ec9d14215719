/*
 * Reads the stored remove-ads status from default SharedPreferences to decide whether ads should
 * still be shown.
 */
package com.zenvavio.lib.adutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PremiumUtil {
	
	public static boolean isNotPremium(Context context){
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		int premiumStatus = sp.getInt(context.getString(R.string.remove_ads_status_pref_key),AdUtil.ADS_NOT_REMOVED_STATUS);
		// With no stored value the default makes this true. Any stored value other than
		// ADS_NOT_REMOVED_STATUS makes it false.
		return (premiumStatus==AdUtil.ADS_NOT_REMOVED_STATUS);
	}
}
