/*
 * Turns every bookmark into a JSON array of objects with five keys. It stores the string under
 * BookmarkListJsonData in the activity's preferences, copies it into bookmarkJson, and then posts
 * BookmarkEmptyViewUpdater to the UI thread. It is a Runnable, so this work can run away from the
 * UI thread, and apply() writes the preference asynchronously.
 */
package com.weldedex.app.activity;

import android.content.SharedPreferences;

import app.adapter.BookmarkItem;

import org.json.JSONArray;
import org.json.JSONObject;

class BookmarkSaver implements Runnable {
    final Bookmark activity;

    BookmarkSaver(Bookmark activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONArray array = new JSONArray();
        for (BookmarkItem entry : this.activity.bookmarks) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("BookmarkNo", entry.getNumber());
                jsonObject.put("BookmarkName", entry.getName());
                jsonObject.put("Description", entry.getDescription());
                jsonObject.put("BookmarkDate", entry.getDate());
                jsonObject.put("WebUrl", entry.getUrl());
                array.put(jsonObject);
            } catch (Exception e) {
                // array.put comes last, so a bookmark whose fields fail to go into JSON is logged
                // and left out of the array, and the rest are still saved.
                e.printStackTrace();
            }
        }
        SharedPreferences.Editor editor = this.activity.prefs.edit();
        editor.putString("BookmarkListJsonData", array.toString());
        editor.apply();
        this.activity.bookmarkJson = array.toString();
        this.activity.runOnUiThread(new BookmarkEmptyViewUpdater(this));
    }
}
