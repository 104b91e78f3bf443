/*
 * Runs a cat-toy screen: a start menu slides away to show a laser dot that glides between random
 * points in the laser layout, and each glide leg starts the next one. Touching the dot hides it
 * and stops the glide; lifting the finger restarts the glide from a new random spot. The pre-draw
 * listener in onCreate must measure the layout before the game starts, because setLaser and
 * startLaser draw their random positions from the bounds it sets. Two buttons pick alternate
 * pointer images, each locked until UnityAdsLoader reports a fully watched video through
 * OnVideoWatched, which stores the unlock in SharedPreferences. The back button and the back key
 * return to the menu through repeat, which shows an ad via adv and stops the glide, while yesClick
 * blocks menu taps during each slide.
 */
package com.bravevia.laser;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * Implements the loader's callback so a completed rewarded video can unlock and select a pointer
 * here.
 */
public class MainActivity extends AppCompatActivity implements UnityAdsLoader.UnityAdsLoaderCallback {

    /**
     * Set in onCreate; repeat calls showAD on it and onResume forwards the resume, so it must
     * exist before the game screen can be left.
     */
    public GAdv adv;
    private SharedPreferences sPref;
    private static String TAG = "MeowLaser";
    private String share_link = "";
    private RelativeLayout rellayout;
    private int height;
    /**
     * Shared tap guard, false while a start-screen slide runs, so the start, more, share and back
     * actions are ignored until the slide's end listener sets it back to true.
     */
    private boolean yesClick = true;
    private File imageFile;
    private UnityAdsLoader unityAds;
    Bitmap bitmap_share;

    int startAD = 0;
    /**
     * Duration in milliseconds of each glide leg, for both the x and y animators.
     */
    int moveDur = 1000;
    int laserCount = 0;

    /**
     * Measured size of the laser layout, filled in once by the pre-draw listener.
     */
    private int layoutY;
    private int layoutX;

    /**
     * The dot is square, both sides 18% of the layout width, and laserScreenX/Y are the exclusive
     * upper bounds for its random top-left corner, which keeps it inside the layout; for a
     * 1080x1700 layout the side is 194, giving bounds 886 and 1506.
     */
    private int laserW;
    private int laserH;
    private int laserScreenX;
    private int laserScreenY;

    /**
     * 0 is the default pointer, 1 and 2 the unlockable ones; the click handlers and OnVideoWatched
     * keep the three images in step with it.
     */
    int currentLaser = 0;

    /**
     * Refers to the same view as pointer, since both are looked up by R.id.laser.
     */
    View laser;

    ImageView laserButton;
    ImageView laserButton2;
    ImageView pointer;
 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

     share_link = getResources().getString(R.string.share_link);
     currentLaser = 0;

     laserButton = (ImageView) findViewById(R.id.button_unlock);
     laserButton2 = (ImageView) findViewById(R.id.button2_unlock);
     pointer = (ImageView) findViewById(R.id.laser);
     laserButton.setImageResource(R.mipmap.point1);
     laserButton2.setImageResource(R.mipmap.point2);
     pointer.setImageResource(R.mipmap.point);

