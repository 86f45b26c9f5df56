/*
 * Runs the launch sequence: timed fades of credits, title text, rotating sun and title image over
 * the intro theme, until a blinking loading prompt appears about 11 seconds in. Only then does a
 * tap count. The tap shows a progress figure, swaps the theme for a click sound and, 2 seconds
 * later, opens WelcomeActivity on the first run or HomeActivity afterwards. One MediaPlayer field
 * holds whichever sound is current, so playSound, the pause/resume pair, the 2-second transition
 * and onDestroy all act on that same player. The handler field carries both the credits fade-out
 * and the 2-second transition.
 */
package com.quaradex.stefano.lapse2.activities;

import android.app.Activity;
import android.content.Context;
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaradex.stefano.lapse2.R;
import com.quaradex.stefano.lapse2.game_elements.TypefaceLoader;
import com.quaradex.stefano.lapse2.utilities.GeometricProgressView;
import com.quaradex.stefano.lapse2.utilities.LocaleHelper;

public class StartActivity extends AppCompatActivity {

        /**
         * Kept so the nested runnable can pass this activity as the Context when it loads the
         * blink animation.
         */
        Activity activity;

        private Typeface typeface;
        private TextView titleText;
        private ImageView titleImage;
        private ImageView sunImage;
        private Animation rotateAnimation;
        private MediaPlayer mediaPlayer;
        private SharedPreferences prefs;
        private SharedPreferences.Editor prefsEditor;
        /**
         * False until the loading prompt appears, and false again after the first accepted tap;
         * the tap handler returns early while it is false.
         */
        private boolean loadingReady;
        /**
         * Playback position saved in onPause and restored in onResume.
         */
        private int pausePosition;
        private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lock the orientation to fit the screen
        if (isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Setup UI
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_start);

        activity = this;

        loadingReady = false;

        titleText = findViewById(R.id.title_text);
        // The typeface field is reused for three fonts in turn, so each group of views must
        // receive it before the next assignment: aquifer for the title, the typewriter font for
        // the credits and TypefaceLoader's font for the loading text.
        typeface = Typeface.createFromAsset(getAssets(), "aquifer.regular.ttf");
        titleText.setTypeface(typeface);

        typeface = Typeface.createFromAsset(getAssets(), "bptypewrite.regular.mine.ttf");
        final TextView creditTitle1 = findViewById(R.id.credit_1_title);
        final TextView creditTitle2 = findViewById(R.id.credit_2_title);
        final TextView creditTitle3 = findViewById(R.id.credit_3_title);
        final TextView creditName1 = findViewById(R.id.credit_1_name);
        final TextView creditName2 = findViewById(R.id.credit_2_name);
        final TextView creditName3 = findViewById(R.id.credit_3_name);

        creditTitle1.setTypeface(typeface);
        creditTitle2.setTypeface(typeface);
        creditTitle3.setTypeface(typeface);
        creditName1.setTypeface(typeface);
        creditName2.setTypeface(typeface);
        creditName3.setTypeface(typeface);

