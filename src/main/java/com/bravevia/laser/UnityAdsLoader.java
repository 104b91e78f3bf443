/*
 * Wraps the static UnityAds calls: the constructor initializes the SDK with the given id, binds
 * the activity and registers this object as the listener. ShowVideoForItem remembers which item
 * the video unlocks, and onVideoCompleted passes that item to the callback only when the video was
 * not skipped.
 */
package com.bravevia.laser;

import android.app.Activity;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdsLoader implements IUnityAdsListener {

    public interface UnityAdsLoaderCallback {
        public void OnVideoWatched(String itemId);
    }

    private UnityAdsLoaderCallback callback;

    private Activity mContext;

    /**
     * One slot only, so a second request before a completion replaces the first item.
     */
    private String item = null;

    public UnityAdsLoader(Activity context, boolean testMode, String UnityAdsID, UnityAdsLoaderCallback callbackObj) {
        mContext = context;
        callback = callbackObj;
        UnityAds.init(context, UnityAdsID, this);
        UnityAds.changeActivity(context);
        UnityAds.setTestMode(testMode);

    }

    public void ShowVideoForItem(String item) {
        try {
            this.item = item;

            UnityAds.setZone("rewardedVideo", "video");
            if (UnityAds.canShow()) {
                UnityAds.show();
            }
        } catch (Exception e) {
        }
    }

    public boolean canShow() {
        return UnityAds.canShow();
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoCompleted(String zone, boolean skipped) {
        if (!skipped) {
            if (callback != null)
                callback.OnVideoWatched(item);
        }
    }

    @Override
    public void onFetchCompleted() {

    }

    @Override
    public void onFetchFailed() {

    }

    /**
     * Rebinds the SDK to the stored activity when that activity resumes.
     */
    public void onResume() {
        UnityAds.changeActivity(mContext);
    }
}
