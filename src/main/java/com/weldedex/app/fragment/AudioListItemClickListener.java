/*
 * Reacts to a tap on an audio row. It stops the background and popup player services, then shows a
 * dialog titled with the item name that offers Chromecast and background play. The chosen option
 * is handled by AudioItemDialogClickListener with the tapped position. The preferences held here
 * are later written by SubtitleSaveRunnable.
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

class AudioListItemClickListener implements AdapterView.OnItemClickListener {

    final AudioListFragment owner;
    final Activity activity;
    final SharedPreferences preferences;

    AudioListItemClickListener(AudioListFragment owner, Activity activity, SharedPreferences preferences) {
        this.owner = owner;
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //Stop background services
        Intent backgroundIntent = new Intent(activity, BackgroundPlayer.class);
        // Ends any player started earlier in the background or popup, so a new choice does not
        // play alongside it.
        activity.stopService(backgroundIntent);
        Intent popupIntent = new Intent(activity, PopupPlayer.class);
        activity.stopService(popupIntent);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(owner.items.get(position).getName());
        List<CharSequence> charSequenceOptions = new ArrayList<>();
        charSequenceOptions.add(owner.getString(R.string.open_menu_PlayWithChromecast));
        charSequenceOptions.add(owner.getString(R.string.open_menu_BackgroundPlay));
        // This option order fixes the which indices in AudioItemDialogClickListener: 0 is
        // Chromecast and 1 is background play.
        CharSequence[] options = new CharSequence[charSequenceOptions.size()];
        options = charSequenceOptions.toArray(options);
        alertDialog.setItems(options, new AudioItemDialogClickListener(this, position));
        alertDialog.show();
    }
}
