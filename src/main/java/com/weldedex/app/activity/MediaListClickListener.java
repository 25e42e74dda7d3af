/*
 * Opens the media-link dialog from Main. It stops both the background and the popup player
 * services, then lists a copy of Main's media items. Row clicks go to MediaItemClickListener,
 * together with the proxy checkbox and the dialog.
 */
package com.weldedex.app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;
import com.weldedex.app.adapter.MediaListAdapter;
import com.weldedex.app.playertype.BackgroundPlayer;
import com.weldedex.app.playertype.PopupPlayer;

import java.util.ArrayList;

class MediaListClickListener implements View.OnClickListener {

    final Main main;

    MediaListClickListener(final Main _main) {
        main = _main;
    }

    @Override
    public void onClick(View view) {
        main.stopService(new Intent(main, BackgroundPlayer.class));
        main.stopService(new Intent(main, PopupPlayer.class));

        // A copy, so the dialog rows and the click positions stay fixed even if main.mediaItems
        // changes while the dialog is open.
        final ArrayList list = new ArrayList<>(main.mediaItems);

        final AlertDialog.Builder builder = new AlertDialog.Builder(main);

        builder.setView(R.layout.dialog_medialist);

        final AlertDialog dialog = builder.create();

        // show() has to come first, because the layout passed to setView is only inflated once the
        // dialog is shown, and findViewById would find nothing before that.
        dialog.show();

        final CheckBox proxyCheck = (CheckBox) dialog.findViewById(R.id.useProxy);
        final ListView mediaLinks = (ListView) dialog.findViewById(R.id.mediaLinks);

        // If either view is missing, the dialog still shows but has no list and no click handler.
        if ((proxyCheck != null) && (mediaLinks != null)) {
            proxyCheck.setChecked(main.prefs.getBoolean("UseProxy", false));

            mediaLinks.setAdapter(new MediaListAdapter(main, list));

            // The divider is white on the dark theme and black otherwise, and it is 2 px tall.
            if (main.darkTheme) mediaLinks.setDivider(new ColorDrawable(0xFFFFFFFF));
            else mediaLinks.setDivider(new ColorDrawable(0xFF000000));

            mediaLinks.setDividerHeight(2);

            mediaLinks.setOnItemClickListener(new MediaItemClickListener(this, proxyCheck, list, dialog));
        }
    }
}
