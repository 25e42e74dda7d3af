/*
 * Foreground service that downloads a media file into a new timestamped folder under the app's
 * Records directory. onStartCommand reads the media details from the intent, broadcasts a starting
 * status and posts a notification that stops the download when tapped. It then starts DownloadTask
 * on a new thread and DownloadProgressTask on a one-second timer, both given this service.
 * onDestroy broadcasts a stopped status, keeps the folder and makes a thumbnail if the download
 * counts as complete or deletes it otherwise, clears the recording preference keys and signals the
 * result receiver.
 */
package com.weldedex.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.FileUtils;

import java.io.File;
import java.util.Timer;

public class FileDownloadService extends Service {
    /**
     * Static, so the last started download's name and description stay readable without an
     * instance; both are overwritten on each start.
     */
    public static String mediaName = "";
    public static String description = "";
    /**
     * Static and replaceable through setResultReceiver; onDestroy sends it code 0 with no data.
     */
    static ResultReceiver resultReceiver;
    String mediaNo;
    String mediaUrl;
    String headers;
    String userAgent;
    NotificationCompat.Builder notificationBuilder;
    Notification notification;
    File videoFile;
    boolean downloadFinished = false;
    boolean destroyed = false;
    private boolean thumbCreated = false;
    /**
     * Two size values read by onDestroy: a positive first value with a negative second counts as a
     * finished download.
     */
    long[] sizes = new long[2];
    String totalTime = "";
    String elapsedTime = "";
    String outputPath = "";
    SharedPreferences prefs = null;

    private Timer timer = new Timer();

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // The stopped status goes out first, even when the download finished, with the app name as
        // description.
        Intent intent = new Intent();
        intent.setAction(getPackageName() + ".receiver.downloadStatus");
        intent.putExtra("MediaName", mediaName);
        intent.putExtra("Description", getString(R.string.app_name));
        intent.putExtra("Status", "stopped");
        sendBroadcast(intent);

        destroyed = true;

        // Completion test: downloadFinished, or sizes[0] > 0 and sizes[1] < 0; for example {5000,
        // -1} keeps the folder and {5000, 2000} deletes it with everything written so far.
        if (downloadFinished || (sizes[0] > 0 && sizes[1] < 0)) {
            // thumbCreated and the exists check both keep the thumbnail from being made twice; it
            // is written from videoFile as thumb.jpg in the output folder.
            if (!thumbCreated) {
                File thumbFile = new File(outputPath + "/thumb.jpg");
                if (!thumbFile.exists()) {
                    AppUtils.saveVideoThumbnail(videoFile.getAbsolutePath(), thumbFile.getAbsolutePath());
                }
                thumbCreated = true;
            }

            Toast.makeText(this, getString(R.string.downloadservice_DownloadComplete), Toast.LENGTH_LONG).show();
        } else {
            FileUtils.deleteRecursive(outputPath);
        }

        // prefs is set only once onStartCommand has run with an intent; apply writes the cleared
        // keys in the background.
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("RecordMediaPath", "");
            editor.putString("RecordMediaNo", "");
            editor.putString("RecordMediaUrl", "");
            editor.apply();
        }

        if (resultReceiver != null) {
            resultReceiver.send(0, null);
        }

        try {
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all setup, so no notification, folder, thread or receiver is
        // created.
        if (intent != null) {
            prefs = getSharedPreferences("DB", Context.MODE_PRIVATE);

            // Whole seconds name the output folder, e.g. 12,345,678 ms gives the folder 12345.
            long timestamp = System.currentTimeMillis() / 1000;

            mediaNo = intent.getStringExtra("MediaNo");
            mediaName = intent.getStringExtra("MediaName");
            mediaUrl = intent.getStringExtra("MediaUrl");
            headers = intent.getStringExtra("Headers");
            userAgent = intent.getStringExtra("UserAgent");
            // This replaces any receiver set earlier through setResultReceiver, and is null when
            // the extra is missing.
            resultReceiver = intent.getParcelableExtra("RecordReceiver");

            description = getString(R.string.app_name);

            Toast.makeText(this, getString(R.string.downloadservice_DownloadStarting), Toast.LENGTH_LONG).show();

            Intent notifyMain = new Intent();
            notifyMain.setAction(getPackageName() + ".receiver.downloadStatus");
            notifyMain.putExtra("MediaName", mediaName);
            notifyMain.putExtra("Description", getString(R.string.app_name));
            notifyMain.putExtra("Status", "starting");
            sendBroadcast(notifyMain);

            Intent stopIntent = new Intent(getPackageName() + ".receiver.FileDownloadServiceStop");
            PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder = new NotificationCompat.Builder(this, "FileDownloadService");
            notificationBuilder.setTicker(getString(R.string.downloadservice_Ticker));
            notificationBuilder.setContentTitle(getString(R.string.app_name));
            notificationBuilder.setContentText(mediaName + " " + getString(R.string.downloadservice_ContentText));
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_download);
            notificationBuilder.setAutoCancel(true);
            // Tapping the notification sends the stop broadcast that stopReceiver is registered
            // for, rather than opening an activity.
            notificationBuilder.setContentIntent(pIntent);
            notificationBuilder.setShowWhen(true);
            notificationBuilder.setWhen(System.currentTimeMillis());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (notificationManager != null) {
                    NotificationChannel channel = new NotificationChannel("FileDownloadService", "File Download Service", NotificationManager.IMPORTANCE_MIN);
                    notificationManager.createNotificationChannel(channel);
                }
            }

            notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            startForeground(3, notification);

            // FileUtils returns the string "error" on failure, so each path is compared with it
            // before use.
            String appDirectory = FileUtils.getAppDirectory(this);

            if (!appDirectory.equals("error")) {
                String recordsDirectory = FileUtils.createSubdirectory(appDirectory, "Records");

                if (!recordsDirectory.equals("error")) {
                    outputPath = FileUtils.createSubdirectory(recordsDirectory, String.valueOf(timestamp));

                    if (!outputPath.equals("error")) {
                        // Work starts only when the app, Records and timestamp folders all
                        // resolve; the progress task first runs after one second and then every
                        // second.
                        new Thread(new DownloadTask(this, appDirectory)).start();
                        timer.schedule(new DownloadProgressTask(this), 1000, 1000);
                    }
                }
            } else {
                // A missing app directory is reported as no storage card and the service stops
                // itself.
                Toast.makeText(this, getString(R.string.downloadservice_NoSdCard), Toast.LENGTH_LONG).show();
                stopService(new Intent(this, FileDownloadService.class));
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(getPackageName() + ".receiver.FileDownloadServiceStop");
            registerReceiver(stopReceiver, filter);
        }

        return START_NOT_STICKY;
    }

    BroadcastReceiver stopReceiver = new DownloadStopReceiver(this);

    /**
     * Replaces the static receiver that onDestroy notifies; a later start carrying a
     * RecordReceiver extra overwrites it.
     */
    public static void setResultReceiver(ResultReceiver resultReceiver) {
        FileDownloadService.resultReceiver = resultReceiver;
    }
}
