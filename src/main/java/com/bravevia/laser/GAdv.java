/*
 * Sets up three ad sources for an activity, Wazz, AdColony through the wrapper, and an AdMob
 * interstitial plus banner, and manages a loading view. The loader is hidden when the AdMob
 * interstitial loads or after 5000 ms, whichever comes first. The first hide also reveals and
 * animates the start and more menu buttons, and startApp keeps that reveal to one time. showAD
 * tries the sources in a fixed priority, and onResume forwards to the AdColony wrapper.
 */
package com.bravevia.laser;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.wazzapps.sdk.WazzAdvertising;
import org.wazzapps.sdk.WazzApplication;

public class GAdv{

	public WazzAdvertising wazzAd;
	/**
	 * Milliseconds before the loader is hidden whatever the ad state.
	 */
	private final int AD_WAITING = 5000;
	private static String TAG = "GAdv";
	private AdColonyInterstitialWrapper adColony;

	private Context myActivity;
	public InterstitialAd interstitial;
	Activity activity;
	/**
	 * True until hideLoad first reveals the menu buttons; later calls only hide the loader.
	 */
	private boolean startApp =true;

	public GAdv(Context ctx) {

		myActivity = ctx;
		// The cast requires ctx to be an Activity; any other Context throws ClassCastException
		// here.
		activity = (Activity)ctx;

		WazzApplication.init(ctx, "YOUR_WAZZ_APP_ID");

		wazzAd = new WazzAdvertising(activity);
		wazzAd.loadAd();

		adColony = new AdColonyInterstitialWrapper();
		adColony.onCreate(activity);

		interstitial = new InterstitialAd(myActivity);
		interstitial.setAdUnitId(myActivity.getString(R.string.banner_inter));

		AdRequest.Builder builder = new AdRequest.Builder();
		// Each id in this array is registered as a test device on both the interstitial and the
		// banner request.
		String[] yourTestDeviceIDs = myActivity.getResources().getStringArray(R.array.testersId);
		for (int i = 0 ; i < yourTestDeviceIDs.length; i++) {
			builder.addTestDevice(yourTestDeviceIDs[i]);
		}

		final AdRequest adRequest = builder.build();

		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {

				// Reloads after each close, so an interstitial is ready for the next showAD call.
				interstitial.loadAd(adRequest);

			}
			@Override
			public void onAdLoaded() {
				hideLoad();
			}
		});

		interstitial.loadAd(adRequest);


		// Looked up in the activity's current layout, so its content view must be set before this
		// constructor runs.
		AdView adView = (AdView) activity.findViewById(R.id.adVi);

		AdRequest.Builder builder2 = new AdRequest.Builder();
		for (int i = 0 ; i < yourTestDeviceIDs.length; i++) {
			builder2.addTestDevice(yourTestDeviceIDs[i]);
		}
		final AdRequest adRequest2 = builder2.build();

		adView.loadAd(adRequest2);

		// Hide the loader after a fixed wait even if no interstitial loaded
		Handler adHdl = new Handler();
		// If onAdLoaded already ran, this later call finds startApp false and only re-hides the
		// loader.
		adHdl.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideLoad();
			}
		}, AD_WAITING);
	}



	// Shows the first ready ad: Wazz, then AdColony, then AdMob interstitial
	public void showAD(){

		if(wazzAd.isAdReady()) {
			wazzAd.showAd();
		} else if(adColony != null && adColony.isLoaded()) {
			adColony.show();
		} else if(interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}

	}



	public void hideLoad() {

		View load = activity.findViewById(R.id.loading);
		// When the loading view is absent, startApp stays true and a later call can still reveal
		// the menu.
		if(load != null){
			load.setVisibility(View.INVISIBLE);
			if(startApp){
				activity.findViewById(R.id.menu_start).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.menu_more).setVisibility(View.VISIBLE);
				startApp = false;
				YoYo.with(Techniques.FlipInX)
						.duration(500)
						.playOn(activity.findViewById(R.id.menu_start));
				YoYo.with(Techniques.FlipInX)
						.duration(500)
						.playOn(activity.findViewById(R.id.menu_more));

			}
		}
	}

	public void onResume() {
		if(adColony !=null){
			// Lets the wrapper re-request an AdColony ad that expired while the activity was
			// paused.
			adColony.onResume();
		}
	}
}
