package com.weldedex.app.activity;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

class TabPageChangeListener implements TabLayout.c_2 {
    private final Gallery gallery;
    private final ViewPager pager;
    TabPageChangeListener(Gallery gallery, ViewPager pager) {
        this.gallery = gallery;
        this.pager=pager;
    }
    @Override
    public void a(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.c());
    }
    @Override
    public void b(TabLayout.Tab tab) { }
    @Override
    public void c(TabLayout.Tab tab) { }
}
