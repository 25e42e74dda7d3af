/*
 * Receives the media scanner's result for a file passed to MediaUtils.shareMedia and opens the
 * system share chooser with the scanned content URI. The MIME type is chosen from the extension of
 * the scanned path, and the media name serves as both subject and title.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.weldedex.app.R;

import java.util.Locale;

final class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final String mediaName;
    final Activity activity;

    ShareScanListener(String mediaName, Activity activity) {
        this.mediaName = mediaName;
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.mediaName);
        shareIntent.putExtra(Intent.EXTRA_TITLE, this.mediaName);
        // The scanner passes a null uri when the scan fails, in which case the share carries no
        // stream.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        if (path.toLowerCase(Locale.ENGLISH).matches("^.*(\\.mp3|\\.nsv|\\.wav|\\.aac|\\.flac|\\.ogg|\\.m4a)(\\?.*|$)")) {
            shareIntent.setType("audio/*");
        } else {
            shareIntent.setType("video/*");
        }
        // A failure to start the chooser is only printed, so the user sees no error.
        try {
            this.activity.startActivity(Intent.createChooser(shareIntent, this.activity.getString(R.string.share_Title)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
