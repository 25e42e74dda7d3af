// Stand-in for Connect SDK's DeviceService.
package com.connectsdk.service;

public abstract class DeviceService {
    public enum PairingType { NONE, FIRST_SCREEN, PIN_CODE, MIXED }

    public abstract String getServiceName();

    public abstract boolean hasCapability(String capability);
}
