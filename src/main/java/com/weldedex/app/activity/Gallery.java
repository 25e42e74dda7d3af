/*
 * Gallery screen with three tabs labeled video, audio and files. A TabLayout holds the tabs and a
 * ViewPager driven by TabPagerAdapter holds the pages. Each side has a listener that moves the
 * other, so swiping a page and tapping a tab stay in step.
 */
package com.weldedex.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.weldedex.app.R;
import app.adapter.TabPagerAdapter;
import com.weldedex.app.functions.AppUtils;

public class Gallery extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SharedPreferences prefs = getSharedPreferences("DB", MODE_PRIVATE);

        // setTheme has to come before setContentView to affect the inflated views.
        if (prefs.getBoolean("UseDarkTheme", false))
            setTheme(R.style.BlackTheme);

        setContentView(R.layout.activity_gallery);

        AppUtils.setFullScreen(true, getWindow());

        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Zero elevation removes the action bar shadow above the tab strip.
            actionBar.setElevation(0.0f);
        }

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabLayout.Tab videoTab = tabLayout.newTab();

        videoTab.setText(getString(R.string.gallery_VideoTab));
        tabLayout.addTab(videoTab);

        TabLayout.Tab audioTab = tabLayout.newTab();

        audioTab.setText(getString(R.string.gallery_AudioTab));
        tabLayout.addTab(audioTab);

        TabLayout.Tab othersTab = tabLayout.newTab();

        othersTab.setText(getString(R.string.gallery_FileTab));
        tabLayout.addTab(othersTab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count comes from the tab count, three here, so a tab added above also adds a
        // page.
        final TabPagerAdapter tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(tabAdapter);
        // This listener moves the tab indicator when a page is swiped, and TabPageChangeListener
        // does the reverse for tab taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabPageChangeListener(this, viewPager));

        // The information dialog is requested on every create; whether it actually appears is
        // decided by AppUtils.showSkippableDialog.
        AppUtils.showSkippableDialog(this, getString(R.string.gallery_Information_Title), getString(R.string.gallery_Information_Message), getString(android.R.string.ok), null, null, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes like Back, and the item still goes on to super.
        if (item.getItemId() == android.R.id.home) onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
