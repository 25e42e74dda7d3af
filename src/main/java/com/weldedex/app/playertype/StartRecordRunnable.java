/*
 * Starts HLSRecordService with the current media's number, name, URL, player control, headers and
 * user agent as extras.
 */
package com.weldedex.app.playertype;

import android.content.Intent;
import android.os.Handler;

import com.weldedex.app.functions.MediaUtils;
import com.weldedex.app.service.HLSRecordService;

class StartRecordRunnable implements Runnable {
    final MainPlayer player;

    StartRecordRunnable(MainPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        Intent intent = new Intent(player, HLSRecordService.class);
        intent.putExtra("MediaNo", player.mediaNo);
        intent.putExtra("MediaName", player.mediaName);
        intent.putExtra("MediaUrl", player.mediaUrl);
        intent.putExtra("PlayerControl", player.playerControl);
        intent.putExtra("Headers", player.headers);
        intent.putExtra("UserAgent", player.userAgent);
        // new Handler() binds to the calling thread's Looper, so this runnable must run on a
        // thread that has one, and results arrive on that thread.
        intent.putExtra("RecordReceiver", player.new RecordResultReceiver(new Handler()));
        MediaUtils.startServiceCompat(player, intent);
    }
}
