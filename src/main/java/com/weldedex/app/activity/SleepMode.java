/*
 * Posts SleepModeFinisher, which gets this activity, to a main-thread Handler to run 3000 ms after
 * onCreate.
 */
package com.weldedex.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class SleepMode extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Handler handleCloseSleepMode = new Handler();
        handleCloseSleepMode.postDelayed(new SleepModeFinisher(this), 3000);
    }
}
