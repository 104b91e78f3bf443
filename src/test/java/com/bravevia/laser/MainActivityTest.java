/*
 * Drives MainActivity through Robolectric, one freshly launched activity per test, and checks what
 * the player sees, what gets stored and which ads or intents go out. Ad networks are the stub
 * classes, so each load or request is answered by a callback posted to the main looper. Nothing
 * runs until a test moves the looper clock, through idle() for plain waits or frames() for
 * animation steps. AdColony activity is counted from log entries tagged "AdColony", because the
 * stubs expose no counters. Skins are checked through the resource id of the drawable shown and
 * the flags in the app's preferences file.
 */
package com.bravevia.laser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.adcolony.sdk.AdColonyInterstitialListener;
import com.unity3d.ads.android.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/** The jobs of ../shared/jobs.md, through MainActivity as Robolectric launches it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so tests can drive the lifecycle (pause, resume, stop, destroy) after launch.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // The slide and flip animations keep static state that outlives an earlier test's main looper.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        // setup() runs create, start and resume, so onResume has already run when each test
        // begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Moves the main looper's clock by the given time and runs what falls due; idle(4900) stops
     * before a task posted 5 s ahead.
     */
    private void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * With the choreographer paused, animations advance only one frame delay per step, so the
     * count of steps sets how far they get.
     */
    private void frames(int count) {
        for (int i = 0; i < count; i++) shadowOf(getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    /** Taps Start and lets the slide run until the laser is out. */
    private void play() {
        // The laser's glide never ends: from here frames are drawn only as the test advances the clock.
        ShadowChoreographer.setPaused(true);
        view(R.id.menu_start).performClick();
        // Stops once the start screen is hidden. The cap of 100 frames keeps a slide that never
        // ends from looping forever; the later asserts then fail. The 10 extra frames let the
        // laser get going.
        for (int i = 0; i < 100 && view(R.id.startscreen).getVisibility() == View.VISIBLE; i++) frames(1);
        frames(10);
    }

    /**
     * The drawable must have been created from a resource; the returned id is then compared with
     * mipmap ids.
     */
    private int imageRes(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Tests seed and read unlock flags here, so this name must match the file the activity writes.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("var_com.bravevia.laser", Context.MODE_PRIVATE);
    }

    /**
     * Returns the latest dialog shown by anything, so a tap that shows none can yield an older
     * dialog; tests dismiss or reset first where that matters.
     */
    private AlertDialog offer(int button) {
        view(button).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The short idle runs work the click posted to the main looper before the asserts.
     */
    private void answer(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle(10);
    }

    /**
     * Each call takes the next recorded intent off the queue and gives null when none is left.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the button: the market opens; with no market app, only the web page can. */
    private void assertOpensMarketOrElseWeb(int button, String market, String web) {
        // With activity checks off, the market intent is recorded even though nothing handles it.
        view(button).performClick();
        assertEquals(market, started().getDataString());
        // From here an intent that no activity resolves makes startActivity throw; only the web
        // URL gets a resolver, so the second tap must fall back to it.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)),
                ShadowResolveInfo.newResolveInfo("Browser", "web.browser", "web.browser.Main"));
        view(button).performClick();
        assertEquals(web, started().getDataString());
    }

    private void pressBack() {
        // A full press, down then up, as a hardware key sends it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Counts only entries under tag "AdColony" whose message equals the text exactly.
     */
    private static long logs(String message) {
        return ShadowLog.getLogsForTag("AdColony").stream().filter(l -> l.msg.equals(message)).count();
    }

    /**
     * Reads a private field declared on the owner's own class, not a superclass; a wrong name
     * throws NoSuchFieldException and a wrong T fails with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    public void launchBuildsAdsAndRevealsStartScreen() {
        assertTrue(activity.adv.wazzAd.isAdReady());
        assertTrue(activity.adv.interstitial.isLoaded());
        assertEquals(View.INVISIBLE, view(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.menu_start).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.menu_more).getVisibility());
        assertTrue(view(R.id.rootView).getKeepScreenOn());
        // The logo is the layout width over 1.5, truncated: 1080 px gives 720.
        assertEquals((int) (view(R.id.laser_layout).getWidth() / 1.5), view(R.id.logo).getLayoutParams().width);
        assertEquals(view(R.id.logo).getLayoutParams().width, view(R.id.menu_start).getLayoutParams().width);
        assertTrue(view(R.id.loading).isClickable() && view(R.id.startscreen).isClickable());
    }

    @Test
    public void loadingWaitHidesTheLoaderButRevealsTheMenuOnlyOnce() {
        // The loader is shown and the menu hidden again by hand, to see what the pending wait does
        // to each.
        view(R.id.loading).setVisibility(View.VISIBLE);
        view(R.id.menu_start).setVisibility(View.INVISIBLE);
        idle(4900);
        assertEquals(View.VISIBLE, view(R.id.loading).getVisibility());
        // The wait ends between 4.9 and 5.1 s after launch; the menu stays hidden because only the
        // loader is touched that time.
        idle(200);
        assertEquals(View.INVISIBLE, view(R.id.loading).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.menu_start).getVisibility());
    }

    @Test
    public void startSlidesOutAndTheLaserGlidesInsideTheLayout() {
        play();
        assertEquals(View.INVISIBLE, view(R.id.startscreen).getVisibility());
        for (int id : new int[]{R.id.button_back, R.id.button_unlock, R.id.button2_unlock, R.id.laser}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        View laser = view(R.id.laser);
        View layout = view(R.id.laser_layout);
        // 18% of the layout width, truncated: 1080 px gives 194.
        assertEquals((int) (layout.getWidth() * 0.18), laser.getLayoutParams().width);
        // After 90 more frames the current leg has ended and a new AnimatorSet has replaced it.
        AnimatorSet leg = activity.animSetXY;
        float x = laser.getX();
        frames(10);
        assertNotEquals(x, laser.getX(), 0);
        assertTrue(laser.getX() + laser.getWidth() <= layout.getWidth() && laser.getY() + laser.getHeight() <= layout.getHeight());
        frames(80);
        assertNotSame(leg, activity.animSetXY);
        assertTrue(activity.animSetXY.isRunning());
    }

    @Test
    public void tapsDuringTheSlideStartNothing() {
        // The first tap starts the slide; the others land while it runs, since the clock never
        // moves.
        view(R.id.menu_start).performClick();
        view(R.id.menu_more).performClick();
        view(R.id.sh).performClick();
        assertNull(started());
    }

    @Test
    public void touchingTheLaserHidesAndStopsItReleasingRestartsIt() {
        play();
        View laser = view(R.id.laser);
        // The touch point (5, 5) is inside the laser's bounds.
        laser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.INVISIBLE, laser.getVisibility());
        assertFalse(activity.animSetXY.isRunning());
        laser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        frames(10);
        assertEquals(View.VISIBLE, laser.getVisibility());
        assertTrue(activity.animSetXY.isRunning());
    }

    @Test
    public void skinButtonsSelectAnUnlockedSkinOfferALockedOneAndReturnToDefault() {
        // Skin 2 counts as unlocked and skin 1 stays locked, so the first button offers and the
        // second selects.
        prefs().edit().putString("laser2", "1").commit();
        assertTrue(offer(R.id.button_unlock).isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        view(R.id.button2_unlock).performClick();
        assertEquals(2, activity.currentLaser);
        assertEquals(R.mipmap.point2, imageRes(R.id.laser));
        // While skin 2 is in use its button shows the default image; going back to default
        // restores point2 there.
        assertEquals(R.mipmap.point, imageRes(R.id.button2_unlock));
        view(R.id.button_unlock).performClick();
        assertEquals(0, activity.currentLaser);
        assertEquals(R.mipmap.point, imageRes(R.id.laser));
        assertEquals(R.mipmap.point2, imageRes(R.id.button2_unlock));
    }

    @Test
    public void offerYesWithoutAVideoToastsAndNoOnlyCloses() {
        AlertDialog dialog = offer(R.id.button_unlock);
        answer(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getLatestToast());
        // Stub UnityAds is not in test mode here, so canShow() is false: the activity toasts and
        // stores no unlock.
        answer(offer(R.id.button_unlock), DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.notdownload), ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("laser1", ""));
    }

    @Test
    public void watchedVideoUnlocksTheSkinForGoodSkippedOneGrantsNothing() throws Exception {
        UnityAdsLoader loader = field(activity, "unityAds");
        // The completion is reported as skipped (second argument true), so laser2 must not be
        // stored.
        loader.ShowVideoForItem("laser2");
        loader.onVideoCompleted("rewardedVideo", true);
        assertFalse(prefs().contains("laser2"));

        // Test mode makes the stub's show() report the video watched to the end at once on the
        // main thread.
        UnityAds.setTestMode(true);
        answer(offer(R.id.button_unlock), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", prefs().getString("laser1", ""));
        assertEquals(1, activity.currentLaser);
        assertEquals(R.mipmap.point1, imageRes(R.id.laser));

        // A new activity comes up with a new controller; the flag lives in preferences, so the
        // skin stays unlocked across launches.
        controller.pause().stop().destroy();
        launch();
        // Cleared so a null dialog afterwards proves the tap selected the skin without an offer.
        ShadowDialog.reset();
        view(R.id.button_unlock).performClick();
        assertEquals(1, activity.currentLaser);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareWritesTheIconAsJpegAndOpensTheShareSheet() throws Exception {
        view(R.id.sh).performClick();
        Intent intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/*", intent.getType());
        File image = new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The image goes under the public Pictures folder in MeowLaser, named laser_ plus digits
        // with .jpg.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MeowLaser"),
                image.getParentFile());
        assertTrue(image.getName().matches("laser_\\d+\\.jpg"));
        try (FileInputStream in = new FileInputStream(image)) {
            // 0xFF 0xD8 opens every JPEG stream; native graphics mode makes compress write real
            // bytes.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertEquals("I play in app Meow Laser #MeowLaser " + activity.getString(R.string.share_link),
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheMarketOrElseTheStorePage() {
        assertOpensMarketOrElseWeb(R.id.rate, "market://details?id=com.bravevia.laser",
                "http://play.google.com/store/apps/details?id=com.bravevia.laser");
    }

    @Test
    public void moreAppsOpensThePublisherInTheMarketOrElseOnTheWeb() {
        assertOpensMarketOrElseWeb(R.id.menu_more, "market://search?q=pub:ExampleStudio",
                "http://play.google.com/store/search?q=pub:ExampleStudio");
    }

    @Test
    public void backWhilePlayingShowsAnAdAndBringsTheStartScreenBackThenLeaves() {
        play();
        pressBack();
        // Back while playing uses up the Wazz ad, stops the glide and hides the play controls.
        assertFalse(activity.adv.wazzAd.isAdReady());
        assertFalse(activity.animSetXY.isRunning());
        for (int id : new int[]{R.id.button_back, R.id.button_unlock, R.id.button2_unlock, R.id.laser}) {
            assertEquals(View.INVISIBLE, view(id).getVisibility());
        }
        assertEquals(View.VISIBLE, view(R.id.startscreen).getVisibility());
        // The frames let the slide back finish; only then does a second back finish the activity.
        frames(60);
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuKeyIsSwallowed() {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    }

    @Test
    public void adsShowInOrderWazzAdColonyAdMobAndAdMobLoadsAgainOnClose() {
        GAdv adv = activity.adv;
        adv.showAD();
        // Wazz goes first while it is ready; the next call opens the AdColony ad (its second
        // onOpened after launch), and the third uses the interstitial.
        assertFalse(adv.wazzAd.isAdReady());
        assertEquals(1, logs("onOpened"));
        adv.showAD();
        assertEquals(2, logs("onOpened"));
        assertTrue(adv.interstitial.isLoaded());
        adv.showAD();
        assertFalse(adv.interstitial.isLoaded());
        // The stub closes the interstitial at once; the load asked for on close is answered by a
        // posted task.
        idle(10);
        assertTrue(adv.interstitial.isLoaded());
    }

    @Test
    public void resumeRequestsAnAdColonyAdOnlyWhenNoneIsReadyAndRebindsUnityAds() {
        long fills = logs("onRequestFilled");
        controller.pause().resume();
        idle(10);
        // An AdColony ad is held, so resuming asks for none.
        assertEquals(fills, logs("onRequestFilled"));
        activity.adv.showAD();
        // The second call opens the held AdColony ad, whose opening asks for another; resume then
        // finds none held and asks too, so idle fills two.
        activity.adv.showAD();
        controller.pause().resume();
        idle(10);
        assertEquals(fills + 2, logs("onRequestFilled"));

        // With no activity bound, the stub's show() could not run its callbacks, so the unlock
        // below proves resume bound the activity again.
        UnityAds.changeActivity(null);
        controller.pause().resume();
        UnityAds.setTestMode(true);
        answer(offer(R.id.button2_unlock), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, activity.currentLaser);
    }

    @Test
    public void adColonyShowsTheFirstFillHoldsLaterOnesAndRetriesOnceAfterThreeSeconds() throws Exception {
        // Launch asks twice (onCreate, then onResume with nothing held); the first ad opened asks again.
        assertEquals(3, logs("onRequestFilled"));
        assertEquals(1, logs("onOpened"));
        // The listener sits two levels down: GAdv's adColony field, then that object's listener.
        AdColonyInterstitialListener listener = field(field(activity.adv, "adColony"), "adColonyInterstitialListener");
        // Two misses in a row lead to a single retry, which comes only after 3 s: none by 2.9 s,
        // one by 12.9 s.
        listener.onRequestNotFilled(null);
        listener.onRequestNotFilled(null);
        idle(2900);
        assertEquals(3, logs("onRequestFilled"));
        idle(10000);
        assertEquals(4, logs("onRequestFilled"));
        // An expiring ad asks for a new one straight away.
        listener.onExpiring(null);
        idle(10);
        assertEquals(5, logs("onRequestFilled"));
        // Only the launch opened an ad; the fills since then are held, not shown.
        assertEquals(1, logs("onOpened"));
    }
}
