package com.weldedex.app.activity;

import android.view.View;

class EditAddressClickListener implements View.OnClickListener {
    final Main main;

    EditAddressClickListener(Main main) {
        this.main = main;
    }

    public void onClick(View view) {
        // Opens the address bar for editing, whatever the current state.
        main.setBrowsing(false);
    }
}
