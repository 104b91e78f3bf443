// Stand-in for the Unity Ads SDK, which no registry serves: the callbacks of a video.
package com.unity3d.ads.android;

public interface IUnityAdsListener {

    void onHide();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String zone, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
