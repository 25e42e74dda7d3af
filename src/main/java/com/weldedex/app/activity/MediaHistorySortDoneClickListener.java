package com.weldedex.app.activity;

import android.view.View;

/**
 * Click handler for MediaHistory's sort-done button: leaves drag mode.
 */
class MediaHistorySortDoneClickListener implements View.OnClickListener {
    final MediaHistory history;

    MediaHistorySortDoneClickListener(MediaHistory history) {
        this.history = history;
    }

    @Override
    public void onClick(View view) {
        history.setDragMode(false);
    }
}
