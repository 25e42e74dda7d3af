// Stand-in for Connect SDK's CastDiscoveryProvider (the search itself is done by the stand-in DiscoveryManager).
package com.connectsdk.discovery.provider;

public class CastDiscoveryProvider {
}
