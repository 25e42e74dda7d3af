/*
 * Carries out the action picked in a download record's menu, identified by its index in the menu
 * built by DownloadItemClickListener. Play, popup and background play go through
 * PlayerRouter.launchPlayer with the record's number, name and file path, choosing the player by a
 * string key. Play With hands the file to another app through a FileProvider URI and falls back to
 * the main player. Cast playback starts LocalMediaService, stops the proxy and transcode services
 * and runs CastRecordTask on a new thread behind a progress dialog. Rename opens a dialog handled
 * by RenameConfirmListener.
 */
package com.weldedex.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.weldedex.app.R;
import app.adapter.DownloadRecord;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaUtils;
import com.weldedex.app.functions.PlayerRouter;
import com.weldedex.app.service.LocalMediaService;
import com.weldedex.app.service.ProxyService;
import com.weldedex.app.service.TranscodeService;

import java.io.File;

class FileActionDialogListener implements DialogInterface.OnClickListener
{
	final DownloadItemClickListener itemClickListener;

	final File file;

	final String filePath;

	final View itemView;

	/**
	 * Index into itemClickListener.items, already mapped from the filtered row to the full list.
	 */
	final int position;

	FileActionDialogListener(DownloadItemClickListener listener, int position, String filePath, File file, View itemView)
	{
		this.itemClickListener = listener;
		this.position = position;
		this.filePath = filePath;
		this.file = file;
		this.itemView = itemView;
	}

	public void onClick(DialogInterface dialogInterface, int which)
	{
		switch(which)
		{
			// Remove triggers the row's long click, so removal is left to whatever that handler
			// does.
			case 7:
			{
				this.itemView.performLongClick();
				return;
			}
			// 6 is Rename. The dialog's EditText is kept in downloads.renameField so
			// RenameConfirmListener can read it on OK.
			case 6:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this.itemClickListener.downloads);
				builder.setView(R.layout.dialog_rename);
				builder.setCancelable(true);
				builder.setPositiveButton(android.R.string.ok, new RenameConfirmListener(this));
				builder.setNegativeButton(android.R.string.cancel, new RenameCancelListener(this));
				AlertDialog dialog = builder.create();
				dialog.show();
				// The EditText is looked up only after show(), because a layout passed to setView
				// by id is inflated when the dialog is shown.
				this.itemClickListener.downloads.renameField = (EditText)dialog.findViewById(R.id.Rename);
				if(this.itemClickListener.downloads.useDarkTheme)
				{
					this.itemClickListener.downloads.renameField.setBackground(ContextCompat.getDrawable(this.itemClickListener.downloads, R.drawable.buttonshape_dark));
				}

				this.itemClickListener.downloads.renameField.setText(((DownloadRecord)this.itemClickListener.items.get(this.position)).getName());
				return;
			}
			case 5:
			{
				MediaUtils.shareMedia(this.itemClickListener.downloads, ((DownloadRecord)this.itemClickListener.items.get(this.position)).getName(), this.filePath);
				return;
			}
			case 4:
			{
				// The arguments after the activity are the player key, a "true" flag, and the
				// record number, name and path; the last three are passed as null.
				PlayerRouter.launchPlayer(this.itemClickListener.downloads, "backgroundplayer", "true", ((DownloadRecord)this.itemClickListener.items.get(this.position)).getNo(), ((DownloadRecord)this.itemClickListener.items.get(this.position)).getName(), this.filePath, null, null, null);
				return;
			}
			case 3:
			{
				PlayerRouter.launchPlayer(this.itemClickListener.downloads, "popupplayer", "true", ((DownloadRecord)this.itemClickListener.items.get(this.position)).getNo(), ((DownloadRecord)this.itemClickListener.items.get(this.position)).getName(), this.filePath, null, null, null);
				return;
			}
			case 2:
			{
				// Casting needs a connected device; otherwise only the mediaList_CastError toast
				// appears.
				if(this.itemClickListener.downloads.isCastConnected())
				{
					// LocalMediaService is started only when it is not already running, so a
					// repeat cast reuses it.
					if(!AppUtils.isServiceRunning(this.itemClickListener.downloads, LocalMediaService.class))
					{
						MediaUtils.startServiceCompat(this.itemClickListener.downloads, new Intent(this.itemClickListener.downloads, LocalMediaService.class));
					}

					this.itemClickListener.downloads.stopService(new Intent(this.itemClickListener.downloads, ProxyService.class));
					this.itemClickListener.downloads.stopService(new Intent(this.itemClickListener.downloads, TranscodeService.class));
					final ProgressDialog progressDialog = new ProgressDialog(this.itemClickListener.downloads);
					progressDialog.setTitle(((DownloadRecord)this.itemClickListener.items.get(this.position)).getName());
					progressDialog.setMessage(this.itemClickListener.downloads.getString(R.string.file_loading_Message));
					// Not cancelable, so it stays up while CastRecordTask, which receives the
					// dialog, works on its own thread.
					progressDialog.setCancelable(false);
					progressDialog.show();
					(new Thread(new CastRecordTask(this, progressDialog))).start();
					return;
				}

				Toast.makeText(this.itemClickListener.downloads, this.itemClickListener.downloads.getString(R.string.mediaList_CastError), Toast.LENGTH_SHORT).show();
				return;
			}
			case 1:
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The authority is the package name plus ".fileprovider"; if it does not match
					// a declared provider, getUriForFile throws and the catch plays the file in
					// the built-in player.
					intent.setDataAndType(FileProvider.getUriForFile(this.itemClickListener.downloads, this.itemClickListener.downloads.getPackageName() + ".fileprovider", new File(this.filePath)), "video/*");
					// Without this read grant the receiving app cannot open the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					this.itemClickListener.downloads.startActivity(intent);
					return;
				}
				catch(Exception e)
				{
					// No external player available, use the built-in one
					PlayerRouter.launchPlayer(this.itemClickListener.downloads, "mainplayer", "true", ((DownloadRecord)this.itemClickListener.items.get(this.position)).getNo(), ((DownloadRecord)this.itemClickListener.items.get(this.position)).getName(), this.filePath, null, null, null);
					return;
				}
			}
			case 0:
			{
				PlayerRouter.launchPlayer(this.itemClickListener.downloads, "mainplayer", "true", ((DownloadRecord)this.itemClickListener.items.get(this.position)).getNo(), ((DownloadRecord)this.itemClickListener.items.get(this.position)).getName(), this.filePath, null, null, null);
				return;
			}
			default:
			{
			}
		}
	}
}
