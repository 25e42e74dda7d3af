// Stand-in for Connect SDK's CastService (no Cast device is found by the stand-in discovery).
package com.connectsdk.service;

public abstract class CastService extends DeviceService {
    private static String applicationID;

    public static void setApplicationID(String id) {
        applicationID = id;
    }

    public static String getApplicationID() {
        return applicationID;
    }
}
