// Stand-in for Connect SDK's FireTVService (no Fire TV is found by the stand-in discovery).
package com.connectsdk.service;

public abstract class FireTVService extends DeviceService {
}
