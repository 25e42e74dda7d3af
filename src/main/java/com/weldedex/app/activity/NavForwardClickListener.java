/*
 * Forward button in Main; the click only calls goForwardInHistory.
 */
package com.weldedex.app.activity;

import android.view.View;

class NavForwardClickListener implements View.OnClickListener {

    final Main main;

    NavForwardClickListener(Main _main) {
        main = _main;
    }

    @Override
    public void onClick(View view) {
        main.goForwardInHistory();
    }
}
