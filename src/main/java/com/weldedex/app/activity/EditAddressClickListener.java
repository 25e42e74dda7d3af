package com.weldedex.app.activity;

import android.view.View;

class EditAddressClickListener implements View.OnClickListener {
    final Main main;

    EditAddressClickListener(Main main) {
        this.main = main;
    }

    public void onClick(View view) {
        // Always passes false to setBrowsing, whatever its current state.
        main.setBrowsing(false);
    }
}
