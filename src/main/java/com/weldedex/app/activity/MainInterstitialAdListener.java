package com.weldedex.app.activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.weldedex.app.functions.MediaUtils;

/**
 * loadFinished is set true whenever a load ends, whether it succeeded or failed.
 */
class MainInterstitialAdListener extends AdListener
{
	final Main mainActivity;

	MainInterstitialAdListener(Main main)
	{
		this.mainActivity = main;
	}

	@Override
	public void a()
	{
		if(this.mainActivity.interstitialAd != null)
		{
			// A new interstitial is requested only while the activity is hidden, and loadFinished
			// is cleared first.
			if(!this.mainActivity.activityVisible)
			{
				this.mainActivity.loadFinished = false;
				AdRequest adRequest = MediaUtils.buildAdRequest(this.mainActivity);
				this.mainActivity.interstitialAd.a(adRequest);
			}

		}
	}

	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		this.mainActivity.loadFinished = true;
	}

	@Override
	public void d()
	{
		this.mainActivity.loadFinished = true;
		// Acts only while the activity is visible, then resets activeLayout to defaultLayout.
		if(this.mainActivity.interstitialAd != null && this.mainActivity.activityVisible)
		{
			this.mainActivity.interstitialAd.c();
			this.mainActivity.activeLayout = this.mainActivity.defaultLayout;
		}

	}
}
