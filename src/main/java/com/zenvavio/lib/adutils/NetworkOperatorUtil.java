/*
 * Reports whether the current network operator's name matches one fixed name, ignoring case. The
 * name comes from TelephonyManager.
 */
package com.zenvavio.lib.adutils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkOperatorUtil {
	public static final String TAG="AdUtil::NetworkOperatorUtil";

	public static boolean isIndosatNetwork(Context context) {
		boolean isIndosat = false;

		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = manager.getNetworkOperatorName();

		// A null or empty operator name, for example with no SIM or no network, gives false.
		if (carrierName != null && !carrierName.isEmpty()) {
			isIndosat = carrierName.equalsIgnoreCase("indosat");
			Log.d(TAG, "operator name=" + carrierName);
		}

		return isIndosat;
	}
	
}
