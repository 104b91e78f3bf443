package com.bravevia.laser;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The jobs of ../shared/jobs.md, through MainActivity as Robolectric launches it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void launchBuildsAdsAndRevealsStartScreen() {
        assertTrue(activity.adv.wazzAd.isAdReady());
        assertTrue(activity.adv.interstitial.isLoaded());
        assertEquals(View.INVISIBLE, view(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.menu_start).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.menu_more).getVisibility());
        assertTrue(view(R.id.rootView).getKeepScreenOn());
        assertEquals((int) (view(R.id.laser_layout).getWidth() / 1.5), view(R.id.logo).getLayoutParams().width);
        assertEquals(view(R.id.logo).getLayoutParams().width, view(R.id.menu_start).getLayoutParams().width);
        assertTrue(view(R.id.loading).isClickable() && view(R.id.startscreen).isClickable());
    }
}
