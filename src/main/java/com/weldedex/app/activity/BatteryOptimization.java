/*
 * Runs a five-slide walkthrough about battery optimizations, then tries to get the app exempted
 * from them. On Android M and above, pressing Done finishes at once if the app is already exempt.
 * Otherwise it opens the system battery-optimization settings screen, or shows an error dialog if
 * that screen cannot be started. Each time the activity resumes, including on return from
 * settings, the exemption is checked again. If the app is now exempt, a congratulations dialog
 * appears, and its finish listener handles closing.
 */
package com.weldedex.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;

/**
 * Slides, colors and button behaviour are all configured in onCreate; the other callbacks react to
 * the user finishing the walkthrough.
 */
public class BatteryOptimization extends AppIntro {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is applied before the slides are added, so the walkthrough covers the whole
        // window.
        AppUtils.setFullScreen(true,getWindow());
        // getSupportActionBar can return null when the theme provides no action bar, so it is only
        // hidden when present; zero elevation removes its shadow.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0.0F);
            actionBar.hide();
        }
        // All five slides share one pattern: a title and message with the "NORMAL" style, a step
        // drawable, a primary-colored background, and white title and message text.
        addSlide(AppIntroFragment.newInstance(getString(R.string.batteryoptimizations_Step1_Title), "NORMAL", getString(R.string.batteryoptimizations_Step1_Message), "NORMAL", R.drawable.bo_step1, ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.colorWhite), ContextCompat.getColor(this, R.color.colorWhite)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.batteryoptimizations_Step2_Title), "NORMAL", getString(R.string.batteryoptimizations_Step2_Message), "NORMAL", R.drawable.bo_step2, ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.colorWhite), ContextCompat.getColor(this, R.color.colorWhite)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.batteryoptimizations_Step3_Title), "NORMAL", getString(R.string.batteryoptimizations_Step3_Message), "NORMAL", R.drawable.bo_step3, ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.colorWhite), ContextCompat.getColor(this, R.color.colorWhite)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.batteryoptimizations_Step4_Title), "NORMAL", getString(R.string.batteryoptimizations_Step4_Message), "NORMAL", R.drawable.bo_step4, ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.colorWhite), ContextCompat.getColor(this, R.color.colorWhite)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.batteryoptimizations_Step5_Title), "NORMAL", getString(R.string.batteryoptimizations_Step5_Message), "NORMAL", R.drawable.bo_step5, ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.colorWhite), ContextCompat.getColor(this, R.color.colorWhite)));
        setBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        setSeparatorColor(ContextCompat.getColor(this, R.color.colorWhite));
        // With Skip hidden, the user must page through every slide to reach Done.
        showSkipButton(false);
        // This keeps the Next/Done button shown, which is the only route into onDonePressed.
        setProgressButtonEnabled(true);
        // Button presses vibrate, using the intensity value set on the next line.
        setVibrate(true);
        setVibrateIntensity(30);
    }
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }
    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // The per-app battery optimization exemption only exists from API 23, so on older releases
        // Done does nothing beyond the superclass call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the exemption is already granted there is nothing left to do, so the
            // walkthrough closes without opening settings.
            if (AppUtils.isBatteryOptimizationIgnored(this))
            {
                finish();
            }
            else
            {
                try
                {
                    // This implicit intent opens the system list of battery-optimization settings;
                    // startActivity throws if no activity handles it, which lands in the catch
                    // below.
                    Intent intent=new Intent();
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    startActivity(intent);
                }
                catch (Exception error)
                {
                    // Without a settings screen the user is told to change the setting by hand;
                    // the dismiss listener decides what happens after OK.
                    BatteryOptimizationDismissListener dismissListener=new BatteryOptimizationDismissListener(this);
                    AppUtils.showConfirmDialog(BatteryOptimization.this,
                            getString(R.string.batteryoptimizations_Error_Title),
                            getString(R.string.batteryoptimizations_Error_Message),
                            getString(android.R.string.ok),dismissListener,null,null);
                    error.printStackTrace();
                }
            }
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // This check runs on every resume, so a user who is already exempt sees the
        // congratulations dialog as soon as the walkthrough opens, and also on return from
        // settings.
        if (AppUtils.isBatteryOptimizationIgnored(this))
        {
            BatteryOptimizationFinishListener finishListener=new BatteryOptimizationFinishListener(this);
            AppUtils.showConfirmDialog(BatteryOptimization.this,
                    getString(R.string.batteryoptimizations_Congratulations_Title),
                    getString(R.string.batteryoptimizations_Congratulations_Message),
                    getString(android.R.string.ok), finishListener,null,null);
        }
    }
    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment); }
}
