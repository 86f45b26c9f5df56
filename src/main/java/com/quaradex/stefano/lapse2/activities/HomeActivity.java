/*
 * Shows the in-game year screen: it turns the saved day count into a year, counts a number down
 * from 2000 to that year, then plays a balance animation picked by the saved KINDNESS score.
 * Control runs through chained callbacks. A 500 ms delay starts countYears, and its end starts the
 * Lottie animation and its sound. The end of that animation fades in the continue prompt and may
 * show an interstitial ad, and only when the fade ends does a screen tap open StoryActivity. This
 * screen only reads the private SharedPref preferences and writes none; the settings icon opens
 * OptionActivity at any time, and Back asks before closing the app.
 */
package com.quaradex.stefano.lapse2.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.quaradex.stefano.lapse2.R;
import com.quaradex.stefano.lapse2.game_elements.TypefaceLoader;
import com.quaradex.stefano.lapse2.utilities.LocaleHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class HomeActivity extends AppCompatActivity {

    View continueImage;
    LottieAnimationView animationView;
    Activity activity;

    private TextView yearText;
    private TextView yearCount;
    private TextView continueText;
    private TextView beforeChristText;
    private MediaPlayer mediaPlayer;
    /**
     * Gate for the screen tap: set true only when the continue prompt's fade-in ends, and set
     * false again by the tap that leaves, so a second tap cannot start StoryActivity twice.
     */
    private boolean readyToContinue = false;
    private SharedPreferences prefs;
    private InterstitialAd interstitialAd;

    int currentYear;
    int elapsedDays;
    boolean premiumVersion;
    boolean adsWarning;
    Typeface typeface;
    /**
     * Sound paired with the chosen balance animation; countYears plays it when the year count
     * finishes.
     */
    int soundResId;

    /**
     * Zero, the default when the intent carries no adsActive extra, keeps the interstitial from
     * ever being shown.
     */
    int adsActive = 0; // set from intent

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lock the orientation to fit the screen
        if (isLargeScreen(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Setup UI
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_home);

        // Setup ads
        adsActive = getIntent().getIntExtra("adsActive", 0);

        activity = this;
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        // The ad is requested right away so it has time to load before the balance animation ends,
        // the only point where it is shown.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An interstitial is used once, so a fresh one is requested each time the user
                // closes it, ready for the next show.
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });

        // Bind the main objects
        animationView = findViewById(R.id.animation_view);
        continueImage = findViewById(R.id.continue_image);
        yearText = findViewById(R.id.year_text);
        yearCount = findViewById(R.id.year_count);
        continueText = findViewById(R.id.continue_text);
        beforeChristText = findViewById(R.id.beforeChrist);

        // Set the custom fonts
        typeface = TypefaceLoader.loadTypeface(this);
        yearText.setTypeface(typeface);
        yearCount.setTypeface(typeface);
        continueText.setTypeface(typeface);
        beforeChristText.setTypeface(typeface);

        // Calculate the year, using the 'time' saved variable
        prefs = getSharedPreferences("SharedPref", MODE_PRIVATE);
        elapsedDays = prefs.getInt("TIME", 0);
        // Each full 365 days of saved TIME takes one year off 1570, and integer division drops the
        // rest: 0 to 364 days give 1570, while 730 days give 1568.
        currentYear = 1570 - elapsedDays / 365;

        // Check for already-done actions
        premiumVersion = prefs.getBoolean("PREMIUM_VERSION", false);
        adsWarning = prefs.getBoolean("ADS_WARNING", false);

        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Appear the continue text
                continueText.setVisibility(View.VISIBLE);
                continueImage.setVisibility(View.VISIBLE);

                AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setDuration(1000);

                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        readyToContinue = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // Both views share one AlphaAnimation, and its end listener sets readyToContinue
                // once the fade completes.
                continueText.startAnimation(fadeIn);
                continueImage.startAnimation(fadeIn);

                // Display ads window
                if (!premiumVersion && prefs.getInt("TOTAL_DEATH", 0) > 1 && adsActive != 0){
                    if (interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Animation and scale depend on actions (KINDNESS)
        if (prefs.getInt("KINDNESS", 0) > 0) {
            // A positive score selects balance_sx, a negative one balance_dx and zero balance_eq,
            // each with its matching sound; a missing key counts as zero.
            animationView.setAnimation(R.raw.balance_sx);
            soundResId = R.raw.balance_sx_sound;
        } else if (prefs.getInt("KINDNESS", 0) < 0) {
            animationView.setAnimation(R.raw.balance_dx);
            soundResId = R.raw.balance_dx_sound;
        } else {
            animationView.setAnimation(R.raw.balance_eq);
            soundResId = R.raw.balance_eq_sound;
        }

        // Expand the date
        new Handler().postDelayed(new Runnable() { @Override public void run() {
            // The argument is the distance from 2000 to currentYear, so for currentYear 1568 this
            // calls countYears(432), which animates 2000 down to 1568.
            countYears(2000 - currentYear);
            // Sound effect
            playSound(R.raw.simple_click_01);
        }}, 500);

        // Screen listener
        findViewById(R.id.screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readyToContinue){
                    // Cleared before anything else so repeated taps during the transition do
                    // nothing.
                    readyToContinue = false;
                    // Sound effect
                    playSound(R.raw.click_electronic);
                    // Start next activity
                    Intent intent = new Intent(HomeActivity.this, StoryActivity.class);
                    // REORDER_TO_FRONT brings an already running StoryActivity forward instead of
                    // stacking a new one, and finish() takes this screen off the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                    finish();
                }
            }
        });

        // Settings listener
        findViewById(R.id.settings_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound effect
                playSound(R.raw.switching_options);

                // Options activity
                Intent intent = new Intent(HomeActivity.this, OptionActivity.class);
                // The page index travels as a String, so it has to be read back as a String extra.
                intent.putExtra("page", "0");
                startActivity(intent);
            }
        });

    }

    /**
     * Animates the year label from 2000 to 2000 - duration over 2000 ms, writing each animated
     * value as text; a negative duration would count upward instead. When the count ends, it
     * starts the balance animation and sound chosen in onCreate, and the end of that animation
     * brings in the continue prompt.
     */
    public void countYears(int duration)
    {
        ValueAnimator valueAnimator = new ValueAnimator();

        valueAnimator.setObjectValues(2000, 2000 - duration);

        valueAnimator.setDuration(2000);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                yearCount.setText(animation.getAnimatedValue().toString());
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.playAnimation();
                playSound(soundResId);
            }
        });

        valueAnimator.start();
    }

    /**
     * Plays only when the EFFECTS preference is on, which is its default; each call builds a new
     * player that stops, resets and releases itself when its clip finishes.
     */
    public void playSound(int resId) {
        if (prefs.getBoolean("EFFECTS", true)){
            mediaPlayer = MediaPlayer.create(getApplicationContext(), resId);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.reset();
                    mp.release();
                }
            });
            mediaPlayer.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Language
        super.attachBaseContext(LocaleHelper.setLocale(newBase, newBase.getString(R.string.prefix)));
    }

    /**
     * True only for a large or xlarge size class with a height/width ratio under 1.6: a 1920x1200
     * landscape display gives 0.625 and passes, while 1200x1920 portrait gives exactly 1.6 and
     * fails. Any exception counts as not large, which leads onCreate to lock portrait.
     */
    public static boolean isLargeScreen(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float ratio = (float) dm.heightPixels / (float) dm.widthPixels;
            return (context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK)
            >= Configuration.SCREENLAYOUT_SIZE_LARGE && ratio < 1.6;
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so only its buttons close it. Yes calls finishAffinity,
        // which finishes this activity and those below it in the task with the same affinity,
        // while Cancel only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.want_to_exit)).setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishAffinity();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
