/*
 * Handles the two-option menu shown for an audio item. Choice 0 casts only when a cast device is
 * connected and shows a toast otherwise. To cast, it makes sure the local media service runs,
 * stops the proxy and transcode services, shows a progress dialog and hands the file to a
 * background SubtitleSaveRunnable, which later posts AudioCastRunnable to cast and dismiss the
 * dialog. Choice 1 launches the background player on the item.
 */
package com.weldedex.app.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.PlayerRouter;
import com.weldedex.app.functions.MediaUtils;
import com.weldedex.app.service.LocalMediaService;
import com.weldedex.app.service.ProxyService;
import com.weldedex.app.service.TranscodeService;

import java.io.File;

class AudioItemDialogClickListener implements DialogInterface.OnClickListener {

    final AudioListItemClickListener owner;
    /**
     * Index into the fragment's items list, captured when the row was tapped; if the list is
     * reloaded before a choice is made, it may point at another item or past the end.
     */
    final int position;

    AudioItemDialogClickListener(AudioListItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The indices follow the option order built in AudioListItemClickListener: 0 is Chromecast
        // and 1 is background play.
        switch (which) {
            case 0:
                if (owner.owner.isCastConnected()) {
                    //Check if server is running
                    if (!AppUtils.isServiceRunning(owner.activity, LocalMediaService.class)) {
                        //If web service is not running, start the service
                        Intent intentMediaService = new Intent(owner.activity, LocalMediaService.class);
                        MediaUtils.startServiceCompat(owner.activity, intentMediaService);
                    }
                    Intent intentProxyService = new Intent(owner.activity, ProxyService.class);
                    owner.activity.stopService(intentProxyService);
                    //Stop previous instance
                    Intent intentTranscodeService = new Intent(owner.activity, TranscodeService.class);
                    owner.activity.stopService(intentTranscodeService);
                    //Load file
                    File f = new File(owner.owner.items.get(position).getUrl());
                    final ProgressDialog progressDialog = new ProgressDialog(owner.activity);
                    progressDialog.setTitle(owner.owner.items.get(position).getName());
                    progressDialog.setMessage(owner.owner.getString(R.string.file_loading_Message));
                    // This dialog stays up until AudioCastRunnable dismisses it after
                    // casting.
                    progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
                    // The dialog is shown before the worker thread starts, and the worker posts
                    // its dismiss back to the UI thread, so the dismiss always comes after the
                    // show.
                    progressDialog.show();
                    //Run the thread
                    new Thread(new SubtitleSaveRunnable(this, f, progressDialog)).start();
                    Log.i("export", owner.owner.cachePath);
                } else {
                    Toast.makeText(owner.activity, owner.owner.getString(R.string.mediaList_CastError), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // Passes the mode "backgroundplayer", "true", an MD5 hex of the item URL, the item
                // name and the URL.
                PlayerRouter.launchPlayer(owner.activity, "backgroundplayer", "true", AppUtils.md5Hex(owner.owner.items.get(position).getUrl()), owner.owner.items.get(position).getName(), owner.owner.items.get(position).getUrl(), null, null, null);
                break;
        }
    }
}
