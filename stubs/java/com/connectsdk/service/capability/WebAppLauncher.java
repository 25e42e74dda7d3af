// Stand-in for Connect SDK's WebAppLauncher.
package com.connectsdk.service.capability;

import com.connectsdk.service.sessions.WebAppSession;

public interface WebAppLauncher {
    void launchWebApp(String webAppId, boolean relaunchIfRunning, WebAppSession.LaunchListener listener);
}
