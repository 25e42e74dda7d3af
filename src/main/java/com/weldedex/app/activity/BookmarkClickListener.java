/*
 * Opens the Bookmark activity for the page currently shown in Main's web view.
 */
package com.weldedex.app.activity;

import android.content.Intent;
import android.view.View;

class BookmarkClickListener implements View.OnClickListener {

    final Main main;

    BookmarkClickListener(Main _main) {
        main = _main;
    }

    @Override
    public void onClick(final View view) {
        // Without a web view there is no page to bookmark, so the click does nothing.
        if (main.webView != null) {
            final Intent intent = new Intent(main, Bookmark.class);

            intent.putExtra("WebTitle", main.webView.getTitle());
            intent.putExtra("WebUrl", main.webView.getUrl());

            main.startActivity(intent);
        }
    }
}
