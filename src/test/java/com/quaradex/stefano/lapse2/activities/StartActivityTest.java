/*
 * Robolectric tests for StartActivity's timed launch. The tap prompt stays hidden while loading
 * and later reads "Touch to start". A tap on it stops the intro player and shows "Starting..."
 * with the loading image. Between 1900 and 2000 ms after that tap, the activity starts
 * WelcomeActivity if WELCOME_DONE is unset, or HomeActivity once it is true.
 */
package com.quaradex.stefano.lapse2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.quaradex.stefano.lapse2.Host;
import com.quaradex.stefano.lapse2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Host.install();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
    }

    @Test
    public void tapAfterTheLoadingPromptOpensWelcomeOnTheFirstRun() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView loading = activity.findViewById(R.id.loading_text);

        // At 10000 ms the prompt is still invisible; by 11100 ms it is visible with its text.
        Host.wait(10_000);
        assertEquals(View.INVISIBLE, loading.getVisibility());
        activity.findViewById(R.id.screen).performClick();

        Host.wait(1_100);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("Touch to start", loading.getText().toString());
        // The player is read from the private mediaPlayer field, so its state can be checked after
        // the tap.
        MediaPlayer intro = ReflectionHelpers.getField(activity, "mediaPlayer");
        activity.findViewById(R.id.screen).performClick();
        assertFalse(intro.isPlaying());
        assertEquals("Starting...", loading.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_image).getVisibility());

        // The first check falls before the next screen starts, and the second falls just after it.
        // This pins the delay to between 1900 and 2000 ms.
        Host.wait(1_900);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Host.wait(100);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The welcome flag is written on the way out, so the next launch takes the home branch.
        assertTrue(prefs.getBoolean("WELCOME_DONE", false));
    }

    @Test
    public void laterRunsGoHome() {
        // Seeding WELCOME_DONE is the only difference from the first-run test, and it switches the
        // destination to HomeActivity.
        prefs.edit().putBoolean("WELCOME_DONE", true).apply();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        // 11000 ms covers the loading delay, and 2000 ms after the tap covers the start delay.
        Host.wait(11_000);
        activity.findViewById(R.id.screen).performClick();
        Host.wait(2_000);

        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
