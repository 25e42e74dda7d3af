package com.weldedex.app.activity;

import android.view.View;

/**
 * Click handler for MediaHistory. It always passes false to doOnClick.
 */
class MediaHistoryClickListener implements View.OnClickListener {
    final MediaHistory history;

    MediaHistoryClickListener(MediaHistory history) {
        this.history = history;
    }

    @Override
    public void onClick(View view) {
        history.doOnClick(false);
    }
}
