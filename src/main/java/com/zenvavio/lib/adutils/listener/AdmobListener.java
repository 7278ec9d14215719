package com.zenvavio.lib.adutils.listener;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

/**
 * Banner listener: once an ad has loaded, the "LOADING AD" placeholder leaves the frame.
 */
public class AdmobListener extends AdListener {

	private final FrameLayout adFrame;
	private final TextView loadingText;

	/**
	 * loadingText is null when no placeholder is shown.
	 */
	public AdmobListener(FrameLayout adFrame, TextView loadingText) {
		this.adFrame = adFrame;
		this.loadingText = loadingText;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		if (loadingText != null)
			adFrame.removeView(loadingText);
	}
}
