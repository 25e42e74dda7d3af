/*
 * Back button in Main; the click only calls goBackInHistory.
 */
package com.weldedex.app.activity;

import android.view.View;

class NavBackClickListener implements View.OnClickListener {

    final Main main;

    NavBackClickListener(Main _main) {
        main = _main;
    }

    @Override
    public void onClick(final View view) {
        main.goBackInHistory();
    }
}
