/*
 * Shows a browsable listing of device storage in a fragment tab. onCreateView builds the adapter
 * over the entries list, resolves the cache folder, wires the ListView with an empty view and a
 * FileListItemClickListener, and opens the external storage root. loadDirectory then rebuilds
 * entries in place for any folder and notifies the adapter. isCastConnected reads the device held
 * in a static field of CastCommunicationService.
 */
package com.weldedex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adapter.GalleryFileAdapter;
import app.adapter.GalleryFileItem;

import com.connectsdk.device.ConnectableDevice;
import com.weldedex.app.R;
import com.weldedex.app.functions.FileUtils;
import com.weldedex.app.service.CastCommunicationService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileBrowserFragment extends Fragment {
    private GalleryFileAdapter fileAdapter;
    /**
     * Shared with fileAdapter, which is constructed over this list; loadDirectory clears and
     * refills it rather than replacing it. Rows are tagged "Up", "Directory" or "File".
     */
    List<GalleryFileItem> entries = new ArrayList<GalleryFileItem>();
    /**
     * Holds the Cache folder path, an empty string when the app directory cannot be resolved, or
     * "error" when the Cache folder cannot be created.
     */
    String cachePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        View view = inflater.inflate(R.layout.tab_fragment_file, container, false);

        // Without an attached activity the bare view is returned with no adapter, listener or
        // listing, and fileAdapter stays null.
        if (activity != null) {
            SharedPreferences pref = activity.getSharedPreferences("DB", Context.MODE_PRIVATE);
            fileAdapter = new GalleryFileAdapter(activity, entries);

            String appDir = FileUtils.getAppDirectory(activity);
            if (!appDir.equals("error")) {
                cachePath = FileUtils.createSubdirectory(appDir, "Cache");
            } else {
                cachePath = "";
            }

            ListView listLibrary = view.findViewById(R.id.fileList);
            listLibrary.setAdapter(fileAdapter);
            listLibrary.setEmptyView(view.findViewById(R.id.fileListEmpty));
            listLibrary.setOnItemClickListener(new FileListItemClickListener(this, activity, pref));

            loadDirectory(activity, Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return view;
    }

    /**
     * True only when a device is stored and ConnectSDK reports it connected.
     */
    final boolean isCastConnected() {
        ConnectableDevice connectedDevice = CastCommunicationService.connectedDevice;
        return connectedDevice != null && connectedDevice.isConnected();
    }

    /**
     * Needs fileAdapter from onCreateView. Example: for "/storage/emulated/0/Music" the parent
     * "/storage/emulated/0" gains a trailing slash and becomes the Up row; a parent of "/" is kept
     * as is, and "/" itself has no parent and so no Up row.
     */
    final void loadDirectory(Activity activity, final String directory) {
        String path;
        entries.clear();

        File currentDirectory = new File(directory);
        if (currentDirectory.getParent() != null) {
            path = currentDirectory.getParent();
            if (!path.equals("/")) {
                path += "/";
            }
            entries.add(new GalleryFileItem("", activity.getString(R.string.filemanager_parentDirectory), path, path, "Up"));
        }

        // listFiles returns null when the path is not a readable directory, so both blocks are
        // skipped and only the Up row remains. Arrays.sort orders Files by path comparison.
        File[] dirArray = currentDirectory.listFiles(new DirectoryFileFilter(this));
        if (dirArray != null) {
            Arrays.sort(dirArray);

            for (final File dir : dirArray) {
                entries.add(new GalleryFileItem("", dir.getName(), dir.getAbsolutePath() + "/", dir.getAbsolutePath() + "/", "Directory"));
            }
        }

        File[] fileArray = currentDirectory.listFiles(new RegularFileFilter(this));
        if (fileArray != null) {
            Arrays.sort(fileArray);

            for (final File file : fileArray) {
                entries.add(new GalleryFileItem("", file.getName(), file.getAbsolutePath(), file.getAbsolutePath(), "File"));
            }
        }

        fileAdapter.notifyDataSetChanged();
    }
}
