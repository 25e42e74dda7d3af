/*
 * Each instance checks one address. It builds one header JSON from the page headers plus the
 * stored cookie and opens the connection through HttpHelper. It then sniffs the first bytes to
 * pick a format, chooses a title, and posts a DownloadItem to Main's media list on the UI thread.
 * Once a connection exists, it is disconnected on every path, including failures.
 */
package com.weldedex.app.activity;

import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import app.adapter.DownloadItem;

import com.weldedex.app.functions.HttpHelper;
import com.weldedex.app.functions.MediaUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Requests a found media address with the page's headers and cookies and lists it only when it
 * answers. The format comes from the address, the content type or the start of the body; with
 * DetectMediaQuality an HLS playlist is labelled with its highest resolution.
 */
class MediaFetchTask implements Runnable {
    final Main main;
    final String url;
    final Map<String, String> headers;
    final String userAgent;
    final String quality;

    MediaFetchTask(Main main, String url, Map<String, String> headers, String userAgent, String quality) {
        this.main = main;
        this.url = url;
        this.headers = headers;
        this.userAgent = userAgent;
        this.quality = quality;
    }

    public void run() {
        HttpURLConnection connection = null;
        try {
            // Page headers go in first, so a Cookie from the WebView cookie store replaces any
            // Cookie header the page sent.
            JSONObject json = headers != null ? new JSONObject(headers) : new JSONObject();
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                json.put("Cookie", cookie);
            }
            // An empty object becomes "" rather than "{}", so with no headers and no cookie both
            // HttpHelper and the DownloadItem get an empty string.
            String headersJson = json.length() > 0 ? json.toString() : "";

            connection = new HttpHelper().openConnectionIfOk(url, null, headersJson, userAgent);
            // With no connection, nothing is listed.
            if (connection == null) {
                return;
            }
            String contentType = connection.getContentType() != null ? connection.getContentType().toLowerCase() : "";
            String lowerUrl = url.toLowerCase();
            InputStream body = new BufferedInputStream(connection.getInputStream());
            // The mark lets reset rewind to the first byte, so the playlist scan below reads the
            // whole body. One read of at most 4096 bytes stays within the mark limit.
            body.mark(4096);
            byte[] buffer = new byte[4096];
            int read = body.read(buffer);
            // Only this first read is sniffed, and it may be shorter than the buffer. Trimming and
            // lowercasing let a "#EXTM3U" line after leading whitespace still match.
            String head = read > 0 ? new String(buffer, 0, read, "US-ASCII").trim().toLowerCase() : "";
            body.reset();
            String format;
            // HLS is tested before DASH. An address containing ".m3u8" counts as HLS whatever the
            // content type says.
            if (lowerUrl.contains(".m3u8") || contentType.contains("mpegurl") || head.startsWith("#extm3u")) {
                format = "m3u8";
            } else if (lowerUrl.contains(".mpd") || contentType.contains("dash+xml") || head.contains("<mpd ")) {
                format = "mpd";
            } else {
                // The address's extension wins. The content type's extension is used only when the
                // address has none, and a type such as "text/html; charset=utf-8" is cut to
                // "text/html" before the lookup.
                format = MimeTypeMap.getFileExtensionFromUrl(url);
                String typeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType.split(";")[0].trim());
                if (format.equals("") && typeExtension != null) {
                    format = typeExtension;
                }
            }

            String title = quality;
            // Only an HLS playlist with no given quality is scanned, and the setting defaults to
            // on. Each RESOLUTION value becomes a label, and the label with the largest number
            // once "p" is removed wins; on a tie the first one stays.
            if (title.equals("") && format.equals("m3u8") && main.prefs.getBoolean("DetectMediaQuality", true)) {
                Matcher matcher = Pattern.compile("RESOLUTION=(\\d+x\\d+)").matcher(new HttpHelper().readStream(body));
                int best = 0;
                while (matcher.find()) {
                    String label = MediaUtils.getResolutionLabel(matcher.group(1));
                    int height = Integer.parseInt(label.replace("p", ""));
                    if (height > best) {
                        best = height;
                        title = label;
                    }
                }
            }
            // When neither a quality nor a resolution gave a title, a file name is guessed from
            // the address and the raw content type.
            if (title.equals("")) {
                title = URLUtil.guessFileName(url, null, connection.getContentType());
            }

            DownloadItem item = new DownloadItem(title, url, format, headersJson, userAgent);
            // Added on the UI thread, where the list is read and cleared; fetches run side by side.
            main.runOnUiThread(() -> main.mediaItems.add(item));
        } catch (Exception e) {
            // Any exception leaves this address unlisted.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
