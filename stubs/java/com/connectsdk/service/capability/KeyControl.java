// Stand-in for Connect SDK's KeyControl.
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

public interface KeyControl {
    void back(ResponseListener<Object> listener);
}
