/*
 * Drives a SwipeDeck filled by a CardStackAdapter over the story layout, dragging its top card. A
 * short drag must leave the card in place, and a long one must report a swipe. The right-swipe
 * callback appends a second Scene and notifies the adapter. The test then checks that the screen
 * and the new top card show that scene's strings, and that the swiped card goes once
 * SwipeDeck.cardRemovalDelay has passed.
 */
package com.quaradex.stefano.lapse2.swipedeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quaradex.stefano.lapse2.Host;
import com.quaradex.stefano.lapse2.R;
import com.quaradex.stefano.lapse2.game_elements.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeDeckTest {

    /**
     * Holds one entry per callback, as side then position, for example "right 0".
     */
    private final List<String> swipes = new ArrayList<>();

    @Test
    public void aLongDragReportsItsSideAndAShortOneSpringsBack() {
        Host.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_story);
        List<Scene> scenes = new ArrayList<>();
        scenes.add(new Scene(1, R.string.character_08, R.string.intro_001, R.drawable.character_08, R.string.intro_001_l, R.string.intro_001_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null));
        CardStackAdapter adapter = new CardStackAdapter(scenes, activity);
        SwipeDeck deck = activity.findViewById(R.id.swipe_deck);
        deck.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                swipes.add("left " + position);
            }

            @Override
            public void cardSwipedRight(int position) {
                swipes.add("right " + position);
                // Adding the next scene inside the callback mimics feeding the deck as the story
                // advances. Without it the text checks after the long drag would fail.
                scenes.add(new Scene(2, R.string.character_01, R.string.intro_027, R.drawable.character_01, R.string.intro_027_l, R.string.intro_027_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null));
                adapter.notifyDataSetChanged();
            }
        });
        deck.setAdapter(adapter);
        // Waiting one frame lets the deck lay out its first card before getChildAt(0) is read.
        Host.wait(Host.FRAME);
        View first = deck.getChildAt(0);

        // A drag of a tenth of the width stays below the swipe distance. After 300 ms the same
        // view is still on top, back at translation 0, and no callback has fired.
        Host.drag(first, deck.getWidth() / 10f);
        Host.wait(300);
        assertEquals(0, swipes.size());
        assertSame(first, deck.getChildAt(0));
        assertEquals(0f, first.getTranslationX(), 0.01f);

        // A drag of 60% of the width to the right counts as a swipe of position 0 and fires
        // cardSwipedRight synchronously.
        Host.drag(first, deck.getWidth() * 0.6f);
        assertEquals(List.of("right 0"), swipes);
        assertEquals("Intro 27", ((TextView) activity.findViewById(R.id.main_text)).getText().toString());
        assertEquals("Intro 27 left", ((TextView) deck.getChildAt(0).findViewById(R.id.left_image)).getText().toString());
        // The swiped card stays a child until cardRemovalDelay has passed, so only then does the
        // count drop to the one new card.
        Host.wait(SwipeDeck.cardRemovalDelay + Host.FRAME);
        assertEquals(1, deck.getChildCount());
    }
}
