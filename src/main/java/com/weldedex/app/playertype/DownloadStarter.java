/*
 * Runnable that starts FileDownloadService for a MainPlayer's current media. It passes the
 * player's fields as extras, together with a RecordResultReceiver.
 */
package com.weldedex.app.playertype;

import android.content.Intent;
import android.os.Handler;

import com.weldedex.app.functions.MediaUtils;
import com.weldedex.app.service.FileDownloadService;

class DownloadStarter implements Runnable {
    final MainPlayer pl;

    DownloadStarter(MainPlayer player) {
        pl = player;
    }

    @Override
    public void run() {
        Intent recordIntent;

        recordIntent = new Intent(pl, FileDownloadService.class);
        recordIntent.putExtra("MediaNo", pl.mediaNo);
        recordIntent.putExtra("MediaName", pl.mediaName);
        recordIntent.putExtra("MediaUrl", pl.mediaUrl);
        recordIntent.putExtra("PlayerControl", pl.playerControl);
        recordIntent.putExtra("Headers", pl.headers);
        recordIntent.putExtra("UserAgent", pl.userAgent);
        // new Handler() binds to the running thread's Looper, so run must execute on a thread that
        // has one, such as the main thread.
        recordIntent.putExtra("RecordReceiver", pl.new RecordResultReceiver(new Handler()));

        MediaUtils.startServiceCompat(pl, recordIntent);
    }
}
