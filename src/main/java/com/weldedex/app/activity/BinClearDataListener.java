package com.weldedex.app.activity;

import android.view.View;

class BinClearDataListener implements View.OnClickListener {

    final Main main;

    BinClearDataListener(final Main _main) {
        main = _main;
    }

    @Override
    public void onClick(View view) {
        // Hides the bin button itself, then clears the browsing data.
        view.setVisibility(View.GONE);

        main.clearBrowsingData(main);
    }
}
