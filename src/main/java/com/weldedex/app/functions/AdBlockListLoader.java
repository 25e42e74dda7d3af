package com.weldedex.app.functions;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Runs on a background thread. It fills AdBlockFilter.blockList from the bundled asset, one host
 * per line.
 */
final class AdBlockListLoader implements Runnable {
    final Context context;

    AdBlockListLoader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.context.getAssets().open("adBlockList.txt")))) {
            List<String> hosts = new ArrayList<>();
            boolean firstLine = true;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                if (firstLine) {
                    firstLine = false;
                }
                // This uses the same default-locale lowercasing as AdBlockFilter.isBlocked. Binary
                // search only matches if both sides use the same rule.
                hosts.add(readLine.toLowerCase(Locale.getDefault()));
            }
            // Sorted so that lookups can use binary search, and handed over whole, so no lookup
            // sees a list that is still being filled.
            Collections.sort(hosts);
            AdBlockFilter.blockList = hosts;
        } catch (IOException e) {
            // On a read failure, the list stays as it was.
            e.printStackTrace();
        }
    }
}
