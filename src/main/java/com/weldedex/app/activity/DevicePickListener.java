/*
 * Turns a tap on the device list into a connection attempt. The tapped device becomes the shared
 * connected device in CastCommunicationService, gets Main's device listener, connects, and is
 * reported to the picker.
 */
package com.weldedex.app.activity;

import android.view.View;
import android.widget.AdapterView;

import com.connectsdk.device.ConnectableDevice;
import com.weldedex.app.service.CastCommunicationService;

class DevicePickListener
        implements AdapterView.OnItemClickListener
{
    final Main activity;
    DevicePickListener(Main main) { this.activity = main; }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Taps are ignored while Main reports that it is busy.
        if (!this.activity.isBusy()) {
            CastCommunicationService.connectedDevice = (ConnectableDevice) adapterView.getItemAtPosition(position);
            // Clearing first leaves Main's listener as the only one, so a device that is picked
            // again is not notified twice.
            CastCommunicationService.connectedDevice.getListeners().clear();
            CastCommunicationService.connectedDevice.addListener(this.activity.deviceListener);
            CastCommunicationService.connectedDevice.setPairingType(null);
            CastCommunicationService.connectedDevice.connect();
            this.activity.devicePicker.pickDevice(CastCommunicationService.connectedDevice);
        }

    }

}
