/*
 * Runs on the UI thread once subtitle files are written. It builds a SubtitleInfo for the served
 * subtitle.srt or subtitle.vtt in the given directory and starts the cast of the task's media
 * through MediaLauncher.prepareAndStopCast. The progress dialog is closed in every case, unless
 * the activity is finishing.
 */
package com.weldedex.app.functions;

import com.connectsdk.core.SubtitleInfo;
import com.weldedex.app.R;

class ShowSubtitleRunnable implements Runnable {
    final SubtitleLoadTask task;
    final String directory;

    ShowSubtitleRunnable(SubtitleLoadTask loadTask, String directory) {
        this.task = loadTask;
        this.directory = directory;
    }

    @Override
    public void run() {
        try {
            // Only spaces are escaped, so a directory "/data/My Files" becomes serverUrl followed
            // by "/data/My%20Files".
            String directoryUrl = this.task.serverUrl + this.directory.replace(" ", "%20");
            SubtitleInfo subtitle;
            // Any format other than "srt" gets the WebVTT file.
            if (this.task.subtitleFormat.equals("srt")) {
                SubtitleInfo.Builder subtitleInfoBuilder = new SubtitleInfo.Builder(directoryUrl + "/subtitle.srt");
                subtitleInfoBuilder.setLabel("Default");
                subtitleInfoBuilder.setLanguage("Default");
                subtitleInfoBuilder.setMimeType("text/srt");
                subtitle = subtitleInfoBuilder.build();
            } else {
                SubtitleInfo.Builder subtitleInfoBuilder = new SubtitleInfo.Builder(directoryUrl + "/subtitle.vtt");
                subtitleInfoBuilder.setLabel("Default");
                subtitleInfoBuilder.setLanguage("Default");
                subtitleInfoBuilder.setMimeType("text/vtt");
                subtitle = subtitleInfoBuilder.build();
            }
            // The app name is passed as the description; media type, headers and user agent are
            // null, sync is off and this is attempt 1.
            MediaLauncher.prepareAndStopCast(this.task.activity, this.task.title, this.task.activity.getString(R.string.app_name), this.task.coverUrl, this.task.mediaUrl, null, subtitle, null, null, false, 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (!this.task.activity.isFinishing()) {
                this.task.progressDialog.dismiss();
            }
        }
    }
}
