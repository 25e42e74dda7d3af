/*
 * Converts SRT or WebVTT input into a raw form whose cues begin with "startMs --> endMs" in whole
 * milliseconds, and that raw form into SRT or WebVTT shifted back by an offset. Each step splits
 * text into blocks at blank lines ("\n\n"). It also gathers cues from an HLS subtitle playlist,
 * lists subtitle files as JSON, and starts the background load behind a progress dialog.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.Html;

import com.weldedex.app.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adapter.SubtitleEntry;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubtitleUtils {
    /**
     * Accepts seconds, minutes:seconds or hours:minutes:seconds, with a dot or comma before the
     * fraction: "00:01:02,500" is 62.5 s, giving 62500. Other part counts give 0. A non-numeric or
     * empty part throws NumberFormatException, and the int cast truncates any fraction of a
     * millisecond.
     */
    private static int parseTimeMillis(String time) {
        String[] parts = time.replace(",", ".").split(":");
        double seconds = 0.0d;
        int length = parts.length;
        if (length == 1) {
            seconds = 0.0d + Double.parseDouble(parts[0]);
        } else if (length == 2) {
            seconds = 0.0d + (Double.parseDouble(parts[0]) * 60.0d) + Double.parseDouble(parts[1]);
        } else if (length == 3) {
            seconds = (Double.parseDouble(parts[0]) * 3600.0d) + (Double.parseDouble(parts[1]) * 60.0d) + Double.parseDouble(parts[2]);
        }
        return (int) (seconds * 1000.0d);
    }

    static String toRawSubtitle(String text) {
        StringBuilder sb = new StringBuilder();
        String[] blocks = text.split("\n\n");
        // The optional digits line matches an SRT cue number, and ".*?" after the end time skips
        // any WebVTT cue settings on the timing line; blocks with no match, such as a WEBVTT
        // header, are dropped.
        Pattern timingPattern = Pattern.compile("(?:\\d*\n)?[ ]*([0-9:.,]*)[ ]*-->[ ]*([0-9:.,]*).*?\n");
        for (String block : blocks) {
            Matcher matcher = timingPattern.matcher(block);
            if (matcher.find()) {
                int start = parseTimeMillis(matcher.group(1));
                int end = parseTimeMillis(matcher.group(2));
                // "1\n00:00:01,000 --> 00:00:02,500\nHello" becomes "1000 --> 2500\nHello"
                // followed by a blank line.
                sb.append(start);
                sb.append(" --> ");
                sb.append(end);
                sb.append("\n");
                // Line breaks are kept through Html.fromHtml by a placeholder.
                sb.append(Html.fromHtml(block.replaceAll("(?:\\d*\n)?[ ]*([0-9:.,]*)[ ]*-->[ ]*([0-9:.,]*).*?\n", "").replace("\n", "#blank#")).toString().replace("#blank#", "\n"));
                sb.append("\n");
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    static String fetchM3u8Subtitles(String playlistUrl, String headers, String userAgent) {
        StringBuilder sb = new StringBuilder();
        // The playlist text is taken as is. If it is "error", that single line has no #EXTINF
        // before it, so the result is only the WebVTT header.
        String playlist = new HttpHelper().fetchText(playlistUrl, null, headers, userAgent);
        String lastExtInf = null;
        for (String rawLine : playlist.split("\n")) {
            String line = rawLine.trim();
            if (line.startsWith("#EXTINF:")) {
                lastExtInf = line;
            } else if (!line.startsWith("#")) {
                // A URI line is used only after a fresh #EXTINF. The tag is cleared once the
                // segment URL resolves, but stays set when resolveUrl gives "error", so the next
                // URI line still qualifies.
                if (!(lastExtInf == null || lastExtInf.equals(""))) {
                    String segmentUrl = MediaUtils.resolveUrl(playlistUrl, line);
                    if (!segmentUrl.equals("error")) {
                        String segmentText = new HttpHelper().fetchText(segmentUrl, null, headers, userAgent);
                        if (!segmentText.equals("error")) {
                            sb.append(toRawSubtitle(segmentText));
                        }
                        lastExtInf = "";
                    }
                }
            }
        }
        return toShiftedVtt(sb.toString(), 0);
    }

    /**
     * Formats milliseconds as hh:mm:ss plus three decimals: 3723500 with "," gives "01:02:03,500".
     * The first replace turns a locale's decimal comma into a dot, so the second can put in the
     * requested separator.
     */
    private static String formatTimestamp(float millis, String separator) {
        return new DecimalFormat("00").format(Math.floor(millis / 3600000.0f)) + ":" + new DecimalFormat("00").format(Math.floor((millis % 3600000.0f) / 60000.0f)) + ":" + new DecimalFormat("00.000").format(millis % 60000.0d / 1000.0d).replace(",", ".").replace(".", separator);
    }

    /**
     * Call it on the UI thread, since it builds and shows a dialog that the user cannot cancel.
     */
    public static void startSubtitleLoad(Activity activity, String title, String coverUrl, String mediaUrl, String subtitleUrl, String headers, String userAgent, String subtitleFormat, String serverUrl) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(title);
        progressDialog.setMessage(activity.getString(R.string.file_loading_Message));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new SubtitleLoadTask(subtitleUrl, headers, userAgent, activity, mediaUrl, serverUrl, subtitleFormat, title, coverUrl, progressDialog)).start();
    }

    /**
     * Drops cues starting before offset, subtracts offset from both times and numbers the rest
     * from 1: with offset 42000, "45000 --> 47500" becomes cue 1 at 00:00:03,000 --> 00:00:05,500.
     */
    static String shiftSrt(String rawSubtitle, int offset) {
        StringBuilder sb = new StringBuilder();
        String[] blocks = rawSubtitle.split("\n\n");
        Pattern timingPattern = Pattern.compile("[ ]*(\\d*)[ ]*-->[ ]*(\\d*)[ ]*\n");
        int index = 0;
        for (String block : blocks) {
            Matcher matcher = timingPattern.matcher(block);
            if (matcher.find()) {
                int start = Integer.parseInt(matcher.group(1));
                int end = Integer.parseInt(matcher.group(2));
                if (start >= offset) {
                    index++;
                    sb.append(index);
                    sb.append("\n");
                    sb.append(formatTimestamp(start - offset, ","));
                    sb.append(" --> ");
                    sb.append(formatTimestamp(end - offset, ","));
                    sb.append("\n");
                    sb.append(block.replaceAll("[ ]*(\\d*)[ ]*-->[ ]*(\\d*)[ ]*\n", ""));
                    sb.append("\n");
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Builds an entry from the name and absolute path of each file accepted by SubtitleFileFilter,
     * with empty headers and user agent, and writes each entry out as a JSON object. A missing or
     * unreadable directory makes listFiles return null, giving "[]".
     */
    public static String listSubtitlesJson(String directory) {
        List<SubtitleEntry> subtitles = new ArrayList<>();
        try {
            File[] files = new File(directory).listFiles(new SubtitleFileFilter());
            if (files != null) {
                for (File file : files) {
                    subtitles.add(new SubtitleEntry(file.getName(), file.getAbsolutePath(), "", ""));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        for (SubtitleEntry subtitleEntry : subtitles) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SubtitleName", subtitleEntry.getName());
                jsonObject.put("SubtitleUrl", subtitleEntry.getUrl());
                jsonObject.put("Headers", subtitleEntry.getHeaders());
                jsonObject.put("UserAgent", subtitleEntry.getUserAgent());
                jsonArray.put(jsonObject);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Filters and shifts cues as shiftSrt does, but under a WEBVTT header, with dots before the
     * milliseconds and no cue numbers; input without cues gives just the header and a blank line.
     */
    static String toShiftedVtt(String rawSubtitle, int offset) {
        StringBuilder sb = new StringBuilder();
        sb.append("WEBVTT");
        sb.append("\n");
        sb.append("\n");
        String[] blocks = rawSubtitle.split("\n\n");
        Pattern timingPattern = Pattern.compile("[ ]*(\\d*)[ ]*-->[ ]*(\\d*)[ ]*\n");
        for (String block : blocks) {
            Matcher matcher = timingPattern.matcher(block);
            if (matcher.find()) {
                int start = Integer.parseInt(matcher.group(1));
                int end = Integer.parseInt(matcher.group(2));
                if (start >= offset) {
                    sb.append(formatTimestamp(start - offset, "."));
                    sb.append(" --> ");
                    sb.append(formatTimestamp(end - offset, "."));
                    sb.append("\n");
                    sb.append(block.replaceAll("[ ]*(\\d*)[ ]*-->[ ]*(\\d*)[ ]*\n", ""));
                    sb.append("\n");
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }
}
