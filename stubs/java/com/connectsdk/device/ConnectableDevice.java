// Stand-in for Connect SDK's ConnectableDevice: a device found by the stand-in DiscoveryManager (no network, no pairing).
package com.connectsdk.device;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.DeviceService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final String id;
    private final String friendlyName;
    private final List<DeviceService> services;
    private volatile boolean connected;

    public ConnectableDevice(String id, String friendlyName, List<DeviceService> services) {
        this.id = id;
        this.friendlyName = friendlyName;
        this.services = services;
    }

    public String getId() {
        return id;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public List<ConnectableDeviceListener> getListeners() {
        return listeners;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Empty here, so pairing type and key have no effect; Connect SDK passes them on to the
     * device's services.
     */
    public void setPairingType(DeviceService.PairingType pairingType) {
    }

    public void sendPairingKey(String pairingKey) {
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Reports ready right away on the main looper; Connect SDK reports ready only after connecting
     * the device's services.
     */
    public void connect() {
        connected = true;
        handler.post(() -> {
            for (ConnectableDeviceListener l : listeners) l.onDeviceReady(this);
        });
    }

    public void disconnect() {
        connected = false;
        handler.post(() -> {
            for (ConnectableDeviceListener l : listeners) l.onDeviceDisconnected(this);
        });
    }

    public DeviceService getServiceByName(String name) {
        for (DeviceService s : services) if (s.getServiceName().equals(name)) return s;
        return null;
    }

    public String getConnectedServiceNames() {
        StringBuilder names = new StringBuilder();
        for (DeviceService s : services) names.append(names.length() > 0 ? ", " : "").append(s.getServiceName());
        return names.toString();
    }

    public boolean hasCapability(String capability) {
        for (DeviceService s : services) if (s.hasCapability(capability)) return true;
        return false;
    }

    public <T> T getCapability(Class<T> capability) {
        for (DeviceService s : services) if (capability.isInstance(s)) return capability.cast(s);
        return null;
    }

    @Override
    public String toString() {
        return friendlyName;
    }
}
