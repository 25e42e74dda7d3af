/*
 * Runs on the UI thread on each Main timer tick and refreshes two parts of the page state. The
 * title field is replaced by the WebView's title unless the field's text looks like a url. The
 * media list button is shown with its counter, or hidden.
 */
package com.weldedex.app.activity;

import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;

import java.net.URL;

class PageInfoUpdater implements Runnable {
    final MainTimerTask task;

    PageInfoUpdater(MainTimerTask task) {
        this.task = task;
    }

    public void run() {
        if (task.main.webView != null) {
            if (task.main.titleView != null) {
                String fieldText = task.main.titleView.getText().toString();
                // A field holding a url is left alone. The title is written only when it differs
                // from the field, so an unchanged title causes no setText.
                if (!URLUtil.isValidUrl(fieldText) && !Patterns.WEB_URL.matcher(fieldText).matches()) {
                    String title = task.main.webView.getTitle();
                    if (title != null && !title.equals(fieldText)) {
                        task.main.setTitle(title);
                        task.main.titleView.setText(title);
                    }
                }
            }
            try {
                // new URL throws when the WebView has no url yet or a malformed one, and the catch
                // then skips the button update.
                URL pageUrl = new URL(task.main.webView.getUrl());
                String host = pageUrl.getHost();
                if (host.startsWith("www.")) {
                    host = host.substring(4);
                }
                // The button shows when videos were found, unless youtubeRedirect is on and the
                // host contains "youtube".
                if (task.main.mediaItems.size() != 0 && (!task.main.youtubeRedirect || !host.contains("youtube"))) {
                    task.main.setCounterText(task.main.mediaItems.size());
                    task.main.setMediaListVisibility(View.VISIBLE);
                } else {
                    task.main.setMediaListVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
