/*
 * Keeps one AdColony interstitial loaded and ready for an activity. onCreate configures the SDK,
 * builds a single listener and sends the first request. The listener stores each filled ad, shows
 * the first one at once, schedules a retry 3 seconds after an unfilled request, and requests a
 * replacement when an ad opens or is expiring. One Handler and Runnable carry the delayed retry,
 * and every callback first clears any pending retry, so at most one is queued. onCreate must run
 * before onResume, isLoaded or show, because it creates the listener those requests use.
 */
package com.bravevia.laser;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

public class AdColonyInterstitialWrapper {
    private final String TAG = "AdColony";

    private final String ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ADCOLONY_ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

    private AdColonyInterstitial adColonyInterstitial;
    private AdColonyInterstitialListener adColonyInterstitialListener;
    private Activity mActivity = null;
    /**
     * True until the first filled ad is shown, so only the first fill plays automatically; a
     * manual show also clears it.
     */
    private boolean mFirstTime = true;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object.
     */
    private Handler adcolonyReRequestHdl = new Handler();
    private Runnable adcolonyReRequestRunnable = new Runnable() {
        @Override
        public void run() {
            AdColony.requestInterstitial(ADCOLONY_ZONE_ID, adColonyInterstitialListener);
        }
    };

    public void onCreate(Activity activity) {
        mActivity = activity;
        mFirstTime = true;
        AdColony.configure(mActivity, ADCOLONY_APP_ID, ADCOLONY_ZONE_ID);
        adColonyInterstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // A fill cancels any queued retry so no extra request follows a success.
                adcolonyReRequestHdl.removeCallbacks(adcolonyReRequestRunnable);
                adColonyInterstitial = ad;
                if(mFirstTime)
                {
                    mFirstTime = false;
                    show();
                }
                Log.d(TAG, "onRequestFilled");
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d(TAG, "AdColony interstitial failed to load");
                // Retry the request after a short delay
                adcolonyReRequestHdl.removeCallbacks(adcolonyReRequestRunnable);
                // Example: an unfilled request at time t sends a new request at t+3000 ms.
                adcolonyReRequestHdl.postDelayed(adcolonyReRequestRunnable, 3000);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d(TAG, "onOpened");
                adcolonyReRequestHdl.removeCallbacks(adcolonyReRequestRunnable);
                // Requests the next ad as soon as this one opens, so another is ready for the
                // following show call.
                AdColony.requestInterstitial(ADCOLONY_ZONE_ID, adColonyInterstitialListener);
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                AdColony.requestInterstitial(ADCOLONY_ZONE_ID, this);
                adcolonyReRequestHdl.removeCallbacks(adcolonyReRequestRunnable);
                Log.d(TAG, "onExpiring");
            }
        };
        AdColony.requestInterstitial(ADCOLONY_ZONE_ID, adColonyInterstitialListener);
    }

    public void onResume() {
        // Re-requests only when nothing is stored or the stored ad has expired, leaving a
        // still-valid ad in place.
        if (adColonyInterstitial == null || adColonyInterstitial.isExpired()) {
            AdColony.requestInterstitial(ADCOLONY_ZONE_ID, adColonyInterstitialListener);
        }
    }

    public boolean isLoaded() {
        return adColonyInterstitial != null && !adColonyInterstitial.isExpired();
    }

    public void show() {
        mFirstTime = false;
        adColonyInterstitial.show();
    }
}
