/*
 * Shows the device's audio files in a list. Each time the view is created, it builds the adapter,
 * works out a Cache subdirectory path and wires AudioListItemClickListener. It then clears the
 * items list and refills it from the MediaStore audio table. The items list and cachePath are
 * package-visible so the click listeners and cast runnables can read the chosen entry, and
 * isCastConnected is their check for a live cast device.
 */
package com.weldedex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.weldedex.app.R;
import app.adapter.AudioItem;
import app.adapter.AudioListAdapter;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.FileUtils;
import com.weldedex.app.service.CastCommunicationService;

import java.util.ArrayList;
import java.util.List;

public class AudioListFragment extends Fragment {

    private AudioListAdapter adapter;
    /**
     * Filled in place by loadAudioFiles; the listeners index into it with the tapped row position.
     */
    List<AudioItem> items = new ArrayList<>();
    /**
     * Path of the Cache subdirectory, or empty when the app directory lookup failed; it is only
     * logged when casting starts.
     */
    String cachePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        View view = inflater.inflate(R.layout.tab_fragment_audio, container, false);
        // With no attached activity, the inflated view is returned with no adapter and no data.
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences("DB", Context.MODE_PRIVATE);
            adapter = new AudioListAdapter(activity, items, preferences.getBoolean("UseDarkTheme", false));
            String basePath = FileUtils.getAppDirectory(activity);
            // FileUtils.getAppDirectory signals failure with the string "error" rather than null.
            if (!basePath.equals("error")) {
                cachePath = FileUtils.createSubdirectory(basePath, "Cache");
            } else {
                cachePath = "";
            }
            ListView listView = view.findViewById(R.id.audioList);
            listView.setAdapter(adapter);
            listView.setEmptyView(view.findViewById(R.id.audioListEmpty));
            //Listview click handler
            listView.setOnItemClickListener(new AudioListItemClickListener(this, activity, preferences));
            // A recreated view lists the files afresh.
            items.clear();
            loadAudioFiles(activity);
        }
        return view;
    }

    private void loadAudioFiles(Activity activity) {
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = { MediaStore.Audio.Media.DATA };
            // Only the DATA column is requested, so column 0 of each row is the file path.
            Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        String md5Hex = AppUtils.md5Hex(path);
                        // The name is the text after the last '/'; for example,
                        // "/sdcard/Music/a.mp3" gives "a.mp3", and a path without '/' makes
                        // lastIndexOf return -1, so the whole path is used.
                        items.add(new AudioItem(md5Hex, path.substring(path.lastIndexOf('/') + 1), "", path));
                    }
                }
                cursor.close();
                // Notifying once after the whole cursor is read redraws the list a single time.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            // A failing query is only printed; any items added before the failure stay in the
            // list.
            ex.printStackTrace();
        }
    }

    /**
     * A null connectedDevice counts as not connected; otherwise the device's own isConnected
     * answer is returned.
     */
    final boolean isCastConnected() {
        if (CastCommunicationService.connectedDevice != null) {
            return CastCommunicationService.connectedDevice.isConnected();
        } else {
            return false;
        }
    }
}
