/*
 * Shows a two-step first-run screen: a welcome page with thanks, team and spoiler texts, then a
 * tutorial page with a Lottie animation, each advanced by the got-it button. step counts accepted
 * presses, and clickable blocks input while the page cross-fades, so presses during the fade are
 * dropped. The second accepted press opens HomeActivity.
 */
package com.quaradex.stefano.lapse2.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.quaradex.stefano.lapse2.R;

public class WelcomeActivity extends AppCompatActivity {

    private View welcomeLayout;
    private LottieAnimationView tutorialAnimation;
    private TextView spoilerMessage;
    private TextView thankMessage;
    private TextView teamMessage;
    private TextView tutorialMessage;
    /**
     * Off while the fade-out runs and after HomeActivity starts; the button handler ignores
     * presses while it is false.
     */
    private boolean clickable;
    /**
     * Number of accepted presses: 0 means the welcome page is showing, and any higher value leads
     * to HomeActivity.
     */
    private int step;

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

        setContentView(R.layout.activity_welcome);

        // Initial values
        step = 0;
        clickable = true;

        // Bind the main objects
        welcomeLayout = findViewById(R.id.welcome_layout);
        tutorialAnimation = findViewById(R.id.animation_tutorial);
        spoilerMessage = findViewById(R.id.spoiler_message);
        thankMessage = findViewById(R.id.thank_message);
        teamMessage = findViewById(R.id.team_message);
        tutorialMessage = findViewById(R.id.tutorial_message);

        // Parse the HTML formatting
        spoilerMessage.setText(Html.fromHtml(getString(R.string.spoiler_alert)), TextView.BufferType.SPANNABLE);

        // Set the animation
        tutorialAnimation.setAnimation(R.raw.tutorial_anim, LottieAnimationView.CacheStrategy.None);

        // CLICK LISTENER
        TextView gotItButton = findViewById(R.id.got_it_button);
        gotItButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickable){
                    advance();
                }
            }
        });

    }

    /**
     * Runs only while clickable is true and plays the click sound on every call. The first call
     * fades the whole layout out over 1 s, swaps the welcome texts for the tutorial text and
     * animation when the fade ends, fades back in and re-enables the button; later calls open
     * HomeActivity.
     */
    private void advance(){
        // Close options sound
        playSound(R.raw.closing_options);

        if (step == 0){

            // Fade out animation
            final AlphaAnimation fadeOutAnim = new AlphaAnimation(1, 0);
            fadeOutAnim.setDuration(1000);
            // fillAfter holds the layout transparent until the end callback swaps the views.
            fadeOutAnim.setFillAfter(true);

            // Fade in animation
            final AlphaAnimation fadeInAnim = new AlphaAnimation(0, 1);
            fadeInAnim.setDuration(1000);
            fadeInAnim.setFillAfter(true);

            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hide the welcome message
                    thankMessage.setVisibility(View.GONE);
                    teamMessage.setVisibility(View.GONE);
                    spoilerMessage.setVisibility(View.GONE);
                    tutorialMessage.setVisibility(View.VISIBLE);
                    tutorialAnimation.setVisibility(View.VISIBLE);
                    // The fade-in runs on the same layout that just faded out, so the tutorial
                    // views appear with it.
                    welcomeLayout.startAnimation(fadeInAnim);
                    tutorialAnimation.playAnimation();
                    // Presses work again only after the swap, so a press mid-fade cannot skip
                    // straight to HomeActivity.
                    clickable = true;

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            welcomeLayout.startAnimation(fadeOutAnim);

            // The end callback runs later on the main thread, so setting this after startAnimation
            // still takes effect before the fade ends.
            clickable = false;

        } else {

            // This screen is not finished, so it remains under HomeActivity in the back stack.
            startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            // Stays false from here on, so further presses do nothing.
            clickable = false;
        }

        // Counted after both branches, so the first press moves step from 0 to 1 and routes the
        // next press to HomeActivity.
        step++;
    }

    /**
     * Plays without checking the EFFECTS preference the other screens use; the player releases
     * itself when the clip ends.
     */
    private void playSound(int resId){
        MediaPlayer mediaPlayer = MediaPlayer.create(this, resId);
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

    /**
     * Same test as the other screens: a large or xlarge size class and a height/width ratio under
     * 1.6, false on any exception.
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
}
