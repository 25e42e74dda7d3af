/*
 * Downloads service.mediaUrl over HTTP or HTTPS into service.outputPath, writing into
 * FileDownloadService fields that DownloadProgressTask reads. It builds the request from the
 * optional user agent and JSON headers. On a 200 or 206 reply it picks a file name, stores the
 * expected size, writes an info.txt record and saved preferences, then streams the body to disk.
 * Each return path calls stopService, and downloadFinished is set only when the read loop ends
 * without service.destroyed.
 */
package com.weldedex.app.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.URLUtil;

import com.weldedex.app.R;
import com.weldedex.app.functions.FileUtils;
import com.weldedex.app.functions.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadTask implements Runnable {

  FileDownloadService service;
  String basePath = "";

  DownloadTask(FileDownloadService service, String path) {
    this.service = service;
    basePath = path;
  }

  @Override
  public void run() {
    HttpURLConnection httpURLConnection = null;

    try {
      try {
        // Only http and https URLs go on, since the connection is cast to HttpURLConnection.
        // Anything else stops the service before a connection is opened.
        if (!service.mediaUrl.startsWith("http://") &&
            !service.mediaUrl.startsWith("https://")) {
          service.stopService(new Intent(service, FileDownloadService.class));
          return;
        }
        httpURLConnection =
            (HttpURLConnection) new URL(service.mediaUrl).openConnection();

        httpURLConnection.setInstanceFollowRedirects(true);
        // Connect and read each time out after 15 seconds. A timeout throws, is caught below, and
        // ends in the stopService at the bottom.
        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setReadTimeout(15000);
        if (service.userAgent != null && !service.userAgent.equals("")) {
          httpURLConnection.setRequestProperty("User-Agent", service.userAgent);
        }
        // headers is a JSON object string, and each key becomes a request header. Range and
        // User-Agent keys are dropped, compared case-insensitively, so the user agent set above is
        // kept. A parse error only skips these extra headers.
        if (service.headers != null && !service.headers.equals("")) {
          try {
            JSONObject headersJson = new JSONObject(service.headers);
            for (int hi = 0; hi < headersJson.length(); hi++) {
              if (!headersJson.names().getString(hi).toLowerCase(Locale.ENGLISH)
                      .equals("range") &&
                  !headersJson.names().getString(hi).toLowerCase(Locale.ENGLISH)
                      .equals("user-agent")) {
                httpURLConnection.setRequestProperty(
                    headersJson.names().getString(hi),
                    headersJson.get(headersJson.names().getString(hi)).toString());
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        // Only 200 and 206 lead to a download. Any other code disconnects and stops the service.
        int status = httpURLConnection.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK ||
            status == HttpURLConnection.HTTP_PARTIAL) {
          // URLUtil.guessFileName derives the name from the URL, the Content-Disposition header
          // and the content type.
          String fileName =
              URLUtil.guessFileName(service.mediaUrl,
              httpURLConnection.getHeaderField("Content-Disposition"),
              httpURLConnection.getContentType());
          // Keeps the 25 characters before the last dot plus the extension, so a 60-character name
          // ending in ".mp4" becomes 29 characters. A name with no dot that far in stays whole.
          if (fileName.length() > 50) {
            fileName = fileName.substring(Math.max(0, fileName.lastIndexOf(".") - 25));
          }
          // Stays -1 when Content-Length is missing or fails to parse, and DownloadProgressTask
          // then shows byte counts only.
          long fileSize = -1;
          String headerSize = httpURLConnection.getHeaderField("Content-Length");
          if (headerSize != null) {
            try {
              fileSize = Long.parseLong(headerSize);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          service.sizes[1] = fileSize;
          service.videoFile = new File(service.outputPath + "/" + fileName);
          // A JSON failure here skips the record and the preferences, but the download still goes
          // ahead.
          JSONObject recordJson = new JSONObject();
          try {
            String creationDate = MediaUtils.getCurrentTimestamp();
            recordJson.put("RecordNo", service.mediaNo);
            recordJson.put("RecordName", FileDownloadService.mediaName);
            recordJson.put("Description", service.getString(R.string.app_name));
            recordJson.put("RecordDate", creationDate);
            // Paths are stored with basePath removed, so they are relative when outputPath lies
            // under basePath. RecordMediaUrl keeps the full absolute path.
            recordJson.put("PlaylistFile", service.videoFile.getAbsolutePath().replace(basePath, ""));
            FileUtils.writeFile(service.outputPath + "/" + "info.txt", recordJson.toString());
            SharedPreferences.Editor sharedPrefsEditor = service.prefs.edit();
            sharedPrefsEditor.putString("RecordMediaPath", service.outputPath.replace(basePath, ""));
            sharedPrefsEditor.putString("RecordMediaNo", service.mediaNo);
            sharedPrefsEditor.putString("RecordMediaUrl", service.videoFile.getAbsolutePath());
            sharedPrefsEditor.apply();
          } catch (JSONException e) {
            e.printStackTrace();
          }
          InputStream input = httpURLConnection.getInputStream();
          FileOutputStream output = new FileOutputStream(service.videoFile.getAbsolutePath());
          byte[] data = new byte[4096];
          long total = 0;
          int count;
          while ((count = input.read(data)) != -1) {
            // Setting service.destroyed ends the loop early, leaving a partial file and
            // downloadFinished false.
            if (service.destroyed) break;
            total += count;
            // Clearing elapsedTime and totalTime makes DownloadProgressTask report byte counts
            // instead of times.
            if (total > 0) {
              service.sizes[0] = total;
              service.totalTime = "";
              service.elapsedTime = "";
            }
            output.write(data, 0, count);
            output.flush();
          }
          // Reached after the stream returns -1 or after a destroyed break. Only the first case
          // marks the download finished.
          if (!service.destroyed) {
            service.downloadFinished = true;
          }
          output.flush();
          output.close();
          input.close();
        } else {
          httpURLConnection.disconnect();
          service.stopService(new Intent(service, FileDownloadService.class));
          return;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } finally {
      // The finally block disconnects whenever a connection was opened, including after a caught
      // exception.
      if (httpURLConnection != null) {
        httpURLConnection.disconnect();
      }
    }
    // Reached after a finished download, a destroyed break or a caught exception.
    service.stopService(new Intent(service, FileDownloadService.class));
  }
}
