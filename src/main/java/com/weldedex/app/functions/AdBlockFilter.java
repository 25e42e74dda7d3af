package com.weldedex.app.functions;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AdBlockFilter {
    /**
     * volatile makes the list that the loader thread swaps in visible to lookups on other threads.
     */
    static volatile List<String> blockList = new ArrayList();

    public AdBlockFilter(Context context) {
        // Loading starts only while the list is empty. Until the loader finishes, lookups see the
        // empty list.
        if (blockList.isEmpty()) {
            loadBlockList(context);
        }
    }

    private static String extractHost(String url) throws MalformedURLException {
        String host = new URL(url).getHost();
        if (host.startsWith("www.")) {
            host = host.substring(4);
        }
        return host;
    }

    public boolean isBlocked(String url) {
        try {
            // Only an exact host match counts, and a malformed URL is treated as not blocked.
            if (Collections.binarySearch(blockList, extractHost(url).toLowerCase(Locale.getDefault())) >= 0) {
                return true;
            }
            return false;
        } catch (MalformedURLException ignored) {
            return false;
        }
    }

    private static void loadBlockList(Context context) {
        new Thread(new AdBlockListLoader(context)).start();
    }
}
