// Stand-in for AdMob's AdListener.
package com.google.android.gms.ads;

/**
 * AdMob's AdListener also has onAdOpened and onAdClicked callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
