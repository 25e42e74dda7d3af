/*
 * Carries out the option picked in a file entry's menu. Play, Popup and Background hand the entry
 * to PlayerRouter with different player modes. Play with sends an ACTION_VIEW intent through this
 * app's FileProvider and falls back to the main player if that throws. Chromecast, when a device
 * is connected, readies the local media service, stops the proxy and transcode services, shows a
 * progress dialog and starts FileSubtitleSaveRunnable, which hands off to FileCastRunnable to cast
 * and dismiss the dialog.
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

class FileItemDialogClickListener implements DialogInterface.OnClickListener {

    final FileListItemClickListener owner;
    /**
     * Row index into the fragment's entries list, captured at tap time; if entries are reloaded
     * before a choice is made, it may name another entry.
     */
    final int position;

    FileItemDialogClickListener(FileListItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The indices follow the option order in FileListItemClickListener: Play, Play with,
        // Chromecast, Popup, Background. Reordering the options there changes what each index does
        // here.
        switch (which) {
            case 0:
                // Each launchPlayer call passes a mode string, "true", an MD5 hex of the entry
                // URL, the name and the URL; only the mode differs between options 0, 3 and 4.
                PlayerRouter.launchPlayer(owner.activity, "mainplayer", "true", AppUtils.md5Hex(owner.fragment.entries.get(position).getUrl()), owner.fragment.entries.get(position).getName(), owner.fragment.entries.get(position).getUrl(), null, null, null);
                break;
            case 1:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(owner.activity, owner.activity.getPackageName() + ".fileprovider", new File(owner.fragment.entries.get(position).getUrl())), "video/*");
                    // Without this grant, the receiving app could not open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    owner.fragment.startActivity(intent);
                } catch (Exception ex) {
                    // Any failure, such as a path outside the FileProvider roots or no app
                    // handling the intent, falls back to the built-in main player.
                    PlayerRouter.launchPlayer(owner.activity, "mainplayer", "true", AppUtils.md5Hex(owner.fragment.entries.get(position).getUrl()), owner.fragment.entries.get(position).getName(), owner.fragment.entries.get(position).getUrl(), null, null, null);
                }
                break;
            case 2:
                if (owner.fragment.isCastConnected()) {
                    //Check if server is running
                    if (!AppUtils.isServiceRunning(owner.activity, LocalMediaService.class)) {
                        //If web service is not running, start the service
                        Intent intentMediaService = new Intent(owner.activity, LocalMediaService.class);
                        MediaUtils.startServiceCompat(owner.activity, intentMediaService);
                    }
                    Intent intentProxyService = new Intent(owner.activity, ProxyService.class);
                    // stopService on a service that is not running has no effect, so both services
                    // are stopped without checking first.
                    owner.activity.stopService(intentProxyService);
                    Intent intentTranscodeService = new Intent(owner.activity, TranscodeService.class);
                    owner.activity.stopService(intentTranscodeService);
                    //Load file
                    File f = new File(owner.fragment.entries.get(position).getUrl());
                    final ProgressDialog progressDialog = new ProgressDialog(owner.activity);
                    progressDialog.setTitle(owner.fragment.entries.get(position).getName());
                    progressDialog.setMessage(owner.fragment.getString(R.string.file_loading_Message));
                    // This dialog stays up until FileCastRunnable dismisses it after casting.
                    progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
                    progressDialog.show();
                    // Subtitle scanning runs on a new thread so the UI stays responsive;
                    // FileCastRunnable later dismisses the dialog shown above, back on the UI
                    // thread.
                    new Thread(new FileSubtitleSaveRunnable(this, f, progressDialog)).start();
                    Log.i("export", owner.fragment.cachePath);
                } else {
                    Toast.makeText(owner.activity, owner.fragment.getString(R.string.mediaList_CastError), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                PlayerRouter.launchPlayer(owner.activity, "popupplayer", "true", AppUtils.md5Hex(owner.fragment.entries.get(position).getUrl()), owner.fragment.entries.get(position).getName(), owner.fragment.entries.get(position).getUrl(), null, null, null);
                break;
            case 4:
                PlayerRouter.launchPlayer(owner.activity, "backgroundplayer", "true", AppUtils.md5Hex(owner.fragment.entries.get(position).getUrl()), owner.fragment.entries.get(position).getName(), owner.fragment.entries.get(position).getUrl(), null, null, null);
                break;
        }
    }
}
