/*
 * Handles taps in the file chooser list. A folder or Up row closes the dialog and reopens the
 * chooser at that path with the same filter and callback, so browsing is a chain of fresh dialogs.
 * A file row sends its path to the callback.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import app.adapter.FileChooserItem;

import java.util.List;

final class FileItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The same list the adapter shows, so position indexes it directly; its elements are
     * FileChooserItem.
     */
    private final List items;
    private final AlertDialog dialog;
    private final Activity activity;
    private final String extensions;
    private final Handler.Callback callback;

    FileItemClickListener(List items, AlertDialog dialog, Activity activity, String extensions, Handler.Callback callback) {
        super();
        this.items = items;
        this.dialog = dialog;
        this.activity = activity;
        this.extensions = extensions;
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (((FileChooserItem) items.get(position)).getType().equals("Directory") || ((FileChooserItem) items
                .get(position)).getType().equals("Up")) {
            dialog.dismiss();
            FileUtils.showFileChooser(activity, ((FileChooserItem) items.get(position)).getPath(), this.extensions, this.callback);

        } else {
            // The callback is called directly on this thread with a Message whose data holds
            // "filePath", and only then is the dialog dismissed.
            Bundle data = new Bundle();
            data.putString("filePath", ((FileChooserItem) items.get(position)).getPath());
            Message msg = new Message();
            msg.setData(data);
            this.callback.handleMessage(msg);
            dialog.dismiss();
        }
    }
}
