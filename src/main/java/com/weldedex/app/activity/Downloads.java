/*
 * Lists saved recordings. onCreate scans the "Records" subfolder of the app directory and reads
 * each record folder's info.txt as JSON into a DownloadRecord. The records are shown in a ListView
 * through RecordListAdapter. Item clicks and long clicks go to DownloadItemClickListener and
 * RecordLongClickListener, which receive the same record list and app directory. The options menu
 * adds a search view whose focus and query listeners are given this activity. The activity
 * finishes when the app directory or the Records folder cannot be obtained.
 */
package com.weldedex.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.connectsdk.device.ConnectableDevice;
import com.weldedex.app.R;
import app.adapter.DownloadRecord;
import com.weldedex.app.adapter.RecordListAdapter;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.FileUtils;
import com.weldedex.app.service.CastCommunicationService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Downloads extends AppCompatActivity {

    EditText renameField = null;
    MenuItem searchItem;

    SharedPreferences prefs;
    boolean useDarkTheme;

    RecordListAdapter adapter;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("DB", MODE_PRIVATE);
        useDarkTheme = prefs.getBoolean("UseDarkTheme", false);

        // This must run before setContentView, because a theme set afterwards would not apply to
        // views already inflated.
        if (useDarkTheme) setTheme(R.style.BlackTheme);

        setContentView(R.layout.activity_downloads);

        AppUtils.setFullScreen(true, getWindow());

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final String appDir = FileUtils.getAppDirectory(this);

        // FileUtils returns the string "error" instead of a path on failure, so each step checks
        // for it before going on.
        if (!appDir.equals("error")) {
            final String recordsDir = FileUtils.createSubdirectory(appDir, "Records");

            if (!recordsDir.equals("error")) {
                final List<DownloadRecord> records = new ArrayList<>();
                final File listFolder = new File(recordsDir);
                // listFiles gives null when the folder can't be listed; the list then stays empty
                // and only the empty view shows.
                final File[] files = listFolder.listFiles();

                if (files != null) {
                    // Sorting before the loop fixes the order of the records, and the adapter and
                    // both click listeners share that order.
                    Arrays.sort(files, new FileModifiedComparator(this));

                    for (File folder : files) {
                        // Only subfolders count as records; loose files in Records are skipped.
                        if (folder.isDirectory()) {
                            final File infoFile = new File(folder.getAbsolutePath() + "/info.txt");

                            if (infoFile.exists()) {
                                final String data = FileUtils.readFile(infoFile.getAbsolutePath());

                                // A malformed file or a missing key throws JSONException, which
                                // drops only this record and keeps its folder.
                                try {
                                    final JSONObject json = new JSONObject(data);
                                    // The thumbnail path is built as thumb.jpg inside the folder,
                                    // without checking that the file exists.
                                    records.add(new DownloadRecord(json.getString("RecordNo"), json.getString("RecordName"), json.getString("Description"), json.getString("RecordDate"), folder.getAbsolutePath() + "/thumb.jpg", json.getString("PlaylistFile")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A record folder without an info file is removed
                                FileUtils.deleteRecursive(infoFile.getParent());
                            }
                        }
                    }
                }

                // Both click listeners map the tapped row to its record's index in this full list.
                adapter = new RecordListAdapter(this, records, useDarkTheme);

                final ListView recordList = (ListView) findViewById(R.id.recordList);

                recordList.setAdapter(adapter);
                recordList.setEmptyView(findViewById(R.id.recordListEmpty));
                recordList.setOnItemClickListener(new DownloadItemClickListener(this, appDir, records));
                recordList.setOnItemLongClickListener(new RecordLongClickListener(this, records, appDir));
            } else finish();
        } else {
            // Only this failure shows a toast; a failed Records folder just finishes the activity.
            Toast.makeText(this, getString(R.string.records_NoSdCard), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.downloads_menu, menu);

        searchItem = menu.findItem(R.id.action_Search);

        final SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextFocusChangeListener(new DownloadsSearchFocusListener(this));
        searchView.setOnQueryTextListener(new DownloadsSearchQueryListener(this));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like Back and finishes the activity, but the item is still passed on
        // to super.
        if (item.getItemId() == android.R.id.home) onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the static connected device on every call, so the answer reflects the current state.
     * It is true only when a device exists and reports that it is connected.
     */
    final boolean isCastConnected() {
        final ConnectableDevice device = CastCommunicationService.connectedDevice;
        return device != null && device.isConnected();
    }
}
