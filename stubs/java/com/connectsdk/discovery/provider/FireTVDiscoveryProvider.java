// Stand-in for Connect SDK's FireTVDiscoveryProvider (the search itself is done by the stand-in DiscoveryManager).
package com.connectsdk.discovery.provider;

public class FireTVDiscoveryProvider {
}
