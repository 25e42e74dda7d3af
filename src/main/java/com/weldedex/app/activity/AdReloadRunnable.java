package com.weldedex.app.activity;

import com.google.android.gms.ads.AdRequest;
import com.weldedex.app.functions.MediaUtils;

/**
 * Delayed banner reload. It is skipped if bannerAdView was cleared during the wait.
 */
class AdReloadRunnable implements Runnable
{
	final MainBannerAdListener bannerListener;

	AdReloadRunnable(MainBannerAdListener main)
	{
		this.bannerListener = main;
	}

	public void run()
	{
		if(this.bannerListener.mainActivity.bannerAdView != null)
		{
			AdRequest adRequest = MediaUtils.buildAdRequest(this.bannerListener.mainActivity);
			this.bannerListener.mainActivity.bannerAdView.loadAd(adRequest);
		}
	}
}
