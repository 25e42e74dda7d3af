// Stand-in for Fabric (no Fabric service here): with() logs the kits to the Android log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "Initializing " + kit.getClass().getName());
        }
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
