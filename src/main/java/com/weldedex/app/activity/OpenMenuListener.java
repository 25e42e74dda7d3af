/*
 * Carries out the item picked in a media open menu for one detected media item. Every pick first
 * records the current browser page in media history, keyed by the md5Hex of the page URL. The
 * switch then dispatches on the item's position: an in-app player, an outside app, casting,
 * copying the URL or a download. Player launches key the media by the md5Hex of the media URL and
 * pass its format, headers and user agent along.
 */
package com.weldedex.app.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.adapter.DownloadItem;
import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaLauncher;
import com.weldedex.app.functions.MediaUtils;
import com.weldedex.app.functions.PlayerRouter;

class OpenMenuListener implements DialogInterface.OnClickListener {
    final Main main;
    final DownloadItem mediaItem;
    final String title;
    final boolean useProxy;

    OpenMenuListener(Main main, DownloadItem fileItem, String fileTitle, boolean useProxy) {
        this.main = main;
        this.mediaItem = fileItem;
        this.title = fileTitle;
        this.useProxy = useProxy;
    }

    @Override
    public void onClick(DialogInterface dialog, int currentMenu) {
        // webView can be null; then the history entry is skipped, but the chosen action still
        // runs.
        if (main.webView != null) {
            MediaUtils.saveMediaHistory(main.prefs, AppUtils.md5Hex(main.webView.getUrl()), main.webView.getTitle(), "", MediaUtils.getCurrentTimestamp(), main.webView.getUrl());
        }

        switch (currentMenu) {
            // Positions 0, 3 and 4 differ only in the player target handed to PlayerRouter; any
            // position outside 0 to 6 does nothing further.
            case 0:
                PlayerRouter.launchPlayer(main, "mainplayer", "true", AppUtils.md5Hex(mediaItem.getUrl()), title, mediaItem.getUrl(), mediaItem.getFormat(), mediaItem.getHeaders(), mediaItem.getUserAgent());
                break;

            case 1:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(mediaItem.getUrl()), "video/*");
                    main.startActivity(intent);
                } catch (Exception e) {
                    PlayerRouter.launchPlayer(main, "mainplayer", "true", AppUtils.md5Hex(mediaItem.getUrl()), title, mediaItem.getUrl(), mediaItem.getFormat(), mediaItem.getHeaders(), mediaItem.getUserAgent());
                }
                break;

            case 2:
                // Casting passes the caller's useProxy flag and the poster Main currently holds.
                MediaLauncher.castMedia(main, title, main.getString(R.string.app_name), main.poster, mediaItem.getUrl(), mediaItem.getFormat(), null, mediaItem.getHeaders(), mediaItem.getUserAgent(), useProxy, false, 0);
                break;

            case 3:
                PlayerRouter.launchPlayer(main, "popupplayer", "true", AppUtils.md5Hex(mediaItem.getUrl()), title, mediaItem.getUrl(), mediaItem.getFormat(), mediaItem.getHeaders(), mediaItem.getUserAgent());
                break;

            case 4:
                PlayerRouter.launchPlayer(main, "backgroundplayer", "false", AppUtils.md5Hex(mediaItem.getUrl()), title, mediaItem.getUrl(), mediaItem.getFormat(), mediaItem.getHeaders(), mediaItem.getUserAgent());
                break;

            case 5:
                ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);

                // Without a clipboard service, nothing is copied and no toast shows.
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("WebUrl", mediaItem.getUrl());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(main, main.getString(R.string.open_menu_Copy_Ok), Toast.LENGTH_SHORT).show();
                }
                break;

            case 6:
                // Downloading needs storage permission; without it, the permission dialog is shown
                // and no download starts.
                if (MediaUtils.hasStoragePermissions(main)) {
                    PlayerRouter.launchPlayer(main, "downloadservice", "true", AppUtils.md5Hex(mediaItem.getUrl()), title, mediaItem.getUrl(), mediaItem.getFormat(), mediaItem.getHeaders(), mediaItem.getUserAgent());
                } else {
                    MediaUtils.showPermissionDialog(main);
                }
                break;
        }
    }
}
