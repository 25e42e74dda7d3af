package com.weldedex.app.activity;

import android.view.View;

class MainLinksClickListener implements View.OnClickListener {

    final Main main;

    MainLinksClickListener(Main _main) {
        main = _main;
    }

    @Override
    public void onClick(final View view) {
        // Holds no state of its own and only delegates to Main.
        main.goBackInHistory();
    }
}