     // From the default pointer this selects pointer 1 or offers a video to unlock it; from any
     // other pointer, even pointer 2, a tap returns to the default rather than switching.
     laserButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             if (currentLaser==0) {
                 // Unlock state is read with the same key that OnVideoWatched writes through
                 // setVar.
                 if (getVar("laser1") != "") {
                     laserButton.setImageResource(R.mipmap.point);
                     laserButton2.setImageResource(R.mipmap.point2);
                     pointer.setImageResource(R.mipmap.point1);
                     currentLaser = 1;
                 }else{
                     showOffer(getString(R.string.unlock), getString(R.string.yes),getString(R.string.no), "laser1");
                 }
             }else{
                 currentLaser = 0;
                 laserButton.setImageResource(R.mipmap.point1);
                 pointer.setImageResource(R.mipmap.point);
                 laserButton2.setImageResource(R.mipmap.point2);
             }

         }
     });

     // Mirrors the first button for pointer 2 and key laser2.
     laserButton2.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             if (currentLaser==0) {
                 if (getVar("laser2") != "") {
                     laserButton2.setImageResource(R.mipmap.point);
                     laserButton.setImageResource(R.mipmap.point1);
                     pointer.setImageResource(R.mipmap.point2);
                     currentLaser = 2;
                 }else{
                     showOffer(getString(R.string.unlock), getString(R.string.yes),getString(R.string.no), "laser2");

                 }
             }else{
                 currentLaser = 0;
                 laserButton2.setImageResource(R.mipmap.point2);
                 laserButton.setImageResource(R.mipmap.point1);
                 pointer.setImageResource(R.mipmap.point);
             }
         }
     });

        adv = new GAdv(this);
     // Test mode is off, and this activity receives OnVideoWatched.
     unityAds = new UnityAdsLoader(this, false, "YOUR_UNITY_ADS_GAME_ID", this );
     rellayout = (RelativeLayout) findViewById(R.id.rootView);
     rellayout.setKeepScreenOn(true);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // taller screens get a larger extra margin
        height = displaymetrics.heightPixels + 30;
        if (height>1000){
            height = displaymetrics.heightPixels + 50;
        }
     Log.d("viewheight", String.valueOf(height));

     // One-element arrays let the anonymous listener write results that the enclosing method
     // declared final.
     final int[] finalHeight = new int[1];
     final int[] finalWidth = new int[1];
     final ViewTreeObserver vto = findViewById(R.id.laser_layout).getViewTreeObserver();
     vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

         @Override
         public boolean onPreDraw() {

             // Removing the listener first makes the measurement run once, on the first frame.
             findViewById(R.id.laser_layout).getViewTreeObserver().removeOnPreDrawListener(this);

             finalHeight[0] = findViewById(R.id.laser_layout).getMeasuredHeight();
             finalWidth[0] = findViewById(R.id.laser_layout).getMeasuredWidth();

             layoutX = finalWidth[0];
             layoutY = finalHeight[0];

             // With a measured width of 1080, laserW and laserH are both (int)194.4 = 194.
             laserW = (int)(finalWidth[0]*0.18);
             laserH = (int)(finalWidth[0]*0.18);
             laserScreenX = layoutX - laserW;
             laserScreenY = layoutY - laserH;

             //resize logo
             RelativeLayout.LayoutParams logo = (RelativeLayout.LayoutParams) findViewById(R.id.logo).getLayoutParams();
             // The logo and both menu buttons get two thirds of the layout width, e.g. 1080/1.5 =
             // 720.
             logo.width = (int) (finalWidth[0]/1.5);
             findViewById(R.id.logo).setLayoutParams(logo);

             RelativeLayout.LayoutParams menu1 = (RelativeLayout.LayoutParams) findViewById(R.id.menu_start).getLayoutParams();
             menu1.width = (int) (finalWidth[0]/1.5);
             findViewById(R.id.menu_start).setLayoutParams(menu1);
             RelativeLayout.LayoutParams menu2 = (RelativeLayout.LayoutParams) findViewById(R.id.menu_more).getLayoutParams();
             menu2.width = (int) (finalWidth[0]/1.5);
             findViewById(R.id.menu_more).setLayoutParams(menu2);



             // Returning true lets the current frame draw.
             return true;
         }
     });




        findViewById(R.id.sh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (yesClick) {


                    // The first two strings are joined without a space between them.
                    final String sometext = getString(R.string.iplay) + getString(R.string.inapp) + " " + getString(R.string.app_name) + " " + getString(R.string.hash) + " " + share_link;


                    // The shared image is the launcher icon, written as an 80-quality JPEG to
                    // Pictures/MeowLaser as laser_<millis>.jpg. On any I/O error the trace is
                    // printed, a toast tells the user and no share sheet opens.
                    bitmap_share = BitmapFactory.decodeResource(getResources(),  R.mipmap.ic_launcher);

                    // decodeResource returns null when the image cannot be decoded, and then the
                    // tap does nothing.
                    if (bitmap_share != null) {
                        try {
                            File wallpaperDirectory = new File(  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/MeowLaser/");
                            // The result of mkdirs is not checked; if the folder is missing, the
                            // FileOutputStream throws FileNotFoundException and the toast below is
                            // shown.
                            wallpaperDirectory.mkdirs();
                            String mPath = "laser_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                            imageFile = new File(wallpaperDirectory, mPath);
                            OutputStream fout = new FileOutputStream(imageFile);
                            bitmap_share.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                            fout.flush();
                            fout.close();

                            // The image is passed to the share sheet as a file-scheme Uri pointing
                            // at the saved JPEG.
                            Uri uri = Uri.fromFile(imageFile);
                            createShareIntent(uri, sometext);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, getString(R.string.notsaved), Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, getString(R.string.notsaved), Toast.LENGTH_SHORT).show();
                        }
                    }
               }
              }
        });

        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeat();
             }
        });

        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app's market scheme first and falls back to the web store page
                // when no app can handle it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        // An empty listener makes the view clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        findViewById(R.id.loading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.startscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                }
        });

        // Same market-then-web fallback as the rate button, and ignored while a slide is running.
        findViewById(R.id.menu_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesClick) {

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleStudio")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExampleStudio")));
                    }

                }
                    }
        });
        findViewById(R.id.menu_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesClick) {

                // Cleared before the slide starts, so a second tap cannot start another slide or a
                // second glide chain.
                yesClick=false;

                YoYo.with(Techniques.SlideOutLeft)
                        .duration(500)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                          }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // When the menu has slid out, the game controls appear and the
                                // glide begins; setLaser relies on the bounds measured by the
                                // pre-draw listener.
                                yesClick=true;

                                findViewById(R.id.startscreen).setVisibility(View.INVISIBLE);
                                findViewById(R.id.button_back).setVisibility(View.VISIBLE);
                                findViewById(R.id.button_unlock).setVisibility(View.VISIBLE);
                                findViewById(R.id.button2_unlock).setVisibility(View.VISIBLE);

                                laser.setVisibility(View.VISIBLE);

                                setLaser();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                        }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(findViewById(R.id.startscreen));


            }
            }
        });

      laser = findViewById(R.id.laser);
      // Returning true for every event consumes the gesture, which is what lets ACTION_UP arrive
      // after ACTION_DOWN.
      laser.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
              int action = event.getAction();
              switch (action) {
                  case MotionEvent.ACTION_DOWN:
                      laser.setVisibility(View.INVISIBLE);
                      cancelAnimation();
                      break;
                  case MotionEvent.ACTION_UP:
                      setLaser();
                      break;
                  case MotionEvent.ACTION_MOVE:
                      break;
              }
              return true;
          }

      });



    }

    /**
     * Places the dot at a random top-left margin inside the bounds, sizes it, then starts gliding
     * from that spot; nextInt throws IllegalArgumentException for a bound of zero or less, so the
     * layout must be measured and wider and taller than the dot.
     */
    private void setLaser(){
        Random r = new Random();
        Random r2 = new Random();
        int newXpos = r.nextInt(laserScreenX);
        int newYpos = r2.nextInt(laserScreenY);


        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) laser
                .getLayoutParams();
        lp.topMargin = newYpos;
        lp.leftMargin = newXpos;
        lp.width = laserW;
        lp.height = laserH;
        laser.setLayoutParams(lp);

        laser.invalidate();

        // Starts from the margins just set, so the first leg begins at the new position.
        startLaser(newXpos,newYpos);

    }


    /**
     * Kept as fields so cancelAnimation can stop whichever leg is running.
     */
    ObjectAnimator xTranslate;
    ObjectAnimator yTranslate;
    AnimatorSet animSetXY;
    /**
     * Created on the UI thread, so the delayed runnable that shows the dot runs there.
     */
    Handler laserHdl = new Handler();

    /**
     * Animates the x and y properties together and linearly, from the given point to a new random
     * target over moveDur, and the end listener starts the next leg from that target, which makes
     * an endless chain; e.g. from (100,200) to (600,900) over 1000 ms, the dot is at (350,550)
     * after 500 ms.
     */
    private void startLaser(int xPos, int yPos){
                Random r = new Random();
                Random r2 = new Random();
                final int positionX = r.nextInt(laserScreenX);
                final int positionY = r2.nextInt(laserScreenY);

                // The "x" and "y" properties are applied through the view's setX and setY.
                xTranslate = ObjectAnimator.ofFloat(laser, "x",
                    xPos,
                        positionX);
                xTranslate.setDuration(moveDur);
                xTranslate.setInterpolator(new LinearInterpolator());

                yTranslate = ObjectAnimator.ofFloat(laser, "y",
                    yPos,
                        positionY);
                yTranslate.setDuration(moveDur);
                yTranslate.setInterpolator(new LinearInterpolator());

                animSetXY = new AnimatorSet();
                animSetXY.addListener(new android.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(android.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                       // Chains the next leg from where this one ended.
                       startLaser(positionX,positionY);
                    }

                    @Override
                    public void onAnimationCancel(android.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(android.animation.Animator animation) {

                    }
                });
                animSetXY.playTogether(xTranslate, yTranslate);
                animSetXY.start();

        // Brings the laser back 100 ms after the leg starts, unless cancelAnimation removes it first.
        laserHdl.postDelayed(new Runnable() {

            public void run() {

                laser.setVisibility(View.VISIBLE);
            }
        }, 100);

            }

    /**
     * Removes the listeners before end() and cancel(), because end() would otherwise fire
     * onAnimationEnd and start a new leg; it also drops the pending show runnable, so a dot hidden
     * by a touch stays hidden.
     */
    private void cancelAnimation() {
        if (animSetXY != null) {
            animSetXY.removeAllListeners();
            animSetXY.end();
            animSetXY.cancel();
        }
        // A null token removes every pending callback and message on this handler.
        laserHdl.removeCallbacksAndMessages(null);
        laser.clearAnimation();
    }

    private void createShareIntent(Uri uri, String share_text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, share_text);
        startActivity(shareIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key so nothing else handles it.
        if (keyCode == KeyEvent.KEYCODE_MENU) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // An invisible start screen means the game is showing, so back returns to the menu; from
        // the menu, the default back behavior runs.
        if (findViewById(R.id.startscreen).getVisibility()==View.INVISIBLE){
           repeat();
        }else{
            super.onBackPressed();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Each ad helper is resumed only if it exists.
        if (adv != null) {
            adv.onResume();
        }
        if (unityAds != null) {
            unityAds.onResume();
        }
 }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The glide restarts itself after each leg; stop it so it does not outlive the activity.
        cancelAnimation();
    }

    /**
     * Does nothing while a slide runs; otherwise it shows an ad, stops the glide, hides the game
     * controls, and slides the start screen back in, re-enabling taps when the slide ends.
     */
    private void repeat()
    {
         if (yesClick) {
            adv.showAD();
            yesClick = false;

             cancelAnimation();
            startAD = 0;

             findViewById(R.id.button_back).setVisibility(View.INVISIBLE);
             findViewById(R.id.button_unlock).setVisibility(View.INVISIBLE);
             findViewById(R.id.button2_unlock).setVisibility(View.INVISIBLE);

             findViewById(R.id.startscreen).setVisibility(View.VISIBLE);
             laser.setVisibility(View.INVISIBLE);

             YoYo.with(Techniques.SlideInLeft)
                    .duration(500)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            yesClick = true;

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .playOn(findViewById(R.id.startscreen));
          }

      }

    /**
     * Reads from a private preferences file named "var_" plus the package name; a missing key and
     * any exception both give an empty string.
     */
    private String getVar(String key){
        String value = "";
        try {
            sPref = getSharedPreferences("var_" + getPackageName(), MODE_PRIVATE);
            value = sPref.getString(key, "");
        }catch (Exception e){

        }
        return value;
    }

    /**
     * commit writes synchronously, and any exception is discarded.
     */
    private void setVar(String key, String value){
        try {
            sPref = getSharedPreferences("var_" + getPackageName(), MODE_PRIVATE);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString(key, value);
            ed.commit();
        }catch (Exception e){
        }
    }

    /**
     * Stores "1" under the item key, then selects that pointer with the same images the click
     * handlers use; any other item id is stored but changes nothing on screen.
     */
    @Override
    public void OnVideoWatched(String item) {
        setVar(item,"1");
        if (item.equals("laser1")){
            pointer.setImageResource(R.mipmap.point1);
            laserButton.setImageResource(R.mipmap.point);
            laserButton2.setImageResource(R.mipmap.point2);
            currentLaser = 1;
        }else if (item.equals("laser2")){
            pointer.setImageResource(R.mipmap.point2);
            laserButton.setImageResource(R.mipmap.point1);
            laserButton2.setImageResource(R.mipmap.point);
            currentLaser = 2;
        }
    }

    /**
     * The positive button plays a rewarded video for itemId if one is ready and otherwise shows an
     * error toast, as it does on any exception; the unlock itself arrives later through
     * OnVideoWatched, and the negative button only closes the dialog.
     */
    private void showOffer(String title, String txtYes, String txtNo, final String itemId) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            if (unityAds.canShow()) {
                                unityAds.ShowVideoForItem(itemId);
                            } else showVideoError();
                        } catch (Exception e) {
                            showVideoError();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(title).setPositiveButton(txtYes, dialogClickListener)
                .setNegativeButton(txtNo, dialogClickListener).show();

    }

    private void showVideoError() {
        Toast.makeText(MainActivity.this, getString(R.string.notdownload), Toast.LENGTH_SHORT).show();
    }
}
