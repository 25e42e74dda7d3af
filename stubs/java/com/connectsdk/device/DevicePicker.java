// Stand-in for Connect SDK's DevicePicker: a dialog listing the devices the stand-in DiscoveryManager found.
package com.connectsdk.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.connectsdk.discovery.DiscoveryManager;

public class DevicePicker {
    private final Activity activity;
    private AlertDialog dialog;

    public DevicePicker(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog getPickerDialog(String title, AdapterView.OnItemClickListener listener) {
        ArrayAdapter<ConnectableDevice> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        dialog = new AlertDialog.Builder(activity).setTitle(title).setAdapter(adapter, null).create();
        dialog.getListView().setOnItemClickListener(listener);
        // Fills the list once per showing; Connect SDK's picker also adds devices found while it
        // is open.
        dialog.setOnShowListener(d -> {
            adapter.clear();
            DiscoveryManager manager = DiscoveryManager.getInstance();
            if (manager != null) adapter.addAll(manager.getAllDevices().values());
        });
        return dialog;
    }

    public void pickDevice(ConnectableDevice device) {
        if (dialog != null) dialog.dismiss();
    }

    public void cancelPicker() {
        if (dialog != null) dialog.dismiss();
    }
}
