// Stand-in for AdMob's MobileAds (no ad service here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "Initialized (stand-in, no ads are served) for " + applicationCode);
    }
}
