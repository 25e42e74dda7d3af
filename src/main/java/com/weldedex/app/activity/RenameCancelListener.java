/*
 * Cancel button of the rename dialog; it does nothing, so the record's name and info.txt stay as
 * they were.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;

class RenameCancelListener implements DialogInterface.OnClickListener
{
	final FileActionDialogListener actionListener;

	RenameCancelListener(FileActionDialogListener dialogListener)
	{
		this.actionListener = dialogListener;
	}

	public void onClick(DialogInterface dialogInterface, int which)
	{
	}
}
