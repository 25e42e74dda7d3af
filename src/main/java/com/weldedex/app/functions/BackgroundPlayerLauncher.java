/*
 * Starts the background playback service for one media item, passing the item's details as intent
 * extras, but only if that service is not already running. PlayerRouter stops the service and
 * posts this runnable 500 ms later, so if the old instance is still running at that moment the new
 * item is dropped.
 */
package com.weldedex.app.functions;

import android.content.Context;
import android.content.Intent;

import com.weldedex.app.playertype.BackgroundPlayer;

final class BackgroundPlayerLauncher implements Runnable {
    final Context context;
    final String mediaNo;
    final String mediaName;
    final String mediaUrl;
    final String mediaType;
    final String playerControl;
    final String headers;
    final String userAgent;

    BackgroundPlayerLauncher(Context context, String mediaNo, String mediaName, String mediaUrl, String mediaType, String playerControl, String headers, String userAgent) {
        this.context = context;
        this.mediaNo = mediaNo;
        this.mediaName = mediaName;
        this.mediaUrl = mediaUrl;
        this.mediaType = mediaType;
        this.playerControl = playerControl;
        this.headers = headers;
        this.userAgent = userAgent;
    }

    @Override
    public void run() {
        if (!AppUtils.isServiceRunning(this.context, BackgroundPlayer.class)) {
            Intent intent = new Intent(this.context, BackgroundPlayer.class);
            intent.putExtra("MediaNo", this.mediaNo);
            intent.putExtra("MediaName", this.mediaName);
            intent.putExtra("MediaUrl", this.mediaUrl);
            intent.putExtra("MediaType", this.mediaType);
            intent.putExtra("PlayerControl", this.playerControl);
            intent.putExtra("Headers", this.headers);
            intent.putExtra("UserAgent", this.userAgent);
            // AutoStart and HeadSet are passed as the strings "true" and "false", not as boolean
            // extras.
            intent.putExtra("AutoStart", "true");
            intent.putExtra("HeadSet", "false");
            MediaUtils.startServiceCompat(this.context, intent);
        }
    }
}
