/*
 * Tests RoomNavigator on its own, hosted by a bare Activity rather than the story screen. walk()
 * enters a section by room id and plays a list of left and right choices, each returning the next
 * Scene or null. Tests check text, image, title and character resources, exit and finish state.
 * They also check the goal status and flags written back to "SharedPref" and "MyGoals".
 */
package com.quaradex.stefano.lapse2.game_elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
public class RoomNavigatorTest {

    /**
     * The direction codes passed to chooseDirection: L is 0 and R_ is 1. The trailing underscore
     * keeps R_ apart from the R resource class.
     */
    private static final int L = 0;
    private static final int R_ = 1;

    private Activity activity;
    private SharedPreferences prefs;
    private PreferenceStore store;

    @Before
    public void setUp() {
        Host.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = activity.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        store = new PreferenceStore(activity);
        // Goal 901 is at index 0 and goal 902 at index 1, both starting at status 0, which
        // goalStatus reads by index.
        store.putStringList("MyGoals", new ArrayList<>(Arrays.asList(
                "{\"id\":901,\"status\":0,\"title\":\"Sun\"}", "{\"id\":902,\"status\":0,\"title\":\"Moon\"}")));
    }

    /** Enters the section at roomId, then takes each direction; returns the last room. */
    private Scene walk(RoomNavigator navigator, int roomId, int... directions) {
        navigator.setRoomId(roomId);
        Scene room = navigator.chooseDirection(L);
        for (int direction : directions) {
            room = navigator.chooseDirection(direction);
        }
        return room;
    }

    /**
     * Reads the stored list again, so it sees whatever status the navigator wrote.
     */
    private int goalStatus(int index) {
        return ((Goal) store.getObjectList("MyGoals", Goal.class).get(index)).getStatus();
    }

    @Test
    public void theFirstPyramidsLastDoorwayFollowsThePathTaken() {
        RoomNavigator navigator = new RoomNavigator(activity);
        // From room 0, the path right, left, left, right ends on room_007 and the exit. The first
        // choice after that returns null, and by the second the navigator reports finished.
        assertEquals(R.string.room_007, walk(navigator, 0, R_, L, L, R_).getTextRes());
        assertTrue(navigator.isExitReached());
        assertNull(navigator.chooseDirection(L));
        assertNull(navigator.chooseDirection(L));
        assertTrue(navigator.isFinished());

        navigator = new RoomNavigator(activity);
        // The path left, left, left, right shows room_tip_p1. A left then zooms it, and another
        // left moves on to room_006.
        assertEquals(R.drawable.room_tip_p1, walk(navigator, 0, L, L, L, R_).getImageRes());
        assertEquals(R.drawable.room_tip_p1_zoom, navigator.chooseDirection(L).getImageRes());
        assertEquals(R.string.room_006, navigator.chooseDirection(L).getTextRes());

        navigator = new RoomNavigator(activity);
        // The path left, right, left, right lands on a scene titled room_014, and getNextRoomId
        // reports 14.
        assertEquals(R.string.room_014, walk(navigator, 0, L, R_, L, R_).getTitleRes());
        assertEquals(14, navigator.getNextRoomId());

        navigator = new RoomNavigator(activity);
        // Four rights reach room_005, and one more right gives room_006 without reaching the exit.
        assertEquals(R.string.room_005, walk(navigator, 0, R_, R_, R_, R_).getTextRes());
        assertEquals(R.string.room_006, navigator.chooseDirection(R_).getTextRes());
        assertFalse(navigator.isExitReached());
    }

