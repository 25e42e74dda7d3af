package com.weldedex.app.activity;

import android.view.View;

class BinClearDataListener implements View.OnClickListener {

    final Main main;

    BinClearDataListener(final Main _main) {
        main = _main;
    }

    @Override
    public void onClick(View view) {
        // Hides the tapped view itself, then lets Main react to the hide.
        view.setVisibility(View.GONE);

        main.clearBrowsingData(main);
    }
}
