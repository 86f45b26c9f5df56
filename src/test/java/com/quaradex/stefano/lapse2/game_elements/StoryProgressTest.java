/*
 * Checks how StoryProgress walks the intro and memory scenes, using flags that the tests write
 * into the "SharedPref" preferences before building a StoryProgress and read back after advancing
 * it. The tests assume StoryProgress reads and writes that same file. nextIntro and nextMemory
 * take a choice value and return the next Scene. The flags decide where a sequence starts, the
 * choices decide the branch, and the last intro choice rewrites the saved progress.
 */
package com.quaradex.stefano.lapse2.game_elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.quaradex.stefano.lapse2.Host;
import com.quaradex.stefano.lapse2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoryProgressTest {

    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Host.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The fixture's preferences start empty, so a test that sets no flag sees the default
        // starting point.
        prefs = activity.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
    }

    @Test
    public void theIntroStartsWhereTheSavedFlagsSay() {
        // The flags pile up: by the third check FIRST_INTRO, THIRD_MEMORY and GAME_JUST_FINISHED
        // are all true, and intro_041 wins. So GAME_JUST_FINISHED takes precedence over
        // THIRD_MEMORY.
        prefs.edit().putBoolean("FIRST_INTRO", true).apply();
        assertEquals(R.string.intro_001, new StoryProgress(activity).nextIntro(0).getTextRes());
        prefs.edit().putBoolean("THIRD_MEMORY", true).apply();
        assertEquals(R.string.intro_027, new StoryProgress(activity).nextIntro(0).getTextRes());
        prefs.edit().putBoolean("GAME_JUST_FINISHED", true).apply();
        assertEquals(R.string.intro_041, new StoryProgress(activity).nextIntro(0).getTextRes());
    }

    @Test
    public void choicesBranchTheIntroAndAnyOtherPhaseClosesIt() {
        StoryProgress story = new StoryProgress(activity);
        story.nextIntro(0);
        assertEquals(R.string.intro_002, story.nextIntro(0).getTextRes());
        // Choice 1 here jumps from intro_002 straight to intro_005, skipping the scenes in
        // between.
        assertEquals(R.string.intro_005, story.nextIntro(1).getTextRes());
        story.nextIntro(0);
        assertFalse(story.isIntroDone());
        // isIntroDone turns true only once the intro_card_007 card has been returned, not one step
        // before.
        assertEquals(R.string.intro_card_007, story.nextIntro(0).getTitleRes());
        assertTrue(story.isIntroDone());
        Scene closing = story.nextIntro(0);
        // Asking past the end still returns a scene, of kind 5, rather than failing.
        assertEquals(5, closing.getKind());
    }

    private StoryProgress closingIntroUpToTheLastChoice() {
        // TIME 900 is written so the two endings can be told apart: one zeroes it and the other
        // keeps it.
        prefs.edit().putBoolean("GAME_JUST_FINISHED", true).putInt("TIME", 900).putBoolean("THIRD_MEMORY", true).apply();
        StoryProgress story = new StoryProgress(activity);
        // Five steps with choice 0 stop just short of the final choice.
        for (int i = 0; i < 5; i++) {
            story.nextIntro(0);
        }
        assertFalse(story.isEndingReached());
        return story;
    }

    @Test
    public void theLastChoiceEitherResetsTheGameOrTurnsOnInfiniteMode() {
        // One saved Choice(3) under MyEffects lets the test show that the reset choice empties the
        // list.
        new PreferenceStore(activity).putObjectList("MyEffects", new ArrayList<Object>(Arrays.asList(new Choice(3))));
        StoryProgress story = closingIntroUpToTheLastChoice();
        story.nextIntro(0);
        assertTrue(story.isEndingReached());
        assertEquals(0, prefs.getInt("TIME", -1));
        assertFalse(prefs.getBoolean("THIRD_MEMORY", true));
        assertTrue(prefs.getBoolean("WELCOME_DONE", false));
        assertEquals(0, new PreferenceStore(activity).getObjectList("MyEffects", Choice.class).size());

        // The helper rewrites the flags that the reset just cleared, so the second branch starts
        // from the same point.
        story = closingIntroUpToTheLastChoice();
        story.nextIntro(1);
        assertTrue(story.isEndingReached());
        assertTrue(prefs.getBoolean("INFINITE_MODE", false));
        assertEquals(900, prefs.getInt("TIME", -1));
    }

    @Test
    public void aMemoryRunsFromItsStartToItsSavedEnd() {
        StoryProgress story = new StoryProgress(activity);
        // Starting at 10 first yields a dots scene, then memory_012 through memory_015 on the next
        // four calls.
        assertEquals(R.string.dots, story.nextMemory(10).getTextRes());
        assertEquals(R.string.memory_012, story.nextMemory(0).getTextRes());
        story.nextMemory(0);
        story.nextMemory(0);
        assertFalse(story.isMemoryDone());
        assertEquals(R.string.memory_015, story.nextMemory(0).getTextRes());
        assertTrue(story.isMemoryDone());
        // Finishing a memory saves THIRD_MEMORY.
        assertTrue(prefs.getBoolean("THIRD_MEMORY", false));
        assertEquals(0, story.nextMemory(0).getKind());
        // With THIRD_MEMORY now saved, a fresh instance started at 6 returns memory_007 at once,
        // with no dots scene first.
        assertEquals(R.string.memory_007, new StoryProgress(activity).nextMemory(6).getTextRes());
    }
}
