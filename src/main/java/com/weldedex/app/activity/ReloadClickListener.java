package com.weldedex.app.activity;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final Main main;

    ReloadClickListener(Main _main) {
        main = _main;
    }

    @Override
    public void onClick(View view) {
        main.resetState();

        // resetState runs first, and the user agent is chosen before the page starts
        // loading.
        main.chooseUserAgent(main.homePage);

        main.webView.loadUrl(main.homePage);
    }
}
