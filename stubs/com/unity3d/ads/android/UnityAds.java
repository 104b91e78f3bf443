// Stand-in for the Unity Ads SDK: no ad network is reached and no rewarded video is served, so
// canShow() is true only in test mode, which only a test's own call turns on. Shown in test mode,
// the video plays on the bound activity and is reported watched to the end.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {

    private static Activity activity;
    private static IUnityAdsListener listener;
    private static boolean testMode;
    private static String zone;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.activity = activity;
        UnityAds.listener = listener;
    }

    public static void changeActivity(Activity activity) {
        UnityAds.activity = activity;
    }

    public static void setTestMode(boolean testMode) {
        UnityAds.testMode = testMode;
    }

    public static boolean setZone(String zoneId, String rewardItem) {
        zone = zoneId;
        return true;
    }

    public static boolean canShow() {
        return testMode;
    }

    public static boolean show() {
        if (!canShow()) return false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onShow();
                listener.onVideoStarted();
                listener.onVideoCompleted(zone, false);
                listener.onHide();
            }
        });
        return true;
    }
}
