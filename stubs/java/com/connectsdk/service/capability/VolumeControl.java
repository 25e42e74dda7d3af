// Stand-in for Connect SDK's VolumeControl.
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceSubscription;

public interface VolumeControl {
    interface VolumeListener extends ResponseListener<Float> {
    }

    void getVolume(VolumeListener listener);

    void setVolume(float volume, ResponseListener<Object> listener);

    ServiceSubscription<VolumeListener> subscribeVolume(VolumeListener listener);
}
