/*
 * Starts background playback of one media url when its dialog button is pressed. It builds an
 * intent for the BackgroundPlayer service with the url, name, headers and user agent. The intent
 * is started through MediaUtils.startServiceCompat, and a toast then says playback is starting.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaUtils;
import com.weldedex.app.playertype.BackgroundPlayer;

class HeadsetPlayerDialogListener implements DialogInterface.OnClickListener {
    final PlaybackController controller;
    final String mediaUrl;
    final String mediaName;
    final String headers;
    final String userAgent;

    HeadsetPlayerDialogListener(PlaybackController controller, String mediaUrl, String mediaName, String headers, String userAgent) {
        this.controller = controller;
        this.mediaUrl = mediaUrl;
        this.mediaName = mediaName;
        this.headers = headers;
        this.userAgent = userAgent;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent playerIntent = new Intent(controller, BackgroundPlayer.class);
        // MediaNo is computed from the url by AppUtils.md5Hex and passed as the item's id.
        playerIntent.putExtra("MediaNo", AppUtils.md5Hex(mediaUrl));
        playerIntent.putExtra("MediaName", mediaName);
        playerIntent.putExtra("MediaUrl", mediaUrl);
        // These flags travel as the strings "true" and "false", not booleans, so the service must
        // read them with getStringExtra. Here player controls are off, and autostart and headset
        // are on.
        playerIntent.putExtra("PlayerControl", "false");
        playerIntent.putExtra("Headers", headers);
        playerIntent.putExtra("UserAgent", userAgent);
        playerIntent.putExtra("AutoStart", "true");
        playerIntent.putExtra("HeadSet", "true");
        MediaUtils.startServiceCompat(controller, playerIntent);
        Toast.makeText(controller, controller.getString(R.string.controller_headset_Starting), Toast.LENGTH_SHORT).show();
    }
}
