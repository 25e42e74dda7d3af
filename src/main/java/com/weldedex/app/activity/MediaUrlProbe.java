/*
 * Probes a URL without following redirects to decide whether it is playable media, and if so
 * registers it with Main.addMediaUrl. A 200 response counts as media when its Content-Type is
 * audio, video, HLS, DASH or Smooth Streaming. Failing that, it counts when its first read starts
 * with #EXTM3U or holds an <mpd tag. A 301, 302 or 303 with a Location header is resolved against
 * the current URL and handed back to Main.interceptRequest with the redirect count raised by one.
 * Once a connection is opened, it is disconnected in finally.
 */
package com.weldedex.app.activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

import com.weldedex.app.functions.HttpHelper;
import com.weldedex.app.functions.MediaUtils;

class MediaUrlProbe implements Runnable {
    final Main main;
    final Map headers;
    final String url;
    final int redirectCount;

    MediaUrlProbe(Main main, Map headers, String url, int redirectCount) {
        this.main = main;
        this.headers = headers;
        this.url = url;
        this.redirectCount = redirectCount;
    }

    @Override
    public void run() {
        HttpURLConnection connection;
        // Headers, when present, are passed as a JSON string; null passes none.
        String headersJson = this.headers != null ? new JSONObject(this.headers).toString() : null;
        HttpHelper httpHelper = new HttpHelper();
        // A null connection means nothing could be opened, and the probe ends silently.
        connection = httpHelper.openConnectionNoRedirects(this.url, null, headersJson, this.main.currentUserAgent);
        if (connection != null) {
            try {
                int responseCode = connection.getResponseCode();
                String contentType = connection.getContentType();
                String location = connection.getHeaderField("Location");
                String setCookie = connection.getHeaderField("Set-Cookie");
                if (responseCode == 200) {
                    if (contentType != null && (contentType.startsWith("audio") || contentType.startsWith("video")
                            || contentType.contains("x-mpegurl") || contentType.contains("vnd.apple.mpegurl")
                            || contentType.contains("dash+xml") || contentType.contains("vnd.ms-sstr+xml"))) {
                        this.main.addMediaUrl(this.url, this.headers, this.main.currentUserAgent, "");
                        return;
                    }
                    // Unknown content type: sniff the first bytes for an HLS or DASH manifest
                    InputStream inputStream = connection.getInputStream();
                    byte[] buffer = new byte[4096];
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Only one read of up to 4096 bytes is examined, so a marker beyond that first
                    // chunk is missed. A stream already at its end gives -1 and adds nothing.
                    int read = inputStream.read(buffer);
                    if (read >= 0) {
                        baos.write(buffer, 0, read);
                        // Lowercasing makes the check ignore case, and trim drops leading
                        // whitespace or blank lines before the #extm3u test.
                        String text = new String(baos.toByteArray(), "US-ASCII").trim().toLowerCase();
                        if (text.startsWith("#extm3u") || text.contains("<mpd ")) {
                            this.main.addMediaUrl(this.url, this.headers, this.main.currentUserAgent, "");
                        }
                    }
                    inputStream.close();
                    return;
                }
                // Any other status code, or a redirect with no Location, falls through and adds
                // nothing.
                if ((responseCode == 302 || responseCode == 301 || responseCode == 303) && location != null) {
                    String redirectUrl = MediaUtils.resolveUrl(this.url, location);
                    // The probe stops here when its count is already 3 or more, or when resolveUrl
                    // returns "error" for the Location.
                    if (redirectUrl.equals("error") || this.redirectCount >= 3) {
                        return;
                    }
                    if (setCookie != null) {
                        // The next request carries the same headers, and the count goes up by one;
                        // for example, a probe at count 2 passes 3.
                        main.interceptRequest(redirectUrl, this.headers, this.redirectCount + 1);
                        return;
                    }
                    main.interceptRequest(redirectUrl, this.headers, this.redirectCount + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }
        }
    }
}
