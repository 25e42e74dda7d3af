/*
 * Serializes WebHistory.items to a JSON array, stores it under WebHistoryListJsonData in prefs,
 * keeps the same string in WebHistory.jsonData, and then posts WebHistoryEmptyViewUpdater to the
 * UI thread.
 */
package com.weldedex.app.activity;

import android.content.SharedPreferences;

import app.adapter.BookmarkItem;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class WebHistorySaveTask implements Runnable
{
	final WebHistory webHistory;

	WebHistorySaveTask(WebHistory history)
	{
		this.webHistory = history;
	}

	public void run()
	{
		JSONArray historyArray = new JSONArray();
		Iterator<BookmarkItem> iterator = this.webHistory.items.iterator();

		while(iterator.hasNext())
		{
			BookmarkItem entry = iterator.next();

			// An entry that fails to serialize is logged and left out, and the remaining entries
			// are still saved.
			try
			{
				JSONObject entryObject = new JSONObject();
				entryObject.put("WebHistoryNo", entry.getNumber());
				entryObject.put("WebHistoryName", entry.getName());
				entryObject.put("Description", entry.getDescription());
				entryObject.put("WebHistoryDate", entry.getDate());
				entryObject.put("WebUrl", entry.getUrl());
				historyArray.put(entryObject);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		SharedPreferences.Editor editor = this.webHistory.prefs.edit();
		editor.putString("WebHistoryListJsonData", historyArray.toString());
		editor.apply();
		this.webHistory.jsonData = historyArray.toString();
		// The view update is posted with runOnUiThread because views may only be changed on the
		// main thread.
		this.webHistory.runOnUiThread(new WebHistoryEmptyViewUpdater(this));
	}
}
