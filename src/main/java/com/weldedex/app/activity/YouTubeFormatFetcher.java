/*
 * Looks up playable stream URLs for a watch link and registers them with Main.addMediaUrl. The
 * video id is taken from the link's v= parameter and sent to a remote API. The reply's link field,
 * itself a JSON string, is parsed into an object keyed by number strings. Each key found adds its
 * first URL with a quality label, and missing keys are skipped.
 */
package com.weldedex.app.activity;

import org.json.JSONArray;
import org.json.JSONObject;

class YouTubeFormatFetcher implements Runnable {
    final Main main;
    final String link;

    YouTubeFormatFetcher(Main main, String link) {
        this.main = main;
        this.link = link;
    }

    @Override
    public void run() {
        try {
            String videoId = this.link.trim().split("v=")[1].split("&")[0];
            if (!videoId.equals("")) {
                String response = new com.weldedex.app.functions.HttpHelper().fetchText("http://ytapi.example/get.php?apikey=YOUR_API_KEY&id=" + videoId, null, null, "");
                // Only the literal "error" is treated as failure, and any other reply is parsed as
                // JSON.
                if (!response.equals("error")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The link value is a string holding JSON, so it is parsed a second time.
                        JSONObject linkJson = new JSONObject(json.getString("link"));
                        // Keys are checked in the order 17, 36, 18, 43, 22, so URLs are added in
                        // that order with the labels Mobile, 144p, 360p, 480p and 720p.
                        if (linkJson.has("17")) {
                            JSONArray urls = linkJson.getJSONArray("17");
                            // Only the first URL of each array is used. An empty array throws, and
                            // the inner catch then skips every later key.
                            this.main.addMediaUrl(urls.getString(0), null, this.main.currentUserAgent, "Mobile");
                        }
                        if (linkJson.has("36")) {
                            JSONArray urls = linkJson.getJSONArray("36");
                            this.main.addMediaUrl(urls.getString(0), null, this.main.currentUserAgent, "144p");
                        }
                        if (linkJson.has("18")) {
                            JSONArray urls = linkJson.getJSONArray("18");
                            this.main.addMediaUrl(urls.getString(0), null, this.main.currentUserAgent, "360p");
                        }
                        if (linkJson.has("43")) {
                            JSONArray urls = linkJson.getJSONArray("43");
                            this.main.addMediaUrl(urls.getString(0), null, this.main.currentUserAgent, "480p");
                        }
                        if (linkJson.has("22")) {
                            JSONArray urls = linkJson.getJSONArray("22");
                            this.main.addMediaUrl(urls.getString(0), null, this.main.currentUserAgent, "720p");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
