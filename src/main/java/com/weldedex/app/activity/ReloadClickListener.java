package com.weldedex.app.activity;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final Main main;

    ReloadClickListener(Main _main) {
        main = _main;
    }

    @Override
    public void onClick(View view) {
        main.prepareReload();

        // prepareReload runs first, and Main's URL state is updated before the page starts
        // loading.
        Main.updateUrl(main, main.currentUrl);

        main.webView.loadUrl(main.currentUrl);
    }
}
