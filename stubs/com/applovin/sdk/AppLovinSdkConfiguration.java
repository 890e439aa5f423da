// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration: only a type handed to the
// initialisation listener, since the stand-in has no server configuration.
package com.applovin.sdk;

/**
 * Has no getters, unlike the SDK's class.
 */
public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
