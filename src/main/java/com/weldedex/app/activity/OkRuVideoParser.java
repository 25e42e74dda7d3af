/*
 * Finds the streams of an ok.ru embed url and hands each to Main. It takes the id after
 * videoembed/ and downloads the embed page. It uses the cast user agent when a cast session is
 * connected and has one, and the browser's otherwise. It stores the page's poster on main and then
 * reads the video list as a JSON array. Each stream type not yet in main.addedTypes is added as a
 * media url with its quality label. Failures are only printed.
 */
package com.weldedex.app.activity;

import org.json.JSONArray;
import org.json.JSONObject;

import com.weldedex.app.functions.HttpHelper;
import com.weldedex.app.functions.MediaLinkParser;

class OkRuVideoParser implements Runnable {
    final Main main;
    final String url;

    OkRuVideoParser(Main main, String url) {
        this.main = main;
        this.url = url;
    }

    public void run() {
        try {
            String quality;
            MediaLinkParser parser = new MediaLinkParser();
            // The lazy group is anchored to the end, so it captures the whole rest of the url. For
            // example, .../videoembed/123?x=1 gives 123?x=1.
            String videoId = parser.extractGroup(this.url.trim(), "videoembed/(.*?)$", null);
            // The parser signals no match with "", "error" or "notfound", and all three stop the
            // lookup here.
            if (!videoId.equals("") && !videoId.equals("error") && !videoId.equals("notfound")) {
                String page;
                if (this.main.castConnected && this.main.castUserAgent != null) {
                    page = new HttpHelper().fetchText("https://ok.ru/videoembed/" + videoId, null, null, this.main.castUserAgent);
                } else {
                    page = new HttpHelper().fetchText("https://ok.ru/videoembed/" + videoId, null, null, this.main.currentUserAgent);
                }
                // The poster is set before the video list is checked, so main.poster is
                // overwritten even when no streams follow.
                this.main.poster = parser.extractPoster(page);
                String videos = parser.extractVideos(page);
                if (!videos.equals("") && !videos.equals("error") && !videos.equals("notfound")) {
                    // An exception on any element ends the loop, so later streams are dropped
                    // while earlier ones stay added.
                    try {
                        JSONArray videoArray = new JSONArray(videos);
                        for (int index = 0; index < videoArray.length(); index++) {
                            JSONObject video = new JSONObject(videoArray.getString(index));
                            // The type is the text between type= and the next &. For example,
                            // ...&type=3&... gives 3, which qualityOf labels 720p.
                            String type = parser.extractGroup(video.getString("url"), "type=(.*?)&", null);
                            // A type is skipped when its "type="-prefixed key is already in
                            // main.addedTypes.
                            if (!this.main.addedTypes.contains("type=" + type)) {
                                quality = qualityOf(type);
                                if (this.main.castConnected && this.main.castUserAgent != null) {
                                    this.main.addMediaUrl(video.getString("url"), null, this.main.castUserAgent, quality);
                                } else {
                                    this.main.addMediaUrl(video.getString("url"), null, this.main.currentUserAgent, quality);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The quality label of an ok.ru "type=" code; an unknown code gives "". */
    static String qualityOf(String type) {
        // Codes do not rise with quality: 4 is 144p, below 0 at 240p, so never order streams by
        // their code.
        String quality;
        switch (type) {
            case "0":
                quality = "240p";
                break;
            case "1":
                quality = "360p";
                break;
            case "2":
                quality = "480p";
                break;
            case "3":
                quality = "720p";
                break;
            case "4":
                quality = "144p";
                break;
            case "5":
                quality = "1080p";
                break;
            default:
                quality = "";
        }
        return quality;
    }
}