    @Test
    public void anUnkindPlayerFailsTheSunShrineAndALitOneStaysLit() {
        // With KINDNESS at -1, the shrine route ends on room_013 and goal 0 is set to 1 rather
        // than 2. No goal title is reported and PYRAMID_SUN stays unset.
        prefs.edit().putInt("KINDNESS", -1).apply();
        RoomNavigator navigator = new RoomNavigator(activity);
        assertEquals(R.string.room_013, walk(navigator, 0, R_, R_, L, L, L, L, L, L).getTextRes());
        assertEquals(1, goalStatus(0));
        assertNull(navigator.getGoalTitle());
        assertFalse(prefs.getBoolean("PYRAMID_SUN", false));

        prefs.edit().putBoolean("PYRAMID_SUN", true).apply();
        // A lit sun shrine shows room_ra_on along the same path.
        assertEquals(R.drawable.room_ra_on, walk(new RoomNavigator(activity), 0, R_, R_, L, L).getImageRes());
    }

    @Test
    public void theMoonShrineAcceptsAKindnessOfZero() {
        // KINDNESS is never written here. Section 20 shows room_khonsu_off, and four lefts then
        // reach room_012. That completes goal 902, sets PYRAMID_MOON and raises STORY_PROGRESS to
        // 1.
        RoomNavigator navigator = new RoomNavigator(activity);
        assertEquals(R.drawable.room_khonsu_off, walk(navigator, 20, R_, R_, L, R_).getImageRes());
        Scene room = null;
        for (int i = 0; i < 4; i++) {
            room = navigator.chooseDirection(L);
        }
        assertEquals(R.string.room_012, room.getTextRes());
        assertEquals("Moon", navigator.getGoalTitle());
        assertEquals(2, goalStatus(1));
        assertTrue(prefs.getBoolean("PYRAMID_MOON", false));
        assertEquals(1, prefs.getInt("STORY_PROGRESS", 0));

        // A fresh navigator in section 20 reaches room_007 on the same path that ends the first
        // pyramid.
        assertEquals(R.string.room_007, walk(new RoomNavigator(activity), 20, R_, L, L, R_).getTextRes());
    }

    @Test
    public void theThirdPyramidShowsTheGuiltySoldierAndMarksTheDeadMan() {
        // SOLDIER_GUILTY makes section 100 show character_15 with room_soldier after three lefts.
        // Ten more lefts reach room_127, where DEAD_MAN_SEEN is set and the next choice returns
        // null.
        prefs.edit().putBoolean("SOLDIER_GUILTY", true).apply();
        RoomNavigator navigator = new RoomNavigator(activity);
        Scene room = walk(navigator, 100, L, L, L);
        assertEquals(R.string.character_15, room.getCharacterNameRes());
        assertEquals(R.drawable.room_soldier, room.getImageRes());
        assertEquals(R.string.room_111, navigator.chooseDirection(L).getTextRes());
        for (int i = 0; i < 10; i++) {
            room = navigator.chooseDirection(L);
        }
        assertEquals(R.string.room_127, room.getTextRes());
        assertTrue(prefs.getBoolean("DEAD_MAN_SEEN", false));
        assertEquals(127, navigator.getNextRoomId());
        assertNull(navigator.chooseDirection(L));
    }

    @Test
    public void theLastChoicesOfTheAlternativeEndingPickEndingOneOrThree() {
        RoomNavigator navigator = new RoomNavigator(activity);
        navigator.setRoomId(200);
        Scene room;
        // Stops at a null scene or at kind 255. Choosing left every time from section 200 ends on
        // end_card_1 and ending choice 1.
        do {
            room = navigator.chooseDirection(L);
        } while (room != null && room.getKind() != 255);
        assertEquals(R.drawable.end_card_1, room.getImageRes());
        assertEquals(1, navigator.getEndingChoice());

        navigator = new RoomNavigator(activity);
        navigator.setRoomId(200);
        do {
            // Left until room id 233, then right, up to kind 262. A further left there gives
            // end_card_3 and ending choice 3.
            room = navigator.chooseDirection(navigator.getRoomId() < 233 ? L : R_);
        } while (room != null && room.getKind() != 262);
        assertEquals(R.string.ending_262, room.getTextRes());
        room = navigator.chooseDirection(L);
        assertEquals(R.drawable.end_card_3, room.getImageRes());
        assertEquals(3, navigator.getEndingChoice());
    }
}
