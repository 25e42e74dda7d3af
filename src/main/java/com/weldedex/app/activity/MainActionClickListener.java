package com.weldedex.app.activity;

import android.view.View;

class MainActionClickListener implements View.OnClickListener {

    final Main main;

    MainActionClickListener(Main _main) {
        main = _main;
    }

    @Override
    public void onClick(View view) {
        // Holds no state of its own and only delegates to Main.
        main.goForwardInHistory();
    }
}
