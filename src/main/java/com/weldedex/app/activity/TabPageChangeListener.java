/*
 * Moves the ViewPager to the page at the selected tab's position; unselecting or reselecting a tab
 * does nothing.
 */
package com.weldedex.app.activity;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

class TabPageChangeListener implements TabLayout.OnTabSelectedListener {
    private final Gallery gallery;
    private final ViewPager pager;
    TabPageChangeListener(Gallery gallery, ViewPager pager) {
        this.gallery = gallery;
        this.pager=pager;
    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition());
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }
    @Override
    public void onTabReselected(TabLayout.Tab tab) { }
}
