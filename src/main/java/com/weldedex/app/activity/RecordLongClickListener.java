/*
 * A long press on a downloads row opens a remove confirmation dialog whose two buttons share one
 * DeleteConfirmListener. The listener holds the activity, the record list and the base path, which
 * the delete steps read later.
 */
package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;

import java.util.List;

class RecordLongClickListener implements AdapterView.OnItemLongClickListener {

	final Downloads activity;
	final List items;
	final String path;

	RecordLongClickListener(Downloads activity, List items, String path) {
		this.activity = activity;
		this.items = items;
		this.path = path;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's object is looked up in items, so the dialog acts on that record even when the
		// adapter's positions differ from the list's indexes.
		position = items.indexOf(parent.getItemAtPosition(position));
		DialogInterface.OnClickListener dialogClickListener = new DeleteConfirmListener(this, position);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.records_remove_Title));
		builder.setMessage(activity.getString(R.string.records_remove_Message));
		builder.setPositiveButton(activity.getString(R.string.records_remove_Positive), dialogClickListener);
		builder.setNegativeButton(activity.getString(R.string.records_remove_Negative), dialogClickListener);
		builder.create().show();

		// Returning true consumes the long press.
		return true;
	}
}
