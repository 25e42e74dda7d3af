// Stand-in for AdMob's mediation adapter class, used as the key of the AdMob network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
