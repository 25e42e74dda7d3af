/*
 * Switches Main back to browsing when its search field loses focus; gaining focus changes nothing.
 */
package com.weldedex.app.activity;

import android.view.View;

class MainSearchFocusListener implements View.OnFocusChangeListener {
    private final Main main;
    MainSearchFocusListener(Main main){
        this.main=main;
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if (!hasFocus)
        {
            main.setBrowsing(true);
        }
    }
}
