// Stand-in for the AdColony SDK: a blank ad. show() opens it, and a shown ad is used up.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private final AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (expired) return false;
        expired = true;
        listener.onOpened(this);
        return true;
    }

    public boolean isExpired() {
        return expired;
    }
}
