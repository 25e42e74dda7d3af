/*
 * Runs on a worker thread started by StatusUpdateTask. It refreshes the stream title through the
 * owner's UrlChecker, repairs the title's text encoding, stores it in the static
 * BackgroundPlayer.fullTitle and broadcasts a "playing" status carrying the media number, media
 * name and title. Any exception or OutOfMemoryError cancels the player's urlTimer and sets it to
 * null, which ends further polling.
 */
package com.weldedex.app.playertype;

import android.app.Notification;
import android.content.Intent;

import com.weldedex.app.R;

class NotificationUpdateRunnable implements Runnable {

    final StatusUpdateTask owner;

    NotificationUpdateRunnable(StatusUpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        try {

            owner.urlChecker.refresh();
            BackgroundPlayer.fullTitle = owner.urlChecker.getStreamTitle();

            if (!BackgroundPlayer.fullTitle.equals("")) {
                // The title's chars are turned back into raw bytes through ISO-8859-1 and decoded
                // both as UTF-8 and as ISO-8859-9. A shorter UTF-8 result means multi-byte
                // sequences were joined into single letters, so that text is kept. For example,
                // two chars from one two-byte UTF-8 letter become one. Otherwise the ISO-8859-9
                // text is used.
                String tempTitleUTF = new String(BackgroundPlayer.fullTitle.getBytes("ISO-8859-1"), "UTF-8");
                String tempTitleLatin = new String(BackgroundPlayer.fullTitle.getBytes("ISO-8859-1"), "ISO-8859-9");
                if (tempTitleUTF.length() < BackgroundPlayer.fullTitle.length())
                    BackgroundPlayer.fullTitle = tempTitleUTF;
                else
                    BackgroundPlayer.fullTitle = tempTitleLatin;
            } else
                BackgroundPlayer.fullTitle = owner.player.getString(R.string.playerservice_Playing);

            Intent statusIntent = new Intent();
            // The action is built from the package name, so a listener must register the same
            // string to get the status.
            statusIntent.setAction(owner.player.getPackageName() + ".receiver.backgroundPlayerStatus");
            statusIntent.putExtra("MediaNo", owner.player.mediaNo);
            statusIntent.putExtra("MediaName", BackgroundPlayer.mediaName);
            statusIntent.putExtra("FullTitle", BackgroundPlayer.fullTitle);
            statusIntent.putExtra("Status", "playing");
            owner.player.sendBroadcast(statusIntent);

        } catch (Exception | OutOfMemoryError e) {

            if (owner.player.urlTimer != null) {
                owner.player.urlTimer.cancel();
                owner.player.urlTimer = null;
            }

        } finally {
            // Runs even after a failure: it reposts notification id 1 and clears statusUpdateRunning
            // so the next tick can start another update.
            owner.player.notificationBuilder.setContentText(owner.player.getString(R.string.playerservice_ContentText));
            owner.player.notification = owner.player.notificationBuilder.build();
            owner.player.notification.flags |= Notification.FLAG_NO_CLEAR;
            owner.player.startForeground(1, owner.player.notification);
            owner.player.statusUpdateRunning = false;
        }

    }

}
