package com.weldedex.app.activity;

import android.view.View;

class ToggleMainViewListener implements View.OnClickListener {
    final Main main;

    ToggleMainViewListener(Main main) {
        this.main = main;
    }

    public void onClick(View view) {
        // Always passes false to setUrlBarVisible, whatever its current state.
        main.setUrlBarVisible(false);
    }
}
