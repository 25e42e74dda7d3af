package com.weldedex.app.activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.weldedex.app.functions.MediaUtils;

/**
 * interstitialAdsEnabled is set true again whenever a load ends, whether it succeeded or failed.
 */
class MainInterstitialAdListener extends AdListener
{
	final Main mainActivity;

	MainInterstitialAdListener(Main main)
	{
		this.mainActivity = main;
	}

	@Override
	public void onAdClosed()
	{
		if(this.mainActivity.interstitialAd != null)
		{
			// A new interstitial is preloaded only outside aggressive mode, and interstitialAdsEnabled
			// is cleared first.
			if(!this.mainActivity.aggressiveInterstitial)
			{
				this.mainActivity.interstitialAdsEnabled = false;
				AdRequest adRequest = MediaUtils.buildAdRequest(this.mainActivity);
				this.mainActivity.interstitialAd.loadAd(adRequest);
			}

		}
	}

	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		this.mainActivity.interstitialAdsEnabled = true;
	}

	@Override
	public void onAdLoaded()
	{
		this.mainActivity.interstitialAdsEnabled = true;
		// Shows at once only in aggressive mode, then restarts the countdown at adsCount.
		if(this.mainActivity.interstitialAd != null && this.mainActivity.aggressiveInterstitial)
		{
			this.mainActivity.interstitialAd.show();
			this.mainActivity.adCountdown = this.mainActivity.adsCount;
		}

	}
}
