// Stand-in for mobile-ffmpeg's FFmpeg: it transcodes nothing. "-i <input> ... <output>" copies the input's bytes
// unchanged into the output; for an HLS playlist the segments from the "-ss" position on, and it logs the playlist's
// "Duration:" when the playlist is complete. "-user_agent" and "-headers" go with each request. Returns 0, or 1 on failure.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FFmpeg {
    private static volatile boolean cancelled;

    public static void cancel() {
        cancelled = true;
    }

    public static int execute(String[] arguments) {
        cancelled = false;
        double start = 0;
        String userAgent = null, headers = null, input = null;
        for (int i = 0; i + 1 < arguments.length; i++) {
            switch (arguments[i]) {
                case "-ss": start = Double.parseDouble(arguments[++i]); break;
                case "-user_agent": userAgent = arguments[++i]; break;
                case "-headers": headers = arguments[++i]; break;
                case "-i": input = arguments[++i]; break;
            }
        }
        try (OutputStream out = new FileOutputStream(arguments[arguments.length - 1])) {
            copyFrom(input, start, userAgent, headers, out);
            return cancelled ? 255 : 0;
        } catch (Exception e) {
            Config.log(e.toString());
            return 1;
        }
    }

    private static void copyFrom(String input, double start, String userAgent, String headers, OutputStream out) throws Exception {
        if (!input.contains(".m3u8")) {
            copy(open(input, userAgent, headers), out);
            return;
        }
        List<String> lines = new ArrayList<>();
        // The playlist is read once, so a live playlist without #EXT-X-ENDLIST yields only the
        // segments listed now, while FFmpeg reloads live playlists for new segments.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(open(input, userAgent, headers)))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line.trim());
            }
        }
        for (int i = 0; i + 1 < lines.size(); i++) {
            if (lines.get(i).startsWith("#EXT-X-STREAM-INF")) {
                copyFrom(new URL(new URL(input), lines.get(i + 1)).toString(), start, userAgent, headers, out);
                return;
            }
        }
        double end = 0;
        for (String line : lines) {
            if (line.startsWith("#EXTINF:")) {
                end += Double.parseDouble(line.substring(8).split(",")[0]);
            }
        }
        if (lines.contains("#EXT-X-ENDLIST")) {
            Config.log(String.format(Locale.US, "  Duration: %02d:%02d:%05.2f, start: 0.000000", (int) end / 3600, (int) end % 3600 / 60, end % 60));
        }
        end = 0;
        for (String line : lines) {
            if (line.startsWith("#EXTINF:")) {
                end += Double.parseDouble(line.substring(8).split(",")[0]);
            } else if (!line.isEmpty() && !line.startsWith("#") && end > start && !cancelled) {
                // Segment bytes go out exactly as fetched, so AES-128 segments named by #EXT-X-KEY
                // stay encrypted here, while FFmpeg's HLS demuxer decrypts them.
                copy(open(new URL(new URL(input), line).toString(), userAgent, headers), out);
            }
        }
    }

    private static InputStream open(String input, String userAgent, String headers) throws Exception {
        if (!input.startsWith("http")) {
            return new FileInputStream(input.startsWith("file://") ? input.substring(7) : input);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(input).openConnection();
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        if (headers != null) {
            for (String header : headers.split("\r\n")) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    connection.setRequestProperty(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
                }
            }
        }
        return connection.getInputStream();
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        try (InputStream source = in) {
            byte[] buffer = new byte[65536];
            for (int n; !cancelled && (n = source.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
