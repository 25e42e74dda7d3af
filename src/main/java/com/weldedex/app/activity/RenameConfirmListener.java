/*
 * Applies a rename confirmed in the dialog opened by FileActionDialogListener. It sets the new
 * name on the in-memory DownloadRecord and refreshes the downloads adapter. It then rewrites the
 * info.txt beside the playlist as JSON holding the record's number, new name, description, date
 * and playlist path.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;

import app.adapter.DownloadRecord;
import com.weldedex.app.functions.FileUtils;

import java.io.File;

import org.json.JSONObject;

class RenameConfirmListener implements DialogInterface.OnClickListener
{
	final FileActionDialogListener actionListener;

	RenameConfirmListener(FileActionDialogListener dialogListener)
	{
		this.actionListener = dialogListener;
	}

	public void onClick(DialogInterface dialogInterface, int which)
	{
		// The dialog's EditText was stored in renameField when the dialog opened. Surrounding spaces
		// are trimmed, and an empty result is still accepted as the name.
		String name = (this.actionListener.itemClickListener.downloads.renameField.getText()).toString().trim();
		((DownloadRecord)this.actionListener.itemClickListener.items.get(this.actionListener.position)).setName(name);
		this.actionListener.itemClickListener.downloads.adapter.notifyDataSetChanged();
		// info.txt is looked up in the playlist file's folder; if it is missing or cannot be
		// deleted, only the in-memory name changes and nothing is written.
		String infoPath = new File(this.actionListener.filePath).getParent() + "/info.txt";
		File file = new File(infoPath);
		if(file.exists())
		{
			if(file.delete())
			{
				JSONObject jsonObject = new JSONObject();
				// A JSON error is only logged, and the file is still written with whatever keys
				// were added before it.
				try
				{
					jsonObject.put("RecordNo", ((DownloadRecord)this.actionListener.itemClickListener.items.get(this.actionListener.position)).getNo());
					jsonObject.put("RecordName", name);
					jsonObject.put("Description", ((DownloadRecord)this.actionListener.itemClickListener.items.get(this.actionListener.position)).getDescription());
					jsonObject.put("RecordDate", ((DownloadRecord)this.actionListener.itemClickListener.items.get(this.actionListener.position)).getDate());
					jsonObject.put("PlaylistFile", ((DownloadRecord)this.actionListener.itemClickListener.items.get(this.actionListener.position)).getPlaylistFile());
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				FileUtils.writeFile(infoPath, jsonObject.toString());
			}
		}
	}
}
