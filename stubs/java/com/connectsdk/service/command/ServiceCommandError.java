// Stand-in for Connect SDK's ServiceCommandError.
package com.connectsdk.service.command;

public class ServiceCommandError extends Exception {
    public ServiceCommandError(String message) {
        super(message);
    }
}
