/*
 * Handles the choice of a media link in the dialog built by MediaListClickListener. It saves
 * Main's subtitles as JSON, together with the proxy checkbox state. Only after that save commits
 * does it open Main's open menu for the chosen item, close the dialog and flush cookies.
 */
package com.weldedex.app.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.adapter.DownloadItem;
import app.adapter.SubtitleEntry;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MediaItemClickListener implements AdapterView.OnItemClickListener {

    final MediaListClickListener parentListener;
    final CheckBox proxyCheck;
    final List items;
    final AlertDialog dialog;

    MediaItemClickListener(final MediaListClickListener _parentListener, final CheckBox _proxyCheck, final List _items, final AlertDialog _dialog) {
        parentListener = _parentListener;
        proxyCheck = _proxyCheck;
        items = _items;
        dialog = _dialog;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {
        final JSONArray subtitleList = new JSONArray();

        // Each subtitle becomes an object holding its name, URL, headers and user agent. A
        // subtitle that fails to serialize is dropped and the others are still saved.
        for (SubtitleEntry subtitle : parentListener.main.subtitles) {
            try {
                final JSONObject json = new JSONObject();

                json.put("SubtitleName", subtitle.getName());
                json.put("SubtitleUrl", subtitle.getUrl());
                json.put("Headers", subtitle.getHeaders());
                json.put("UserAgent", subtitle.getUserAgent());

                subtitleList.put(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final SharedPreferences.Editor editor = parentListener.main.prefs.edit();

        editor.putString("SubtitleList", subtitleList.toString());
        editor.putBoolean("UseProxy", proxyCheck.isChecked());

        // commit() is synchronous, so the subtitle list and the proxy flag are stored before
        // showOpenMenu runs. If the commit fails nothing else happens and the dialog stays open.
        if (editor.commit()) {
            // The title is empty when there is no web view or the page has no title.
            final String title = ((parentListener.main.webView != null) && (parentListener.main.webView.getTitle() != null)) ? parentListener.main.webView.getTitle() : "";

            // position indexes the copied list that the dialog's adapter was built from.
            parentListener.main.showOpenMenu(title, (DownloadItem) items.get(position), proxyCheck.isChecked());

            dialog.dismiss();

            parentListener.main.flushCookies();
        }
    }
}
