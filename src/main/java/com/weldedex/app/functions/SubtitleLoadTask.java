/*
 * Background job that gets subtitle text, converts it to the raw millisecond form, shifts it to
 * the stream's start position, and writes raw, SRT and VTT copies to the app directory. Each
 * outcome is posted to the UI thread. ShowSubtitleRunnable follows once the files are written.
 * Otherwise a runnable only closes the progress dialog, when the fetched text is "error" or the
 * directory lookup gives "error". Those runnables read this task's fields.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.app.ProgressDialog;

import com.weldedex.app.service.TranscodeService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SubtitleLoadTask implements Runnable {
    final String subtitleUrl;
    final String headers;
    final String userAgent;
    final Activity activity;
    final String mediaUrl;
    final String serverUrl;
    final String subtitleFormat;
    final String title;
    final String coverUrl;
    /**
     * Shown by startSubtitleLoad before the thread starts; each of the three outcomes posts a
     * runnable that dismisses it.
     */
    final ProgressDialog progressDialog;

    SubtitleLoadTask(String subtitleUrl, String headers, String userAgent, Activity activity, String mediaUrl, String serverUrl, String subtitleFormat, String title, String coverUrl, ProgressDialog progressDialog) {
        this.subtitleUrl = subtitleUrl;
        this.headers = headers;
        this.userAgent = userAgent;
        this.activity = activity;
        this.mediaUrl = mediaUrl;
        this.serverUrl = serverUrl;
        this.subtitleFormat = subtitleFormat;
        this.title = title;
        this.coverUrl = coverUrl;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        String url = this.subtitleUrl;
        // http and https URLs are downloaded. One containing ".m3u8" anywhere is read as a
        // subtitle playlist, which already comes back as WebVTT. Anything else is read as a local
        // file with its encoding detected.
        String subtitleText = (url.startsWith("http://") || url.startsWith("https://")) ? url.contains(".m3u8") ? SubtitleUtils.fetchM3u8Subtitles(this.subtitleUrl, this.headers, this.userAgent) : new HttpHelper().fetchText(this.subtitleUrl, null, this.headers, this.userAgent) : FileUtils.readTextDetectEncoding(url);
        if (!subtitleText.equals("error")) {
            String directory = FileUtils.getAppDirectory(this.activity);
            if (!directory.equals("error")) {
                int offset = 0;
                // Only a startPosition on a port 3491 stream.mpeg URL is read. Without one the
                // offset stays 0, and an empty number makes parseInt throw, which also leaves 0.
                Matcher matcher = Pattern.compile(":3491/stream\\.mpeg\\?startPosition=(\\d*)").matcher(this.mediaUrl);
                if (matcher.find()) {
                    try {
                        int startPosition = Integer.parseInt(matcher.group(1));
                        // With a positive startPosition and the transcode service running, the
                        // offset is the int value of position times 1000, so 42 gives
                        // 42000. Otherwise startPosition is used as is.
                        offset = startPosition > 0 && AppUtils.isServiceRunning(this.activity, TranscodeService.class) ? (int) TranscodeService.position * 1000 : startPosition;
                    } catch (Exception ignored) {
                    }
                }
                // UTF-8 byte order mark
                String bom = "\ufeff";
                // The SRT and VTT copies both come from the same raw text and offset, so they hold
                // the same cues.
                String rawSubtitle = SubtitleUtils.toRawSubtitle(subtitleText);
                String srtSubtitle = SubtitleUtils.shiftSrt(rawSubtitle, offset);
                String vttSubtitle = SubtitleUtils.toShiftedVtt(rawSubtitle, offset);
                FileUtils.writeFile(directory + "/subtitle.raw", bom + rawSubtitle);
                FileUtils.writeFile(directory + "/subtitle.srt", bom + srtSubtitle);
                FileUtils.writeFile(directory + "/subtitle.vtt", bom + vttSubtitle);
                this.activity.runOnUiThread(new ShowSubtitleRunnable(this, directory));
                return;
            }
            this.activity.runOnUiThread(new DismissOnStorageErrorRunnable(this));
            return;
        }
        this.activity.runOnUiThread(new DismissOnFetchErrorRunnable(this));
    }
}
