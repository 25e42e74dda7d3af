package com.weldedex.app.activity;

import android.util.Patterns;
import android.webkit.URLUtil;

import java.net.URL;

/**
 * Posted to the UI thread on each MainTimerTask tick to refresh the title and the video button.
 */
class PageInfoUpdater implements Runnable {
    final MainTimerTask task;

    PageInfoUpdater(MainTimerTask task) {
        this.task = task;
    }

    public void run() {
        if (task.main.webView != null) {
            if (task.main.urlField != null) {
                String fieldText = task.main.urlField.getText().toString();
                // The page title replaces the field text only when the field holds no URL, so a
                // shown address is left as it is.
                if (!URLUtil.isValidUrl(fieldText) && !Patterns.WEB_URL.matcher(fieldText).matches()) {
                    String title = task.main.webView.getTitle();
                    if (title != null && !title.equals(fieldText)) {
                        task.main.setTitle(title);
                        task.main.urlField.setText(title);
                    }
                }
            }
            try {
                URL pageUrl = new URL(task.main.webView.getUrl());
                String host = pageUrl.getHost();
                if (host.startsWith("www.")) {
                    host = host.substring(4);
                }
                // 0 is View.VISIBLE and 8 is View.GONE. The button shows when videos were found,
                // unless hideYoutube is on and the host contains "youtube".
                if (task.main.sniffedVideos.size() != 0 && (!task.main.hideYoutube || !host.contains("youtube"))) {
                    task.main.updateVideoCount(task.main.sniffedVideos.size());
                    task.main.setVideoButtonVisibility(0);
                } else {
                    task.main.setVideoButtonVisibility(8);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
