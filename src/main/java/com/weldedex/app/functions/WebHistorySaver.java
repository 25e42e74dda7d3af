package com.weldedex.app.functions;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

final class WebHistorySaver implements Runnable {
    final String webUrl;
    final SharedPreferences preferences;
    final String historyNo;
    final String historyName;
    final String description;
    final String historyDate;

    WebHistorySaver(String webUrl, SharedPreferences sharedPreferences, String historyNo, String historyName, String description, String historyDate) {
        this.webUrl = webUrl;
        this.preferences = sharedPreferences;
        this.historyNo = historyNo;
        this.historyName = historyName;
        this.description = description;
        this.historyDate = historyDate;
    }

    @Override
    public void run() {
        try {
            if (!this.webUrl.startsWith("file:///")) {
                SharedPreferences.Editor editor = this.preferences.edit();
                if (!this.preferences.getBoolean("DisableWebHistory", false)) {
                    // Malformed JSON, or an old entry without WebUrl, throws before apply, so
                    // neither the list nor LastWebSite is saved; the exception is only logged.
                    JSONArray history = new JSONArray(this.preferences.getString("WebHistoryListJsonData", "[]"));
                    JSONArray updatedHistory = new JSONArray();
                    JSONObject entry = new JSONObject();
                    entry.put("WebHistoryNo", this.historyNo);
                    entry.put("WebHistoryName", this.historyName);
                    entry.put("Description", this.description);
                    entry.put("WebHistoryDate", this.historyDate);
                    entry.put("WebUrl", this.webUrl);
                    updatedHistory.put(entry);
                    for (int i = 0; i < history.length(); i++) {
                        // Only the first 1000 old entries are kept, so the saved list holds at
                        // most 1001; with 1200 stored, indexes 1000 to 1199 are dropped.
                        if (i < 1000) {
                            JSONObject oldEntry = history.getJSONObject(i);
                            if (!oldEntry.getString("WebUrl").equals(this.webUrl)) {
                                updatedHistory.put(oldEntry);
                            }
                        }
                    }
                    editor.putString("WebHistoryListJsonData", updatedHistory.toString());
                }
                editor.putString("LastWebSite", this.webUrl);
                editor.apply();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
