/*
 * Robolectric tests for HomeActivity. Each test seeds the "SharedPref" file, builds a fresh
 * activity, then drives it with clicks, back presses and Host.wait calls. It checks the views, the
 * next started activity and whether the activity is finishing. Values a test writes before
 * buildActivity are the ones the activity reads at creation, so every test builds its activity
 * after its own writes.
 */
package com.quaradex.stefano.lapse2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.quaradex.stefano.lapse2.Host;
import com.quaradex.stefano.lapse2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Handle on the same preferences file the activity reads. A write only takes effect if it is
     * made before the activity is built.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Runs before any activity exists, since the tests rely on Host for waits and frames.
        Host.install();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
    }

    @Test
    public void yearCountsDownThenATapAfterThePromptOpensTheStory() {
        // With TIME seeded at 800, the year counter is expected to read "1568" three seconds after
        // launch.
        prefs.edit().putInt("TIME", 800).apply();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Host.wait(3_000);
        assertEquals("1568", ((TextView) activity.findViewById(R.id.year_count)).getText().toString());
        // A tap made before the prompt has appeared must not start anything yet.
        activity.findViewById(R.id.screen).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // By about 6100 ms after launch the same tap opens StoryActivity and finishes the home
        // screen.
        Host.wait(3_100);
        activity.findViewById(R.id.screen).performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void kindnessChoosesTheBalance() {
        // KINDNESS 2 selects balance_sx_sound and 0 selects balance_eq_sound. The value is read at
        // creation, so each case builds a new activity after writing it.
        prefs.edit().putInt("KINDNESS", 2).apply();
        assertEquals(R.raw.balance_sx_sound, Robolectric.buildActivity(HomeActivity.class).setup().get().soundResId);
        prefs.edit().putInt("KINDNESS", 0).apply();
        assertEquals(R.raw.balance_eq_sound, Robolectric.buildActivity(HomeActivity.class).setup().get().soundResId);
    }

    @Test
    public void settingsIconOpensTheOptionsOnTheFirstPage() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.settings_icon).performClick();
        Intent options = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptionActivity.class.getName(), options.getComponent().getClassName());
        // The target page travels as the String extra "0", not as an int.
        assertEquals("0", options.getStringExtra("page"));
    }

    @Test
    public void backAsksBeforeClosing() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(dialog).getMessage().toString());
        // The negative button only dismisses. One Host.FRAME is allowed for the dismissal before
        // isShowing is checked.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.wait(Host.FRAME);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The second back press raises a new dialog, fetched again as the latest one. Its positive
        // button finishes the activity.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.wait(Host.FRAME);
        assertTrue(activity.isFinishing());
    }
}
