package com.weldedex.app.activity;

import com.weldedex.app.functions.MediaLinkParser;

import java.util.Map;

/**
 * Adds a video stream of the ok.ru CDN with the quality its "type=" code names, and records the
 * type so OkRuVideoParser does not list it again.
 */
class MycdnVideoParser implements Runnable {
    final Main main;
    final String url;
    final Map<String, String> headers;

    MycdnVideoParser(Main main, String url, Map<String, String> headers) {
        this.main = main;
        this.url = url;
        this.headers = headers;
    }

    public void run() {
        String type = new MediaLinkParser().extractGroup(url, "type=(.*?)&", null);
        String quality = OkRuVideoParser.qualityOf(type);
        main.addedTypes += "type=" + type + ";";
        main.addMediaUrl(url, headers, main.currentUserAgent, quality);
    }
}
