/*
 * Puts a played media entry at the front of a JSON history list stored as a string in shared
 * preferences, unless media history is disabled. An older entry with the same WebUrl is dropped,
 * so the new one replaces it.
 */
package com.weldedex.app.functions;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

final class MediaHistorySaver implements Runnable {
    final SharedPreferences preferences;
    final String historyNo;
    final String historyName;
    final String description;
    final String historyDate;
    final String webUrl;

    MediaHistorySaver(SharedPreferences sharedPreferences, String historyNo, String historyName, String description, String historyDate, String webUrl) {
        this.preferences = sharedPreferences;
        this.historyNo = historyNo;
        this.historyName = historyName;
        this.description = description;
        this.historyDate = historyDate;
        this.webUrl = webUrl;
    }

    @Override
    public void run() {
        try {
            if (!this.preferences.getBoolean("DisableMediaHistory", false)) {
                // A missing list parses from "[]". Malformed JSON, or an old entry without WebUrl,
                // throws and is only logged, so nothing is saved.
                JSONArray history = new JSONArray(this.preferences.getString("MediaHistoryListJsonData", "[]"));
                JSONArray updatedHistory = new JSONArray();
                JSONObject entry = new JSONObject();
                entry.put("MediaHistoryNo", this.historyNo);
                entry.put("MediaHistoryName", this.historyName);
                entry.put("Description", this.description);
                entry.put("MediaHistoryDate", this.historyDate);
                entry.put("WebUrl", this.webUrl);
                updatedHistory.put(entry);
                // Only the first 1000 old entries are kept, so the saved list holds at most 1001;
                // with 1200 stored, indexes 1000 to 1199 are dropped.
                for (int i = 0; i < history.length(); i++) {
                    if (i < 1000) {
                        JSONObject oldEntry = history.getJSONObject(i);
                        if (!oldEntry.getString("WebUrl").equals(this.webUrl)) {
                            updatedHistory.put(oldEntry);
                        }
                    }
                }
                SharedPreferences.Editor edit = this.preferences.edit();
                edit.putString("MediaHistoryListJsonData", updatedHistory.toString());
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                edit.apply();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
