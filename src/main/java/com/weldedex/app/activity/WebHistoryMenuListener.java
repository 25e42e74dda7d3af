/*
 * Performs the action chosen from one web history entry's context menu, by menu index. Index 0
 * broadcasts the entry's URL to the app's WebBrowserGo receiver and closes WebHistory, 1 copies
 * the URL, 2 shares the name and URL as text, 3 turns on edit mode, 4 deletes the entry, and 5
 * asks for confirmation before WebHistoryDeleteAllListener clears the list. Deletions keep
 * positions and items aligned, reapply the current search filter and persist through
 * saveInBackground.
 */
package com.weldedex.app.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.weldedex.app.R;
import app.adapter.BookmarkItem;
import com.weldedex.app.functions.AppUtils;

class WebHistoryMenuListener implements DialogInterface.OnClickListener
{
	final BookmarkItem historyEntry;

	final WebHistory webHistory;

	WebHistoryMenuListener(WebHistory history, BookmarkItem entry)
	{
		this.webHistory = history;
		this.historyEntry = entry;
	}

	public void onClick(DialogInterface dialogInterface, int which)
	{
		if(which != 0)
		{
			if(which != 1)
			{
				if(which != 2)
				{
					if(which != 3)
					{
						if(which != 4)
						{
							if(which == 5)
							{
								WebHistoryDeleteAllListener confirmListener = new WebHistoryDeleteAllListener(this);
								AppUtils.showConfirmDialog(this.webHistory, this.webHistory.getString(R.string.bookmark_menu_DeleteAll), this.webHistory.getString(R.string.bookmark_menu_DeleteAll_Message), this.webHistory.getString(android.R.string.ok), confirmListener, this.webHistory.getString(android.R.string.cancel), null);
							}
						}
						else
						{
							// The entry is found by object in the full items list, so the index
							// stays right even while the shown list is filtered; a missing entry
							// leaves everything unchanged.
							int index = this.webHistory.items.indexOf(this.historyEntry);
							if(index > -1)
							{
								this.webHistory.positions.remove(index);
								this.webHistory.items.remove(index);
								// The list is refreshed and then filtered with searchText, so the
								// visible rows still match the active query after the removal.
								this.webHistory.adapter.refresh();
								this.webHistory.adapter.getFilter().filter(this.webHistory.searchText);
								this.webHistory.saveInBackground();
							}
						}
					}
					else
					{
						this.webHistory.setEditMode(true);
					}
				}
				else
				{
					String shareText = this.historyEntry.getName() + "\n" + this.historyEntry.getUrl();
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "WebUrl");
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
					this.webHistory.startActivity(Intent.createChooser(shareIntent, this.webHistory.getResources().getString(R.string.bookmark_menu_Share)));
				}
			}
			else
			{
				// If the clipboard service is unavailable, nothing is copied and no toast appears.
				ClipboardManager clipboard = (ClipboardManager)this.webHistory.getSystemService(Context.CLIPBOARD_SERVICE);
				if(clipboard != null)
				{
					ClipData clip = ClipData.newPlainText("WebUrl", this.historyEntry.getUrl());
					clipboard.setPrimaryClip(clip);
					Toast.makeText(this.webHistory, this.webHistory.getString(R.string.bookmark_menu_Copy_Ok), Toast.LENGTH_SHORT).show();
				}
			}
		}
		else
		{
			Intent intent = new Intent();
			intent.setAction(this.webHistory.getPackageName() + ".receiver.WebBrowserGo");
			intent.putExtra("WebUrl", this.historyEntry.getUrl());
			// setPackage limits the broadcast to receivers in this app.
			intent.setPackage(this.webHistory.getPackageName());
			this.webHistory.sendBroadcast(intent);
			this.webHistory.finish();
		}
	}
}
