/*
 * Handles a tap on a video in the list by stopping the background and popup players, then offering
 * a dialog of five ways to play it. The chosen index goes to PlayerChoiceListener along with this
 * listener, through which it reaches the fragment, the activity and the preferences.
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

class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final VideoListFragment fragment;
    final Activity activity;
    final SharedPreferences preferences;

    VideoItemClickListener(VideoListFragment fragment, Activity activity, SharedPreferences preferences) {
        this.fragment = fragment;
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
        // Stop background and popup players before showing player choice dialog.
        activity.stopService(new Intent(activity, BackgroundPlayer.class));
        activity.stopService(new Intent(activity, PopupPlayer.class));

        // Show dialog to choose how to play the selected video.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // position is used as an index into fragment.videos, the list the adapter was constructed
        // with.
        builder.setTitle(fragment.videos.get(position).getName());

        final List<String> items = new ArrayList<>();
        items.add(fragment.getString(R.string.open_menu_Play));
        items.add(fragment.getString(R.string.open_menu_PlayWith));
        items.add(fragment.getString(R.string.open_menu_PlayWithChromecast));
        items.add(fragment.getString(R.string.open_menu_PopupPlay));
        items.add(fragment.getString(R.string.open_menu_BackgroundPlay));

        // The list order defines the which values 0 to 4 that PlayerChoiceListener switches on:
        // play, play with another app, cast, popup and background.
        builder.setItems(items.toArray(new CharSequence[items.size()]), new PlayerChoiceListener(this, position));
        builder.show();
    }
}