        final View credits = findViewById(R.id.credits);
        titleImage = findViewById(R.id.title_2);
        sunImage = findViewById(R.id.circle_sun);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_and_fade);
        // With this 1000 ms offset the sun starts turning about a second after the title text
        // begins fading in, at roughly 6 s.
        rotateAnimation.setStartOffset(1000);

        prefs = getSharedPreferences("SharedPref", MODE_PRIVATE);

        final TextView loadingText = findViewById(R.id.loading_text);

        typeface = TypefaceLoader.loadTypeface(this);
        loadingText.setTypeface(typeface);

        // Show the credits
        AlphaAnimation creditsAnimation = new AlphaAnimation(0, 1);
        creditsAnimation.setDuration(1000);
        // The fade-in runs from 1.1 s to 2.1 s, and setFillAfter keeps the credits opaque until
        // the fade-out posted at 4 s clears them by 5 s.
        creditsAnimation.setStartOffset(1100);
        creditsAnimation.setFillAfter(true);
        credits.startAnimation(creditsAnimation);

        // Schedule the credits to fade out after 4 seconds
        final AlphaAnimation creditsFadeOut = new AlphaAnimation(1, 0);
        creditsFadeOut.setDuration(1000);
        creditsFadeOut.setFillAfter(true);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                credits.startAnimation(creditsFadeOut);
            }
        }, 4000);

        // Title text animation
        final AlphaAnimation titleTextAnimation = new AlphaAnimation(0, 1);
        titleTextAnimation.setDuration(1000);
        // Without fillAfter the view would return to its pre-animation state once the fade ends.
        titleTextAnimation.setFillAfter(true);

        // Title image animation
        final AlphaAnimation titleImageAnimation = new AlphaAnimation(0, 1);
        titleImageAnimation.setDuration(2000);
        titleImageAnimation.setFillAfter(true);

        // The nested delays add up from onCreate: title text and sun at 5 s, title image at 8 s,
        // loading prompt and tap readiness at 11 s.
        new Handler().postDelayed(new Runnable() { @Override public void run() {

            // Play the title text animation
            titleText.startAnimation(titleTextAnimation);

            // Play the sun animation
            sunImage.startAnimation(rotateAnimation);

            // Show the title image a bit later
            new Handler().postDelayed(new Runnable() { @Override public void run() {

                // Show the loading text later still
                new Handler().postDelayed(new Runnable() { @Override public void run() {

                    // Blink the loading text
                    loadingText.setVisibility(View.VISIBLE);
                    Animation blinkAnimation = AnimationUtils.loadAnimation(activity, R.anim.blink);
                    loadingText.startAnimation(blinkAnimation);

                    // Screen listener
                    loadingReady = true;

                }}, 3000);
                // This starts right after the 3 s loading runnable is posted, so the image fades
                // in from 8 s to 10 s, a second before the prompt appears.
                titleImage.startAnimation(titleImageAnimation);
            }}, 3000);

        }}, 5000);

        findViewById(R.id.screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loadingReady){
                    return;
                }

                // Cleared first so taps during the 2 s wait are ignored and the transition is
                // scheduled only once.
                loadingReady = false;
                // clearAnimation stops the blink so the starting message stays steady.
                loadingText.clearAnimation();
                loadingText.setText(getResources().getString(R.string.starting_message));
                loadingText.setVisibility(View.VISIBLE);

                // Show the custom loading animation
                GeometricProgressView view = findViewById(R.id.loading_image);
                view.setType(GeometricProgressView.FigureType.KITE);
                view.setNumberOfAngles(3);
                view.setColor(getResources().getColor(R.color.subtitle_text));
                view.setDuration(1000);
                view.setFigurePadding(10);
                view.setVisibility(View.VISIBLE);

                // Sound effect
                playSound(R.raw.click_electronic);

                // Go to the next activity
                handler.postDelayed(new Runnable() { @Override public void run() {

                    // Stop the sound
                    try {
                        // The player is null when effects are off, or may already have been
                        // released by its completion listener; any exception from that is
                        // swallowed.
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    } catch (Exception e){
                        // Ignore if the player is not available
                    }

                    // Check if the welcome activity was already done
                    if (prefs.getBoolean("WELCOME_DONE", false)){
                        Intent intent = new Intent(StartActivity.this, HomeActivity.class);
                        // Neither branch finishes this activity, so it stays below the next screen
                        // in the back stack.
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                    } else {
                        // WELCOME_DONE is saved before WelcomeActivity opens, so every later
                        // launch goes straight to HomeActivity, even if the welcome screen is left
                        // early.
                        prefsEditor = prefs.edit();
                        prefsEditor.putBoolean("WELCOME_DONE", true);
                        prefsEditor.apply();
                        Intent intent = new Intent(StartActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                    }

                }}, 2000);
            }
        });

        // Play the intro theme
        playSound(R.raw.intro_theme);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Restores the immersive flags from onCreate whenever the window gets focus back.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left during the 2 s wait opens no next screen.
        handler.removeCallbacksAndMessages(null);
        // Errors from a null or already released player are ignored, as in the other lifecycle
        // methods.
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        } catch (Exception e){
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The position is saved only while something is playing, and the null check covers the
            // effects-off case, where no player exists.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pausePosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
            }
        } catch (Exception e){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Seeks to the saved position, 0 before any pause, and starts again; with no player,
            // or one already released, the exception is caught and nothing plays.
            mediaPlayer.seekTo(pausePosition);
            mediaPlayer.start();
        } catch (Exception e){
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Language
        super.attachBaseContext(LocaleHelper.setLocale(newBase, newBase.getString(R.string.prefix)));
    }

    /**
     * Same test as HomeActivity: a large or xlarge size class and a height/width ratio under 1.6,
     * false on any exception.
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

    public void playSound(int resId) {
        // With EFFECTS off nothing plays, and the current player is left as it is.
        if (prefs.getBoolean("EFFECTS", true)){
            // The sound playing before, such as the intro theme, gives way to the new one.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(getApplicationContext(), resId);
            // Only the intro theme is turned down, to 85 percent on both channels; the other clips
            // play at the player's default volume.
            if (resId == R.raw.intro_theme){
                mediaPlayer.setVolume(0.85f, 0.85f);
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // A finished clip frees its own player, but the field still refers to it, and the
                // callers' try/catch blocks absorb errors from later calls on it.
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
}
