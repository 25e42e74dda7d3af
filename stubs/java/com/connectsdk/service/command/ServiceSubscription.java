// Stand-in for Connect SDK's ServiceSubscription.
package com.connectsdk.service.command;

import java.util.List;

public class ServiceSubscription<T> {
    private final List<T> listeners;
    private final T listener;

    public ServiceSubscription(List<T> listeners, T listener) {
        this.listeners = listeners;
        this.listener = listener;
        listeners.add(listener);
    }

    public void unsubscribe() {
        listeners.remove(listener);
    }
}
