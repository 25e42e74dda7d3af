/*
 * Shows Main.adContainer once the banner loads, and on a failed load leaves the retry to
 * AdReloadRunnable, posted through a Handler.
 */
package com.weldedex.app.activity;

import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;

class MainBannerAdListener extends AdListener
{
	final Main mainActivity;

	MainBannerAdListener(Main main)
	{
		this.mainActivity = main;
	}

	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		super.onAdFailedToLoad(errorCode);
		// Retry loading the banner a minute after a failed load
		(new Handler()).postDelayed(new AdReloadRunnable(this), 60000L);
	}

	@Override
	public void onAdLoaded()
	{
		super.onAdLoaded();
		// The container becomes visible only here, so it stays hidden until a banner has loaded.
		this.mainActivity.adContainer.setVisibility(View.VISIBLE);
	}
}
