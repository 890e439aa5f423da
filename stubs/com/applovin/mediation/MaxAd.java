// Stand-in for the AppLovin MAX SDK's MaxAd: only a type in the listener methods, since the
// stand-in never loads an ad.
package com.applovin.mediation;

/**
 * No members here, unlike the SDK's MaxAd, which has getters.
 */
public interface MaxAd {
}
