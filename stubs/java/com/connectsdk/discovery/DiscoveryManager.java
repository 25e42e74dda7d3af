// Stand-in for Connect SDK's DiscoveryManager: finds the one stand-in TV on this machine, a DLNA renderer seen by SSDP (no network).
package com.connectsdk.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.DeviceService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager {
    public enum PairingLevel { OFF, ON }

    private static final String TV_ID = "127.0.0.1";
    private static DiscoveryManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable search = this::search;
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Class<?>> registered = new HashMap<>();
    private final Map<String, ConnectableDevice> devices = new ConcurrentHashMap<>();

    public static synchronized void init(Context context) {
        if (instance == null) instance = new DiscoveryManager();
    }

    public static synchronized DiscoveryManager getInstance() {
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) instance.onDestroy();
        instance = null;
    }

    public void addListener(DiscoveryManagerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Ignored here; Connect SDK uses the level to decide whether devices needing pairing are
     * offered.
     */
    public void setPairingLevel(PairingLevel pairingLevel) {
    }

    public void registerDeviceService(Class<? extends DeviceService> service, Class<?> provider) {
        registered.put(service, provider);
    }

    public Map<String, ConnectableDevice> getAllDevices() {
        return devices;
    }

    /**
     * One search per call with no rescans; Connect SDK keeps its providers searching until stop.
     */
    public void start() {
        handler.removeCallbacks(search);
        handler.post(search);
    }

    public void stop() {
        handler.removeCallbacks(search);
    }

    public void onDestroy() {
        stop();
        listeners.clear();
        devices.clear();
    }

    private void search() {
        if (registered.get(DLNAService.class) != SSDPDiscoveryProvider.class) return;
        ConnectableDevice tv = devices.get(TV_ID);
        boolean found = tv == null;
        if (found) {
            tv = new ConnectableDevice(TV_ID, "Stand-in TV", Collections.singletonList(new DLNAService()));
            devices.put(TV_ID, tv);
        }
        for (DiscoveryManagerListener l : listeners) {
            if (found) l.onDeviceAdded(this, tv);
            else l.onDeviceUpdated(this, tv);
        }
    }
}
