// Stand-in for Connect SDK's RokuService (no Roku is found by the stand-in discovery).
package com.connectsdk.service;

public abstract class RokuService extends DeviceService {
}
