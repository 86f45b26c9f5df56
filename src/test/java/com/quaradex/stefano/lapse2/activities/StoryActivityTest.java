/*
 * Robolectric tests for StoryActivity, driven by dragging the top card of the real SwipeDeck left
 * or right. Each test seeds memory, pyramid and time flags in "SharedPref", and sometimes the
 * "MyGoals" list. It then checks which text, character and year the story shows after each swipe.
 * It also checks the flags and goal status written back, and how the activity finishes and what it
 * starts.
 */
package com.quaradex.stefano.lapse2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.quaradex.stefano.lapse2.Host;
import com.quaradex.stefano.lapse2.R;
import com.quaradex.stefano.lapse2.game_elements.Goal;
import com.quaradex.stefano.lapse2.game_elements.PreferenceStore;
import com.quaradex.stefano.lapse2.swipedeck.SwipeDeck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoryActivityTest {

    private SharedPreferences prefs;
    /**
     * Set by open() and read by the swipe and text helpers, so open() must run first.
     */
    private StoryActivity activity;

    @Before
    public void setUp() {
        Host.install();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
    }

    /** Opens the story as the home screen's tap does. */
    private void open() {
        // FLAG_ACTIVITY_REORDER_TO_FRONT matches the intent the home screen builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity = Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
        Host.wait(Host.FRAME);
    }

    /**
     * Drags the top card 60% of the deck's width, right for a positive offset and left for a
     * negative one. With a 1000-pixel deck that is 600 pixels. One frame then lets the deck
     * settle.
     */
    private void swipe(boolean right) {
        SwipeDeck deck = activity.findViewById(R.id.swipe_deck);
        Host.drag(deck.getChildAt(0), (right ? 0.6f : -0.6f) * deck.getWidth());
        Host.wait(Host.FRAME);
    }

    private void swipes(boolean right, int count) {
        for (int i = 0; i < count; i++) {
            swipe(right);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theIntroPlaysThroughRealSwipes() {
        open();
        // Empty preferences start at "Intro 1" with "Character 8" in 1570. The day count is
        // captured so its later change can be checked.
        assertEquals("Intro 1", text(R.id.main_text));
        assertEquals("Character 8", text(R.id.character_text));
        assertEquals("1570", text(R.id.year_text));
        int days = Integer.parseInt(text(R.id.days_count));

        // The next text depends on the direction: right from intro 1 goes to intro 3, while lefts
        // go on to 4 and then 6.
        swipe(true);
        assertEquals("Intro 3", text(R.id.main_text));
        swipe(false);
        assertEquals("Intro 4", text(R.id.main_text));
        swipe(false);
        assertEquals("Intro 6", text(R.id.main_text));
        swipe(false);
        SwipeDeck deck = activity.findViewById(R.id.swipe_deck);
        // After the intro the top card reads "Intro card 7", FIRST_INTRO is stored and the day
        // count has moved.
        assertEquals("Intro card 7", ((TextView) deck.getChildAt(0).findViewById(R.id.event_card_text)).getText().toString());
        assertTrue(prefs.getBoolean("FIRST_INTRO", false));
        assertNotEquals(days, Integer.parseInt(text(R.id.days_count)));
    }

    @Test
    public void aPendingMemoryFollowsTheIntroAndThenThePyramid() {
        // A set FIRST_MEMORY makes memory 7 to 10 follow the intro, which ends on "...". Reaching
        // memory 10 sets SECOND_MEMORY, and one more left enters the sun pyramid at room 1.
        prefs.edit().putBoolean("FIRST_MEMORY", true).apply();
        open();
        swipes(false, 5);
        assertEquals("...", text(R.id.main_text));
        swipe(false);
        assertEquals("Memory 7", text(R.id.main_text));
        swipes(false, 3);
        assertEquals("Memory 10", text(R.id.main_text));
        assertTrue(prefs.getBoolean("SECOND_MEMORY", false));
        swipe(false);
        assertEquals("Room 1", text(R.id.main_text));
        assertEquals("Sun pyramid", text(R.id.character_text));
    }

    @Test
    public void theSunShrineRouteCompletesItsGoalAndLeavingEndsTheStory() {
        // With all three memories set, five lefts lead from the intro straight to room 1. TIME 400
        // is the baseline the exit must raise.
        prefs.edit().putBoolean("FIRST_MEMORY", true).putBoolean("SECOND_MEMORY", true)
                .putBoolean("THIRD_MEMORY", true).putInt("TIME", 400).apply();
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        store.putStringList("MyGoals", new ArrayList<>(Arrays.asList(
                "{\"id\":901,\"status\":0,\"title\":\"The sun shrine\",\"description\":\"d\",\"hint\":\"h\"}")));
        open();
        swipes(false, 5);
        assertEquals("Room 1", text(R.id.main_text));
        // The path right, right, left, left reaches room 8, and four more lefts reach room 12.
        // There the goal's title is toasted, PYRAMID_SUN is set and goal 901 moves from status 0
        // to 2.
        swipes(true, 2);
        swipes(false, 2);
        assertEquals("Room 8", text(R.id.main_text));
        swipes(false, 4);
        assertEquals("Room 12", text(R.id.main_text));
        assertEquals("The sun shrine", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("PYRAMID_SUN", false));
        assertEquals(2, ((Goal) store.getObjectList("MyGoals", Goal.class).get(0)).getStatus());

        // Room 7 is the last scene before leaving. The next swipe finishes the activity and starts
        // HomeActivity with adsActive 1, and TIME has grown past 400.
        swipe(false);
        assertEquals("Room 7", text(R.id.main_text));
        assertFalse(activity.isFinishing());
        swipe(false);
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("adsActive", 0));
        assertTrue(prefs.getInt("TIME", 0) > 400);
    }

    @Test
    public void anEndingLeadsToTheClosingIntroOnTheNextStory() {
        // With every memory, both shrines and the dead man seen, five rights reach the third
        // pyramid.
        prefs.edit().putBoolean("FIRST_MEMORY", true).putBoolean("SECOND_MEMORY", true).putBoolean("THIRD_MEMORY", true)
                .putBoolean("PYRAMID_SUN", true).putBoolean("PYRAMID_MOON", true).putBoolean("DEAD_MAN_SEEN", true).apply();
        open();
        swipes(true, 5);
        assertEquals("Third pyramid", text(R.id.character_text));
        // Capped at 40 swipes, so an ending that never comes fails the assertion instead of
        // looping forever.
        for (int i = 0; i < 40 && !activity.isFinishing(); i++) {
            swipe(true);
        }
        assertTrue(activity.isFinishing());
        assertTrue(prefs.getBoolean("GAME_JUST_FINISHED", false));

        // The next story sees GAME_JUST_FINISHED and opens the closing intro at 41. Five rights
        // reach 46, which clears that flag and sets INFINITE_MODE.
        open();
        assertEquals("Intro 41", text(R.id.main_text));
        swipes(true, 5);
        assertEquals("Intro 46", text(R.id.main_text));
        assertFalse(prefs.getBoolean("GAME_JUST_FINISHED", true));
        assertTrue(prefs.getBoolean("INFINITE_MODE", false));
    }
}
