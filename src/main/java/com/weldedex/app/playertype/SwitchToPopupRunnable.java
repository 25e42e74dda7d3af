/*
 * Moves playback from MainPlayer into the PopupPlayer service when that service is not already
 * running. On API 23 and later it first needs overlay permission; without it a dialog is shown and
 * nothing else happens this time. With permission, the media details are written to shared
 * preferences, the popup service is started and the activity closes.
 */
package com.weldedex.app.playertype;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaUtils;

class SwitchToPopupRunnable implements Runnable {
    final MainPlayer player;

    SwitchToPopupRunnable(MainPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (!AppUtils.isServiceRunning(player, PopupPlayer.class)) {
            boolean canStartPopup = true;

            // Settings.canDrawOverlays exists only from API 23, so older versions skip the check
            // and go straight to starting the popup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(player)) {
                canStartPopup = false;

                // The package: URI opens the overlay settings page for this app rather than the
                // full list of apps.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + player.getPackageName()));
                IntentClickListener clickListener = new IntentClickListener(this, intent);

                AppUtils.showConfirmDialog(player, player.getString(R.string.standoutplayer_Permission_Title), player.getString(R.string.standoutplayer_Permission_Message), player.getString(android.R.string.ok), clickListener, player.getString(android.R.string.cancel), null);
            }

            if (canStartPopup) {
                Toast.makeText(player, player.getString(R.string.standoutplayer_ToastMessage), Toast.LENGTH_LONG).show();

                SharedPreferences prefs = player.getSharedPreferences("DB", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("PopupPlayer_MediaNo", player.mediaNo);
                editor.putString("PopupPlayer_MediaName", player.mediaName);
                editor.putString("PopupPlayer_MediaUrl", player.mediaUrl);
                editor.putString("PopupPlayer_MediaType", player.mediaType);
                editor.putString("PopupPlayer_PlayerControl", player.playerControl);
                editor.putString("PopupPlayer_Headers", player.headers);
                editor.putString("PopupPlayer_UserAgent", player.userAgent);

                // commit writes synchronously and returns whether it worked, so the details are
                // stored before the service starts; on failure the popup is not started and the
                // activity stays open.
                if (editor.commit()) {
                    MediaUtils.startServiceCompat(player, new Intent(player, PopupPlayer.class));
                    player.finish();
                }
            }
        }
    }
}
