/*
 * Handles taps in the file browser list. An entry of type "File" stops the background and popup
 * player services and opens a five-option menu; the choice goes to FileItemDialogClickListener
 * with the tapped position. Any other entry type is treated as a folder and opened with
 * loadDirectory on its URL. The fragment, activity and preferences held here are reached by the
 * dialog listener and the save runnable through their owner fields.
 */
package com.weldedex.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;
import com.weldedex.app.playertype.BackgroundPlayer;
import com.weldedex.app.playertype.PopupPlayer;

import java.util.ArrayList;
import java.util.List;

class FileListItemClickListener implements AdapterView.OnItemClickListener {

    final FileBrowserFragment fragment;
    final Activity activity;
    final SharedPreferences preferences;

    FileListItemClickListener(FileBrowserFragment fragment, Activity activity, SharedPreferences preferences) {
        this.fragment = fragment;
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The comparison is exact and case-sensitive, so an entry typed "file" would be browsed as
        // a directory rather than offered for playback.
        if (fragment.entries.get(position).getType().equals("File")) {
            //Stop background services
            Intent backgroundIntent = new Intent(activity, BackgroundPlayer.class);
            // Ends any player started earlier in the background or popup, so a new choice does not
            // play alongside it.
            activity.stopService(backgroundIntent);
            Intent popupIntent = new Intent(activity, PopupPlayer.class);
            activity.stopService(popupIntent);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(fragment.entries.get(position).getName());
            // The order of this list fixes the `which` indices in FileItemDialogClickListener.
            // Keep the two in step.
            List<CharSequence> charSequenceOptions = new ArrayList<>();
            charSequenceOptions.add(fragment.getString(R.string.open_menu_Play));
            charSequenceOptions.add(fragment.getString(R.string.open_menu_PlayWith));
            charSequenceOptions.add(fragment.getString(R.string.open_menu_PlayWithChromecast));
            charSequenceOptions.add(fragment.getString(R.string.open_menu_PopupPlay));
            charSequenceOptions.add(fragment.getString(R.string.open_menu_BackgroundPlay));
            CharSequence[] options = new CharSequence[charSequenceOptions.size()];
            options = charSequenceOptions.toArray(options);
            alertDialog.setItems(options, new FileItemDialogClickListener(this, position));
            alertDialog.show();
        } else {
            // The entry's URL serves as the directory path to list.
            fragment.loadDirectory(activity, fragment.entries.get(position).getUrl());
        }
    }
}
