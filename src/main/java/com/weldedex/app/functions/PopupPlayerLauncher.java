/*
 * Starts the floating popup player service for one media item, unless it is already running. On
 * Android 6.0 and later, if overlay permission is missing, it shows a dialog whose OK opens the
 * system overlay-permission screen, and nothing is started on that run. Otherwise the item's
 * details are handed over through the "DB" preferences under "PopupPlayer_" keys, and the service
 * is started only once those values are committed.
 */
package com.weldedex.app.functions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.weldedex.app.R;
import com.weldedex.app.playertype.PopupPlayer;

final class PopupPlayerLauncher implements Runnable {
    final Context context;
    final String mediaNo;
    final String mediaName;
    final String mediaUrl;
    final String mediaType;
    final String playerControl;
    final String headers;
    final String userAgent;

    PopupPlayerLauncher(Context context, String mediaNo, String mediaName, String mediaUrl, String mediaType, String playerControl, String headers, String userAgent) {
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
        if (!AppUtils.isServiceRunning(this.context, PopupPlayer.class)) {
            boolean isCanDrawOverlays = true;
            // Settings.canDrawOverlays exists only from API 23; on older versions the overlay
            // permission is granted at install, so the flag stays true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this.context)) {
                isCanDrawOverlays = false;
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.context.getPackageName()));
                // OK opens the permission screen through StartActivityClickListener; Cancel has no
                // listener and only closes the dialog.
                DialogInterface.OnClickListener positiveListener = new StartActivityClickListener(this, intent);
                AppUtils.showConfirmDialog(this.context, this.context.getString(R.string.standoutplayer_Permission_Title), this.context.getString(R.string.standoutplayer_Permission_Message), this.context.getString(android.R.string.ok), positiveListener, this.context.getString(android.R.string.cancel), null);
            }
            if (isCanDrawOverlays) {
                Toast.makeText(this.context, this.context.getString(R.string.standoutplayer_ToastMessage), Toast.LENGTH_LONG).show();
                SharedPreferences.Editor editor = this.context.getSharedPreferences("DB", Context.MODE_PRIVATE).edit();
                editor.putString("PopupPlayer_MediaNo", this.mediaNo);
                editor.putString("PopupPlayer_MediaName", this.mediaName);
                editor.putString("PopupPlayer_MediaUrl", this.mediaUrl);
                editor.putString("PopupPlayer_MediaType", this.mediaType);
                editor.putString("PopupPlayer_PlayerControl", this.playerControl);
                editor.putString("PopupPlayer_Headers", this.headers);
                editor.putString("PopupPlayer_UserAgent", this.userAgent);
                // commit() writes synchronously and returns false on failure. The service starts
                // only after the new values are stored, and nothing starts if the write fails.
                if (editor.commit()) {
                    MediaUtils.startServiceCompat(this.context, new Intent(this.context, PopupPlayer.class));
                }
            }
        }
    }
}
