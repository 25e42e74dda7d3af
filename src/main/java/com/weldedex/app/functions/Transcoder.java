/*
 * Each request for /stream.mpeg cancels any running FFmpeg job, starts a new one on its own thread
 * writing to a new pipe, and streams the pipe back chunked; any other path gets 404. The request's
 * start position is reported at once with the last known duration, and reported again whenever
 * FFmpeg logs a Duration line. stop() also cancels FFmpeg so that a job does not outlive the
 * server.
 */
package com.weldedex.app.functions;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves /stream.mpeg[?startPosition=seconds]: FFmpeg remuxes the source from that position into
 * MPEG-TS through a pipe. Duration and start position (seconds) go to the receiver as code 100.
 */
public class Transcoder extends LocalHttpServer implements LogCallback {
    private final Context context;
    private final String mediaUrl;
    private final String headers;
    private final String userAgent;
    private final ResultReceiver receiver;
    /**
     * -1 marks the duration as not yet known; after that it keeps the last parsed value, including
     * across requests.
     */
    private double duration = -1d;
    private double position;

    public Transcoder(Context context, int port, String mediaUrl, String headers, String userAgent, ResultReceiver receiver) {
        super(port);
        this.context = context;
        this.mediaUrl = mediaUrl;
        this.headers = headers;
        this.userAgent = userAgent;
        this.receiver = receiver;
    }

    @Override
    public void stop() {
        super.stop();
        FFmpeg.cancel();
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (!session.getUri().equals("/stream.mpeg")) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        try {
            String startPosition = session.getParms().get("startPosition");
            // "?startPosition=90.5" gives "-ss 90.5"; a missing or empty value gives 0, and a
            // value that is not a number ends in a 500 response.
            this.position = startPosition == null || startPosition.isEmpty() ? 0 : Double.parseDouble(startPosition);
            report();
            ArrayList<String> command = new ArrayList<>();
            Collections.addAll(command, "-ss", String.valueOf(this.position));
            if (this.userAgent != null && !this.userAgent.equals("")) {
                Collections.addAll(command, "-user_agent", this.userAgent);
            }
            StringBuilder headerLines = new StringBuilder();
            try {
                JSONObject jsonObject = new JSONObject(this.headers);
                for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.equalsIgnoreCase("range") && !key.equalsIgnoreCase("user-agent")) {
                        // A headers JSON of {"Referer":"x"} becomes the line "Referer: x\r\n";
                        // Range and User-Agent are left out, and the user agent has its own option
                        // instead. Invalid or null JSON adds no headers.
                        headerLines.append(key).append(": ").append(jsonObject.get(key)).append("\r\n");
                    }
                }
            } catch (Exception ignored) {
            }
            if (headerLines.length() > 0) {
                Collections.addAll(command, "-headers", headerLines.toString());
            }
            String pipe = Config.registerNewFFmpegPipe(this.context);
            Collections.addAll(command, "-i", this.mediaUrl, "-c", "copy", "-f", "mpegts", "-y", pipe);
            // Cancelling before the new job starts means that only the newest request has an
            // FFmpeg job writing.
            FFmpeg.cancel();
            Config.enableLogCallback(this);
            TranscodeRunnable task = new TranscodeRunnable(command.toArray(new String[0]), pipe);
            new Thread(task).start();
            // Opening the pipe for reading waits until a writer opens it. readerOpened is set only
            // after that, so if FFmpeg ends without opening the pipe, TranscodeRunnable opens it
            // itself and this read ends with an empty stream.
            FileInputStream in = new FileInputStream(pipe);
            task.readerOpened = true;
            return newChunkedResponse(Response.Status.OK, MediaUtils.getMimeType("mpeg"), in);
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    // Takes the source's length from FFmpeg's "Duration: hh:mm:ss.xx" line.
    @Override
    public void apply(LogMessage message) {
        Matcher matcher = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(\\.\\d+)?)").matcher(message.getText());
        if (matcher.find()) {
            // For example "Duration: 01:02:03.50" gives 3600 + 120 + 3.5 = 3723.5 seconds.
            this.duration = Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60 + Double.parseDouble(matcher.group(3));
            report();
        }
    }

    private void report() {
        Bundle bundle = new Bundle();
        bundle.putDouble("duration", this.duration);
        bundle.putDouble("position", this.position);
        // Code 100 carries both values in seconds, with duration -1 while it is still unknown.
        this.receiver.send(100, bundle);
    }
}
