/*
 * Handles a tap on a row of the downloads list. It maps the tapped row back to its DownloadRecord
 * in the full items list, stops the background and popup player services, and checks that the
 * record's playlist file exists under rootPath. For an HLS playlist it may append #EXT-X-ENDLIST
 * so the file reads as finished. It then opens an eight-item action dialog whose choice
 * FileActionDialogListener carries out with the same position, path, file and row view.
 */
package com.weldedex.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;
import app.adapter.DownloadRecord;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.FileUtils;
import com.weldedex.app.playertype.BackgroundPlayer;
import com.weldedex.app.playertype.PopupPlayer;
import com.weldedex.app.service.FileDownloadService;
import com.weldedex.app.service.HLSRecordService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DownloadItemClickListener implements AdapterView.OnItemClickListener
{
	final Downloads downloads;

	/**
	 * Full, unfiltered list of DownloadRecord objects shared with the listeners created here; the
	 * index computed in onItemClick points into it.
	 */
	final List items;

	final String rootPath;

	DownloadItemClickListener(Downloads downloads, String rootPath, List items)
	{
		this.downloads = downloads;
		this.rootPath = rootPath;
		this.items = items;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row position counts the filtered rows; the record's index in the full list is used.
		position = this.items.indexOf(parent.getItemAtPosition(position));
		this.downloads.stopService(new Intent(this.downloads, BackgroundPlayer.class));
		this.downloads.stopService(new Intent(this.downloads, PopupPlayer.class));
		// The stored playlist path has rootPath stripped and then prefixed again, so paths stored
		// with or without the root resolve alike. Example: rootPath "/r/" with stored
		// "/r/a/playlist.m3u8" or "a/playlist.m3u8" both give "/r/a/playlist.m3u8".
		File file = new File(this.rootPath + ((DownloadRecord)this.items.get(position)).getPlaylistFile().replace(this.rootPath, ""));
		if(file.exists())
		{
			String absolutePath = file.getAbsolutePath();
			// Close the playlist unless it is the one still being recorded
			if(file.getAbsolutePath().contains("playlist.m3u8"))
			{
				// While a download or HLS recording service runs, the record whose number equals
				// RecordMediaNo in prefs is left open. Every other playlist, or any playlist when
				// neither service runs, gets the end tag, and the contains check keeps it from
				// being appended twice.
				if(AppUtils.isServiceRunning(this.downloads, FileDownloadService.class) || AppUtils.isServiceRunning(this.downloads, HLSRecordService.class))
				{
					if(!((DownloadRecord)this.items.get(position)).getNo().equals(this.downloads.prefs.getString("RecordMediaNo", "")))
					{
						if(FileUtils.readFile(absolutePath).contains("#EXT-X-ENDLIST"))
						{
							;
						}
						else
						{
							FileUtils.appendLineToFile(absolutePath, "#EXT-X-ENDLIST");
						}
					}
				}
				else if(FileUtils.readFile(absolutePath).contains("#EXT-X-ENDLIST"))
				{
					;
				}
				else
				{
					FileUtils.appendLineToFile(absolutePath, "#EXT-X-ENDLIST");
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this.downloads);
			builder.setTitle(((DownloadRecord)this.items.get(position)).getName());
			ArrayList menuItems = new ArrayList();
			menuItems.add(this.downloads.getString(R.string.open_menu_Play));
			menuItems.add(this.downloads.getString(R.string.open_menu_PlayWith));
			menuItems.add(this.downloads.getString(R.string.open_menu_PlayWithChromecast));
			menuItems.add(this.downloads.getString(R.string.open_menu_PopupPlay));
			menuItems.add(this.downloads.getString(R.string.open_menu_BackgroundPlay));
			menuItems.add(this.downloads.getString(R.string.open_menu_Share));
			menuItems.add(this.downloads.getString(R.string.open_menu_Rename));
			menuItems.add(this.downloads.getString(R.string.open_menu_Remove));
			// The order here fixes the which index that FileActionDialogListener switches on, from
			// 0 for Play to 7 for Remove, so reordering these items needs the same change there.
			Object[] menuArray = menuItems.toArray(new CharSequence[menuItems.size()]);
			builder.setItems((CharSequence[])menuArray, new FileActionDialogListener(this, position, absolutePath, file, view));
			builder.create().show();
		}
	}
}
