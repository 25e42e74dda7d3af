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

import com.connectsdk.device.ConnectableDevice;
import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.FileUtils;
import com.weldedex.app.service.CastCommunicationService;

import app.adapter.VideoItem;
import app.adapter.VideoListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every video in MediaStore and opens a player choice dialog on tap.
 */
public class VideoListFragment extends Fragment {

    private VideoListAdapter adapter;
    List<VideoItem> videos = new ArrayList<>();
    String cachePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        View rootView = inflater.inflate(R.layout.tab_fragment_video, container, false);

        // Without an activity, nothing is set up: adapter and cachePath stay null and no videos
        // are loaded.
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences("DB", Context.MODE_PRIVATE);

            this.adapter = new VideoListAdapter(activity, this.videos, preferences.getBoolean("UseDarkTheme", false));

            String directoryPath = FileUtils.getAppDirectory(activity);

            // "error" is the value getAppDirectory returns on failure. cachePath then becomes "",
            // and cover URLs built in VideoCastRunnable carry no cache folder.
            if (!directoryPath.equals("error")) {
                this.cachePath = FileUtils.createSubdirectory(directoryPath, "Cache");
            } else {
                this.cachePath = "";
            }

            ListView videoList = rootView.findViewById(R.id.videoList);
            videoList.setAdapter(this.adapter);
            videoList.setEmptyView(rootView.findViewById(R.id.videoListEmpty));
            videoList.setOnItemClickListener(new VideoItemClickListener(this, activity, preferences));

            // Scan device for local video files.
            this.videos.clear();
            this.loadVideos(activity);
        }

        return rootView;
    }

    /**
     * Queries MediaStore to get all video files on the device.
     * Each video is added to the video list with the hash of its path as ID.
     *
     * @param activity The activity for content resolver access
     */
    private void loadVideos(Activity activity) {
        try {
            Uri allVideosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Only the DATA column is projected, so getString(0) reads the file path.
            String[] projection = {MediaStore.Video.Media.DATA};

            Cursor cursor = activity.getContentResolver().query(allVideosUri, projection, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String file = cursor.getString(0);
                    // Rows without a path are skipped.
                    if (file != null) {
                        // The item ID is the MD5 hex of the full path.
                        String videoId = AppUtils.md5Hex(file);
                        // The file name is the text after the last '/', e.g.
                        // "/sdcard/Movies/a.mp4" gives "a.mp4". With no '/', the whole string is
                        // used.
                        String videoName = file.substring(file.lastIndexOf('/') + 1);
                        this.videos.add(new VideoItem(videoId, videoName, "", file));
                    }
                }

                cursor.close();
                // The adapter is notified once, after all rows are added.
                this.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // On any failure, such as denied storage permission, the list keeps whatever was added
            // before the error.
            e.printStackTrace();
        }
    }

    /**
     * Checks if a cast device is currently connected.
     *
     * @return true if a cast device is connected, false otherwise
     */
    final boolean isCastConnected() {
        // The static field is read once, so the null check and isConnected() use the same
        // reference.
        ConnectableDevice device = CastCommunicationService.connectedDevice;
        return device != null && device.isConnected();
    }
}
