/*
 * Turns the media history items into a JSON array of objects with number, name, description, date
 * and URL fields. It stores that array under "MediaHistoryListJsonData", keeps the same string on
 * MediaHistory, and then posts the empty-message update to the UI thread.
 */
package com.weldedex.app.activity;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.BookmarkItem;

class MediaHistorySaver
        implements Runnable
{
    final MediaHistory history;
    MediaHistorySaver(MediaHistory history) { this.history = history; }
    @Override
    public void run() {
        JSONArray jsonArray = new JSONArray();
        for (BookmarkItem item : this.history.items) {
            try {
                JSONObject jObj = new JSONObject();
                jObj.put("MediaHistoryNo", item.getNumber());
                jObj.put("MediaHistoryName", item.getName());
                jObj.put("Description", item.getDescription());
                jObj.put("MediaHistoryDate", item.getDate());
                jObj.put("WebUrl", item.getUrl());
                jsonArray.put(jObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SharedPreferences.Editor editor = this.history.prefs.edit();
        editor.putString("MediaHistoryListJsonData", jsonArray.toString());
        editor.apply();
        this.history.historyJson = jsonArray.toString();
        this.history.runOnUiThread(new MediaHistoryEmptyViewUpdater(this));
    }

}
