// Stand-in for the AdColony SDK: the callbacks of an interstitial request.
package com.adcolony.sdk;

public interface AdColonyInterstitialListener {

    void onRequestFilled(AdColonyInterstitial ad);

    void onRequestNotFilled(AdColonyZone zone);

    void onOpened(AdColonyInterstitial ad);

    void onExpiring(AdColonyInterstitial ad);
}
