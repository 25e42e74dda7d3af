/*
 * Carries out the player choice made in the dialog built by VideoItemClickListener, for the video
 * at the stored position in the fragment's list. The which index follows the order of that
 * dialog's five items, so both must change together. Internal, popup and background playback go
 * through PlayerRouter and pass the MD5 hex of the file path, the same value VideoListFragment
 * uses as each item's id. Casting starts a chain across threads: this method shows a blocking
 * progress dialog, SubtitleListWriter lists subtitles on a new thread, and VideoCastRunnable casts
 * on the UI thread and then closes the dialog.
 */
package com.weldedex.app.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.PlayerRouter;
import com.weldedex.app.functions.MediaUtils;
import com.weldedex.app.service.LocalMediaService;
import com.weldedex.app.service.ProxyService;
import com.weldedex.app.service.TranscodeService;

import java.io.File;

class PlayerChoiceListener implements DialogInterface.OnClickListener {
    final VideoItemClickListener videoItemListener;
    final int position;

    PlayerChoiceListener(VideoItemClickListener listener, int position) {
        this.videoItemListener = listener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: // Play with default internal player
                PlayerRouter.launchPlayer(this.videoItemListener.activity, "mainplayer", "true", AppUtils.md5Hex(this.videoItemListener.fragment.videos.get(this.position).getUrl()), this.videoItemListener.fragment.videos.get(this.position).getName(), this.videoItemListener.fragment.videos.get(this.position).getUrl(), null, null, null);
                break;
            case 1: // Play with other video player
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The file is shared through a FileProvider whose authority is the package
                    // name plus ".fileprovider", and the read grant lets the chosen external
                    // player open the content URI.
                    intent.setDataAndType(FileProvider.getUriForFile(this.videoItemListener.activity, this.videoItemListener.activity.getPackageName() + ".fileprovider", new File(this.videoItemListener.fragment.videos.get(this.position).getUrl())), "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    this.videoItemListener.fragment.startActivity(intent);
                } catch (Exception ex) {
                    PlayerRouter.launchPlayer(this.videoItemListener.activity, "mainplayer", "true", AppUtils.md5Hex(this.videoItemListener.fragment.videos.get(this.position).getUrl()), this.videoItemListener.fragment.videos.get(this.position).getName(), this.videoItemListener.fragment.videos.get(this.position).getUrl(), null, null, null);
                }
                break;
            case 2: // Play on a connected cast device
                if (this.videoItemListener.fragment.isCastConnected()) {
                    // The local media service is started only when it is not already running, and
                    // it stays running while the proxy and transcode services are stopped.
                    if (!AppUtils.isServiceRunning(this.videoItemListener.activity, LocalMediaService.class)) {
                        MediaUtils.startServiceCompat(this.videoItemListener.activity, new Intent(this.videoItemListener.activity, LocalMediaService.class));
                    }
                    this.videoItemListener.activity.stopService(new Intent(this.videoItemListener.activity, ProxyService.class));
                    this.videoItemListener.activity.stopService(new Intent(this.videoItemListener.activity, TranscodeService.class));

                    // SubtitleListWriter searches this file's parent directory for subtitles.
                    final File file = new File(this.videoItemListener.fragment.videos.get(this.position).getUrl());

                    final ProgressDialog progressDialog = new ProgressDialog(this.videoItemListener.activity);
                    progressDialog.setTitle(this.videoItemListener.fragment.videos.get(this.position).getName());
                    progressDialog.setMessage(this.videoItemListener.fragment.getString(R.string.file_loading_Message));
                    // Kept up until VideoCastRunnable dismisses it after the cast call.
                    progressDialog.setCancelable(false); // disable dismiss by tapping outside or using back button
                    progressDialog.show();

                    // Subtitle listing runs off the UI thread and then hands back to it through
                    // VideoCastRunnable.
                    new Thread(new SubtitleListWriter(this, file, progressDialog)).start();
                    Log.i("export", this.videoItemListener.fragment.cachePath);
                } else {
                    // Without a connected device nothing is started and only a short toast is
                    // shown.
                    Toast.makeText(this.videoItemListener.activity, this.videoItemListener.fragment.getString(R.string.mediaList_CastError), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3: // Play as popup
                // The popup and background choices differ from choice 0 only in the player type
                // string passed to PlayerRouter.
                PlayerRouter.launchPlayer(this.videoItemListener.activity, "popupplayer", "true", AppUtils.md5Hex(this.videoItemListener.fragment.videos.get(this.position).getUrl()), this.videoItemListener.fragment.videos.get(this.position).getName(), this.videoItemListener.fragment.videos.get(this.position).getUrl(), null, null, null);
                break;
            case 4: // Play as background
                PlayerRouter.launchPlayer(this.videoItemListener.activity, "backgroundplayer", "true", AppUtils.md5Hex(this.videoItemListener.fragment.videos.get(this.position).getUrl()), this.videoItemListener.fragment.videos.get(this.position).getName(), this.videoItemListener.fragment.videos.get(this.position).getUrl(), null, null, null);
                break;
        }
    }
}
