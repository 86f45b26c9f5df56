/*
 * Runs the pyramid minigames and the final ending as a state machine. chooseDirection switches on
 * the current room id, builds the next Scene from string and drawable resources, and stores that
 * Scene's kind as the room id for the following call; in every case below the Scene's first
 * argument is the label of the case that handles the next step. In the first two pyramids, four
 * left/right decisions are recorded in one shared array and compared with fixed routes to pick the
 * shrine, exit, stele, text-card or loop-back room. Touching a shrine is judged from the KINDNESS
 * preference, and success is saved both as a preference flag and in the stored goal list. Callers
 * set an entry room with setRoomId, call chooseDirection once per choice, and after each call read
 * exitReached, finished, goalTitle, nextRoomId and endingChoice.
 */
package com.quaradex.stefano.lapse2.game_elements;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.quaradex.stefano.lapse2.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds one player's position in the room graph plus progress flags cached from preferences. A new
 * instance starts with roomId -1, which has no case, so setRoomId must pick an entry room before
 * the first move. No scene here is built with id 0, 20, 100, 200, 301 or 302, so those cases are
 * entered only through setRoomId.
 */
public class RoomNavigator {

    /**
     * Fields & constants
     */

    private Activity activity;
    /**
     * Private "SharedPref" file opened in the constructor; every preference this class reads or
     * writes (pyramid flags, KINDNESS, EFFECTS, STORY_PROGRESS, DEAD_MAN_SEEN) goes through this
     * one file.
     */
    private SharedPreferences prefs;
    /**
     * Taken afresh from prefs.edit() before each write. apply() updates the in-memory preferences
     * at once and writes to disk in the background, so a read right after it already sees the new
     * value.
     */
    private SharedPreferences.Editor editor;
    /**
     * Last Scene built by chooseDirection; null after leaving through an exit room or after an
     * unknown room id.
     */
    private Scene currentRoom;
    /**
     * Set only in the default branch, for a room id with no case; nothing in this class clears it
     * again.
     */
    private boolean finished;
    /**
     * Set whenever an exit room is built. It stays true even if the player turns back from the
     * exit, because chooseDirection only ever sets it; only setExitReached clears it.
     */
    private boolean exitReached;
    /**
     * Case label the next chooseDirection call switches on; -1 means there is no current room.
     */
    private int roomId;
    /**
     * Value left for the caller: 14 after the text-card routes, 127 after the third pyramid's last
     * scene, 0 at start; otherwise changed only through setNextRoomId.
     */
    private int nextRoomId;
    /**
     * 0 until an ending is reached, then 1, 2 or 3, set in cases 253, 230 and 261 one step before
     * the matching end card.
     */
    private int endingChoice;
    /**
     * Reads and writes the goal list under the key "MyGoals".
     */
    private PreferenceStore goalStore;
    /**
     * Title of the goal most recently completed for the first time. Cases 12 and 32 clear it on
     * the step after a lit shrine, so the caller must read it right after the call that lit the
     * shrine.
     */
    private String goalTitle;
    /**
     * Goal list loaded in the constructor; completeGoal and activateGoal both reload it from
     * goalStore before changing it, so this first copy is only a starting value.
     */
    private ArrayList<Object> goals;

    /**
     * Loaded from PYRAMID_SUN and set together with it in case 11; decides whether the end of
     * sunRoute shows the lit or the unlit sun shrine.
     */
    private boolean sunDone;
    /**
     * Loaded from PYRAMID_MOON and set together with it in case 31; decides whether the end of
     * moonRoute shows the lit or the unlit moon shrine.
     */
    private boolean moonDone;
    /**
     * Read once from SOLDIER_GUILTY; picks the character of the third pyramid and the alternative
     * texts in cases 110, 116 and 119.
     */
    private boolean soldierGuilty;
    /**
     * String id used as the title of the third pyramid's dialogue scenes 110 to 116.
     */
    private int characterName;
    /**
     * Drawable id shown in the same dialogue scenes as characterName.
     */
    private int characterImage;

    /**
     * Directions taken in the first pyramid, and the routes they are compared with
     */

    private int[] visitedPath = {0, 0, 0, 0};
    /**
     * visitedPath holds one entry per decision, 1 for left and 2 for right, as the room cases
     * write them; sunRoute is right, right, left, left and leads to the sun shrine.
     */
    private int[] sunRoute = {2, 2, 1, 1};
    /**
     * Four lefts: leads to the exit room in the first pyramid only. The second pyramid does not
     * check this array, so the same walk there loops back to its start.
     */
    private int[] deadEndRoute = {1, 1, 1, 1};
    /**
     * Leads to the first stele (Scene 16); it holds the same values as tipRoute2.
     */
    private int[] tipRoute1 = {1, 1, 1, 2};
    /**
     * altRouteA and altRouteB lead to the first pyramid's text card, Scene 14.
     */
    private int[] altRouteA = {1, 2, 1, 2};
    private int[] altRouteB = {2, 1, 2, 2};
    /**
     * Checked in both pyramids, so right, left, left, right reaches the exit room in either one.
     */
    private int[] exitRoute = {2, 1, 1, 2};

    /**
     * Routes compared with the directions taken in the second pyramid
     */

    private int[] moonRoute = {2, 2, 1, 2};
    /**
     * Four rights: together with exitRoute, leads to the second pyramid's exit room. moonRoute
     * (right, right, left, right) differs from sunRoute only in the last step.
     */
    private int[] failRoute = {2, 2, 2, 2};
    /**
     * Leads to the second stele (Scene 36).
     */
    private int[] tipRoute2 = {1, 1, 1, 2};
    /**
     * altRouteC and altRouteD lead to the second pyramid's text card.
     */
    private int[] altRouteC = {2, 1, 1, 1};
    private int[] altRouteD = {1, 1, 2, 2};

    /**
     * Constructor
     */

    public RoomNavigator(Activity activity) {
        this.activity = activity;
        // MODE_PRIVATE keeps the file readable only by this app; the pyramid flags below are read
        // from it once, here.
        prefs = activity.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        goalStore = new PreferenceStore(activity);
        // Loaded with Goal.class as element type; the goal helpers later cast this list to
        // ArrayList<Goal>, so its elements are expected to be Goal objects.
        goals = goalStore.getObjectList("MyGoals", Goal.class);

        exitReached = false;
        finished = false;
        // -1 matches no case, so calling chooseDirection before setRoomId ends the navigation
        // through the default branch with finished set.
        roomId = -1;
        nextRoomId = 0;
        endingChoice = 0;

        // Read once; only sunDone and moonDone are refreshed later, and only in memory on success,
        // so a preference changed elsewhere after construction is not seen by this instance.
        sunDone = prefs.getBoolean("PYRAMID_SUN", false);
        moonDone = prefs.getBoolean("PYRAMID_MOON", false);
        soldierGuilty = prefs.getBoolean("SOLDIER_GUILTY", false);

        /* Selects the character shown in this minigame */
        if (soldierGuilty) {
            characterName = R.string.character_15;
            characterImage = R.drawable.room_soldier;
        } else {
            characterName = R.string.character_16;
            characterImage = R.drawable.room_sculptor;
        }

    }

    /**
     * Builds the next room from the current room and the chosen direction (0 = left, otherwise right).
     */

    public Scene chooseDirection(int direction) {
        // direction is only ever compared with 0, so any non-zero value counts as right. Cases
        // that never test it move on the same way for either choice. The Scene built here becomes
        // currentRoom, and its kind becomes roomId after the switch.
        switch (roomId) {
            // Entry room of the first pyramid; direction is ignored and no decision is recorded
            // yet.
            case 0:
                /* This is the room you start from - It gives you two choices */
                currentRoom = new Scene(1, R.string.pyramid_1, R.string.room_001, R.drawable.room_bi, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            // First recorded decision, in visitedPath[0]. Rooms 2, 3 and 4 fill entries 1 to 3 in
            // that order, so each walk from room 1 rewrites the whole path before case 4 compares
            // it.
            case 1:
                currentRoom = new Scene(2, R.string.pyramid_1, R.string.room_002, R.drawable.room_bi, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                if (direction == 0) {
                    visitedPath[0] = 1;
                } else {
                    visitedPath[0] = 2;
                }
                break;
            case 2:
                /* Same room either way, but entered from a different doorway, so you get a
                   different image and text */
                if (direction == 0) {
                    currentRoom = new Scene(3, R.string.pyramid_1, R.string.room_003_l, R.drawable.room_bisx, R.string.go_left, R.string.go_on, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    visitedPath[1] = 1;
                } else {
                    currentRoom = new Scene(3, R.string.pyramid_1, R.string.room_003_r, R.drawable.room_bidx, R.string.go_on, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    visitedPath[1] = 2;
                }
                break;
            case 3:
                /* You end up here, in room 4 */
                currentRoom = new Scene(4, R.string.pyramid_1, R.string.room_004, R.drawable.room_bi, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                if (direction == 0) {
                    visitedPath[2] = 1;
                } else {
                    visitedPath[2] = 2;
                }
                break;
            // Last decision: visitedPath is complete and is compared below with the routes; the
            // first match wins.
            case 4:
                /* The last doorway: where you end up depends on the whole path taken so far. */

                if (direction == 0) {
                    visitedPath[3] = 1;
                } else {
                    visitedPath[3] = 2;
                }

                // Example: left, left, left, left gives {1,1,1,1}, equal to deadEndRoute, so the
                // exit room is built and exitReached is set. Left, right, right, left gives
                // {1,2,2,1}, which equals none of the arrays and falls to the loop-back room 5.
                if (Arrays.equals(visitedPath, sunRoute)) {
                    // Once PYRAMID_SUN is stored, this route shows the lit shrine (Scene 12),
                    // whose next step is the exit room, instead of the unlit one (Scene 8) with
                    // its cards and touch room.
                    if (sunDone) {
                        // Shrine already activated
                        currentRoom = new Scene(12, R.string.pyramid_1, R.string.room_015, R.drawable.room_ra_on, R.string.go_back, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    } else {
                        // Shrine not activated yet
                        currentRoom = new Scene(8, R.string.pyramid_1, R.string.room_008, R.drawable.room_ra_off, R.string.go_look, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    }
                } else if (Arrays.equals(visitedPath, deadEndRoute) | Arrays.equals(visitedPath, exitRoute)) {
                    // These routes lead to the exit room
                    currentRoom = new Scene(7, R.string.pyramid_1, R.string.room_007, R.drawable.room_exit, R.string.go_exit, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    exitReached = true;
                } else if (Arrays.equals(visitedPath, tipRoute1)) {
                    // Scene 16 is the stele room, handled by case 16 further down.
                    currentRoom = new Scene(16, R.string.pyramid_1, R.string.room_016, R.drawable.room_tip_p1, R.string.go_look, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                } else if (Arrays.equals(visitedPath, altRouteA) | Arrays.equals(visitedPath, altRouteB)) {
                    // These routes show a text card
                    currentRoom = new Scene(14, R.string.empty_string, R.string.room_004, R.drawable.event_text_card, R.string.room_014, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                    // There is no case 14, so the next chooseDirection call runs the default
                    // branch and sets finished; the caller can read nextRoomId 14 through
                    // getNextRoomId.
                    nextRoomId = 14;
                } else {
                    // Any other route leads back to the beginning
                    currentRoom = new Scene(5, R.string.pyramid_1, R.string.room_005, R.drawable.room_back, R.string.go_back, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                }
                break;
            // Loop-back room: returns to room 1, this time with room_006 text instead of the
            // room_001 text of the first visit, and plays mouse_1.
            case 5:
                /* Back to room 1 */
                currentRoom = new Scene(1, R.string.pyramid_1, R.string.room_006, R.drawable.room_bi, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                playSound(R.raw.mouse_1);
                break;
            // Returning null leaves finished false and, after the switch, roomId -1. A caller can
            // therefore tell leaving the pyramid (null, finished false, exitReached true) from an
            // unknown room (null, finished true).
            case 7:
                /* Exit room: left leaves the pyramid, right goes back to room 1 */
                if (direction == 0) {
                    // Leaves the pyramid
                    currentRoom = null;
                } else {
                    // Turning back leaves exitReached true.
                    currentRoom = new Scene(1, R.string.pyramid_1, R.string.room_006, R.drawable.room_bi, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    playSound(R.raw.mouse_1);
                }
                break;
            // Unlit sun shrine, also opened by case 301 and after a failed touch. Left shows two
            // text cards (Scenes 9 and 10) before the touch room 11; right goes to the exit.
            case 8:
                if (direction == 0) {
                    currentRoom = new Scene(9, R.string.pyramid_1, R.string.room_008, R.drawable.event_text_card, R.string.text_room_1, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                } else {
                    currentRoom = new Scene(7, R.string.pyramid_1, R.string.room_007, R.drawable.room_exit, R.string.go_exit, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    exitReached = true;
                }
                break;
            case 9:
                currentRoom = new Scene(10, R.string.pyramid_1, R.string.room_008, R.drawable.event_text_card, R.string.text_room_2, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                break;
            case 10:
                currentRoom = new Scene(11, R.string.pyramid_1, R.string.room_009, R.drawable.room_ra_off, R.string.go_touch, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            // Touching the sun shrine: success needs KINDNESS >= 0, while the moon shrine in case
            // 31 needs <= 0. A missing value counts as 0 and passes both; KINDNESS 3 passes only
            // here.
            case 11:
                if (direction == 0) {
                    if (prefs.getInt("KINDNESS", 0) >= 0) {
                        currentRoom = new Scene(12, R.string.pyramid_1, R.string.room_012, R.drawable.room_ra_on, R.string.go_back, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                        // SUCCESS
                        playSound(R.raw.end_effect_try);
                        // Goal 901 is completed before the flag is stored. completeGoal sets
                        // goalTitle and raises STORY_PROGRESS only if the goal was not already
                        // done.
                        completeGoal(901);
                        editor = prefs.edit();
                        // sunDone is updated in memory as well, so a later walk along sunRoute in
                        // this same navigator shows the lit shrine without rereading preferences.
                        sunDone = true;
                        editor.putBoolean("PYRAMID_SUN", true);
                        editor.apply();
                    } else {
                        // Failure returns to the unlit shrine with the room_013 text; from there,
                        // looking again goes through the cards back to the touch room, so the
                        // player can retry.
                        currentRoom = new Scene(8, R.string.pyramid_1, R.string.room_013, R.drawable.room_ra_off, R.string.go_look, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                        // FAIL
                        activateGoal(901);
                        playSound(R.raw.cough);
                    }
                } else {
                    currentRoom = new Scene(7, R.string.pyramid_1, R.string.room_007, R.drawable.room_exit, R.string.go_exit, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    exitReached = true;
                }
                break;
            // Leaving the lit sun shrine clears goalTitle, so the completed goal's title is
            // readable for one step only.
            case 12:
                currentRoom = new Scene(7, R.string.pyramid_1, R.string.room_007, R.drawable.room_exit, R.string.go_exit, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                goalTitle = null;
                exitReached = true;
                break;

            /* Minigame 2: Moon Pyramid */
            case 20:
                currentRoom = new Scene(21, R.string.pyramid_2, R.string.room_001, R.drawable.room_bi, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            // Here the first decision already picks a different text and image for Scene 22, much
            // as case 2 does in the first pyramid, and records visitedPath[0].
            case 21:
                if (direction == 0) {
                    currentRoom = new Scene(22, R.string.pyramid_2, R.string.room_002, R.drawable.room_bi, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    visitedPath[0] = 1;
                } else {
                    currentRoom = new Scene(22, R.string.pyramid_2, R.string.room_003_l, R.drawable.room_bisx, R.string.go_left, R.string.go_on, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    visitedPath[0] = 2;
                }
                break;
            // Records the second decision; mouse_2 plays on every pass through this room.
            case 22:
                currentRoom = new Scene(23, R.string.pyramid_2, R.string.room_011, R.drawable.room_bi, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                if (direction == 0) {
                    visitedPath[1] = 1;
                } else {
                    visitedPath[1] = 2;
                }
                playSound(R.raw.mouse_2);
                break;
            case 23:
                currentRoom = new Scene(24, R.string.pyramid_2, R.string.room_004, R.drawable.room_bi, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                if (direction == 0) {
                    visitedPath[2] = 1;
                } else {
                    visitedPath[2] = 2;
                }
                break;
            // Example: right, right, left, right gives {2,2,1,2} = moonRoute. Four lefts give
            // {1,1,1,1}, which is not checked in this pyramid and falls to the loop-back room 25.
            case 24:
                if (direction == 0) {
                    visitedPath[3] = 1;
                } else {
                    visitedPath[3] = 2;
                }

                if (Arrays.equals(visitedPath, moonRoute)) {
                    // Once PYRAMID_MOON is stored, the route shows the lit moon shrine (Scene 32)
                    // instead of the unlit one (Scene 28).
                    if (moonDone) {
                        // Shrine already activated
                        currentRoom = new Scene(32, R.string.pyramid_2, R.string.room_017, R.drawable.room_khonsu_on, R.string.go_back, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    } else {
                        // Shrine not activated yet
                        currentRoom = new Scene(28, R.string.pyramid_2, R.string.room_010, R.drawable.room_khonsu_off, R.string.go_look, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    }
                } else if (Arrays.equals(visitedPath, failRoute) | Arrays.equals(visitedPath, exitRoute)) {
                    // These routes lead to the exit room
                    currentRoom = new Scene(27, R.string.pyramid_2, R.string.room_007, R.drawable.room_exit, R.string.go_exit, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    exitReached = true;
                } else if (Arrays.equals(visitedPath, tipRoute2)) {
                    currentRoom = new Scene(36, R.string.pyramid_2, R.string.room_016, R.drawable.room_tip_p2, R.string.go_look, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                } else if (Arrays.equals(visitedPath, altRouteC) | Arrays.equals(visitedPath, altRouteD)) {
                    // These routes show a text card
                    currentRoom = new Scene(24, R.string.empty_string, R.string.room_004, R.drawable.event_text_card, R.string.room_014, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                    nextRoomId = 14;
                } else {
                    // Any other route leads back to the beginning
                    currentRoom = new Scene(25, R.string.pyramid_2, R.string.room_005, R.drawable.room_back, R.string.go_back, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                }
                break;
            // Loop-back room of the second pyramid: returns to room 21 with the room_006 text and
            // mouse_1.
            case 25:
                /* Back to room 1 */
                currentRoom = new Scene(21, R.string.pyramid_2, R.string.room_006, R.drawable.room_bi, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                playSound(R.raw.mouse_1);
                break;
            // As in case 7: null on leaving, with finished still false; turning back keeps
            // exitReached true.
            case 27:
                /* Exit room: left leaves the pyramid, right goes back to room 1 */
                if (direction == 0) {
                    // Leaves the pyramid
                    currentRoom = null;
                } else {
                    currentRoom = new Scene(21, R.string.pyramid_2, R.string.room_006, R.drawable.room_bi, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    playSound(R.raw.mouse_1);
                }
                break;
            // Unlit moon shrine, also opened by case 302 and after a failed touch. Left shows
            // cards 29 and 30 (text_room_3 where the sun shrine shows text_room_2), then the touch
            // room 31.
            case 28:
                if (direction == 0) {
                    currentRoom = new Scene(29, R.string.pyramid_2, R.string.room_010, R.drawable.event_text_card, R.string.text_room_1, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                } else {
                    currentRoom = new Scene(27, R.string.pyramid_2, R.string.room_007, R.drawable.room_exit, R.string.go_exit, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    exitReached = true;
                }
                break;
            case 29:
                currentRoom = new Scene(30, R.string.pyramid_2, R.string.room_010, R.drawable.event_text_card, R.string.text_room_3, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                break;
            case 30:
                currentRoom = new Scene(31, R.string.pyramid_2, R.string.room_009, R.drawable.room_khonsu_off, R.string.go_touch, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 31:
                if (direction == 0) {
                    // Moon success needs KINDNESS <= 0; for example, -2 lights this shrine but
                    // fails the sun shrine in case 11.
                    if (prefs.getInt("KINDNESS", 0) <= 0) {
                        currentRoom = new Scene(32, R.string.pyramid_2, R.string.room_012, R.drawable.room_khonsu_on, R.string.go_back, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                        // SUCCESS
                        playSound(R.raw.end_effect_try);
                        // Completes goal 902, then stores PYRAMID_MOON and sets moonDone in
                        // memory, in the same order as the sun shrine.
                        completeGoal(902);
                        editor = prefs.edit();
                        moonDone = true;
                        editor.putBoolean("PYRAMID_MOON", true);
                        editor.apply();
                    } else {
                        currentRoom = new Scene(28, R.string.pyramid_2, R.string.room_013, R.drawable.room_khonsu_off, R.string.go_look, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                        // FAIL
                        activateGoal(902);
                        playSound(R.raw.cough);
                    }
                } else {
                    currentRoom = new Scene(27, R.string.pyramid_2, R.string.room_007, R.drawable.room_exit, R.string.go_exit, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    exitReached = true;
                }
                break;
            // Leaving the lit moon shrine clears goalTitle, as case 12 does.
            case 32:
                currentRoom = new Scene(27, R.string.pyramid_2, R.string.room_007, R.drawable.room_exit, R.string.go_exit, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                goalTitle = null;
                exitReached = true;
                break;

            /* Minigame 3: third pyramid - New characters, messages, etc. */
            case 100:
                currentRoom = new Scene(101, R.string.pyramid_3, R.string.room_101, R.drawable.room_bi_big, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 101:
                currentRoom = new Scene(102, R.string.pyramid_3, R.string.room_102, R.drawable.room_bi_big, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 102:
                currentRoom = new Scene(103, R.string.pyramid_3, R.string.room_103, R.drawable.room_bi_big, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 103:
                // Scene 110 uses characterName as its title and characterImage as its picture, as
                // do the dialogue scenes up to 116.
                currentRoom = new Scene(110, characterName, R.string.room_110, characterImage, R.string.room_110_l, R.string.room_110_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 110:
                /* The text depends on whether the soldier is guilty (SOLDIER_GUILTY field in
                   Preferences, read in the constructor). */
                if (soldierGuilty) {
                    currentRoom = new Scene(111, characterName, R.string.room_111, characterImage, R.string.room_111_l, R.string.room_111_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                } else {
                    currentRoom = new Scene(111, characterName, R.string.room_112, characterImage, R.string.room_111_l, R.string.room_111_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                }
                break;
            // Left goes straight to Scene 114; right first passes through Scene 113.
            case 111:
                if (direction == 0) {
                    currentRoom = new Scene(114, characterName, R.string.room_114, characterImage, R.string.room_114_l, R.string.room_114_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                } else {
                    currentRoom = new Scene(113, characterName, R.string.room_113, characterImage, R.string.room_113_l, R.string.room_113_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                }
                break;
            // Both answers build Scene 114, but the right one shows room_115 text; case 114 then
            // continues the same way.
            case 113:
                if (direction == 0) {
                    currentRoom = new Scene(114, characterName, R.string.room_114, characterImage, R.string.room_114_l, R.string.room_114_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                } else {
                    currentRoom = new Scene(114, characterName, R.string.room_115, characterImage, R.string.room_114_l, R.string.room_114_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                }
                break;
            case 114:
                currentRoom = new Scene(116, characterName, R.string.room_116, characterImage, R.string.room_116_l, R.string.room_116_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            // Text card 117 shows card_room_117 or card_room_118, depending on soldierGuilty.
            case 116:
                if (soldierGuilty) {
                    currentRoom = new Scene(117, R.string.empty_string, R.string.room_116, R.drawable.event_text_card, R.string.card_room_117, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                } else {
                    currentRoom = new Scene(117, R.string.empty_string, R.string.room_116, R.drawable.event_text_card, R.string.card_room_118, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                }
                break;
            case 117:
                currentRoom = new Scene(119, R.string.pyramid_3, R.string.room_119, R.drawable.room_go, R.string.go_on, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 119:
                // Same Scene 120 either way; only its text (room_120 or room_121) depends on
                // soldierGuilty.
                if (soldierGuilty) {
                    currentRoom = new Scene(120, R.string.pyramid_3, R.string.room_120, R.drawable.room_bi_big, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                } else {
                    currentRoom = new Scene(120, R.string.pyramid_3, R.string.room_121, R.drawable.room_bi_big, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                }
                break;
            case 120:
                currentRoom = new Scene(123, R.string.pyramid_3, R.string.room_123, R.drawable.room_bi_big, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            // Scenes 124 to 127 share the unknown_character title and a single drawable.
            case 123:
                currentRoom = new Scene(124, R.string.unknown_character, R.string.room_124, R.drawable.room_kumiyo_hood, R.string.room_124_l, R.string.room_124_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 124:
                currentRoom = new Scene(125, R.string.unknown_character, R.string.room_125, R.drawable.room_kumiyo_hood, R.string.room_125_l, R.string.room_125_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 125:
                currentRoom = new Scene(126, R.string.unknown_character, R.string.room_126, R.drawable.room_kumiyo_hood, R.string.room_126_l, R.string.room_126_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            // Stores DEAD_MAN_SEEN and sets nextRoomId to 127 for the caller. There is no case
            // 127, so the call after this one ends in the default branch with finished set.
            case 126:
                currentRoom = new Scene(127, R.string.unknown_character, R.string.room_127, R.drawable.room_kumiyo_hood, R.string.room_127_l, R.string.room_127_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                editor = prefs.edit();
                editor.putBoolean("DEAD_MAN_SEEN", true);
                editor.apply();
                nextRoomId = 127;
                break;

            /* Final ending - a long branch structure */

            /* Final ending - First line */
            case 200:
                currentRoom = new Scene(201, R.string.pyramid_3, R.string.room_101, R.drawable.room_bi_big, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 201:
                currentRoom = new Scene(202, R.string.pyramid_3, R.string.room_102, R.drawable.room_bi_big, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 202:
                currentRoom = new Scene(203, R.string.pyramid_3, R.string.ending_203, R.drawable.room_hourglass_min, R.string.ending_203_l, R.string.ending_203_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 203:
                currentRoom = new Scene(204, R.string.pyramid_3, R.string.ending_204, R.drawable.room_hourglass_max, R.string.ending_204_l, R.string.ending_204_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 204:
                currentRoom = new Scene(205, R.string.empty_string, R.string.ending_204, R.drawable.event_text_card, R.string.ending_205, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                break;
            case 205:
                currentRoom = new Scene(206, R.string.unknown_character, R.string.ending_206, R.drawable.character_00, R.string.ending_206_l, R.string.ending_206_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 206:
                currentRoom = new Scene(207, R.string.unknown_character, R.string.ending_207, R.drawable.character_00, R.string.ending_207_l, R.string.ending_207_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 207:
                currentRoom = new Scene(208, R.string.character_00, R.string.ending_208, R.drawable.character_00, R.string.ending_208_l, R.string.ending_208_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 208:
                currentRoom = new Scene(209, R.string.character_00, R.string.ending_209, R.drawable.character_00, R.string.ending_209_l, R.string.ending_209_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 209:
                currentRoom = new Scene(210, R.string.character_00, R.string.ending_210, R.drawable.character_00, R.string.ending_210_l, R.string.ending_210_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 210:
                currentRoom = new Scene(211, R.string.character_00, R.string.ending_211, R.drawable.character_00, R.string.ending_211_l, R.string.ending_211_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 211:
                currentRoom = new Scene(212, R.string.character_00, R.string.ending_212, R.drawable.character_00, R.string.ending_212_l, R.string.ending_212_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;

            /* Second line */

            case 212:
                currentRoom = new Scene(213, R.string.character_00, R.string.ending_213, R.drawable.character_00, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 213:
                currentRoom = new Scene(214, R.string.character_00, R.string.ending_214, R.drawable.character_00, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 214:
                currentRoom = new Scene(215, R.string.character_00, R.string.ending_215, R.drawable.character_00, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 215:
                currentRoom = new Scene(216, R.string.character_00, R.string.ending_216, R.drawable.character_00, R.string.ending_216_l, R.string.ending_216_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 216:
                currentRoom = new Scene(217, R.string.character_00, R.string.ending_217, R.drawable.character_00, R.string.ending_217_l, R.string.ending_217_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 217:
                currentRoom = new Scene(218, R.string.character_00, R.string.ending_218, R.drawable.character_00, R.string.ending_218_l, R.string.ending_218_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 218:
                currentRoom = new Scene(219, R.string.pyramid_3, R.string.ending_219, R.drawable.room_hourglass_max, R.string.ending_219_l, R.string.ending_219_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            // Main branch of the ending: left opens the alternative line at text card 233, right
            // continues to 220. end_effect_try plays on both paths.
            case 219:
                if (direction == 0) {
                    currentRoom = new Scene(233, R.string.empty_string, R.string.ending_219, R.drawable.event_text_card, R.string.ending_233, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                } else {
                    currentRoom = new Scene(220, R.string.character_00, R.string.ending_220, R.drawable.character_00, R.string.ending_220_l, R.string.ending_220_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                }
                playSound(R.raw.end_effect_try);
                break;
            case 220:
                currentRoom = new Scene(221, R.string.empty_string, R.string.ending_220, R.drawable.event_text_card, R.string.ending_221, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                break;
            case 221:
                currentRoom = new Scene(222, R.string.character_08, R.string.ending_222, R.drawable.character_08, R.string.ending_222_l, R.string.ending_222_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 222:
                currentRoom = new Scene(223, R.string.character_08, R.string.ending_223, R.drawable.character_08, R.string.ending_223_l, R.string.ending_223_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 223:
                currentRoom = new Scene(224, R.string.character_08, R.string.ending_224, R.drawable.character_08, R.string.ending_224_l, R.string.ending_224_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 224:
                currentRoom = new Scene(225, R.string.character_08, R.string.ending_225, R.drawable.character_08, R.string.ending_225_l, R.string.ending_225_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 225:
                currentRoom = new Scene(226, R.string.character_08, R.string.ending_226, R.drawable.character_08, R.string.ending_226_l, R.string.ending_226_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 226:
                currentRoom = new Scene(227, R.string.character_08, R.string.ending_227, R.drawable.character_08, R.string.ending_227_l, R.string.ending_227_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 227:
                currentRoom = new Scene(228, R.string.character_08, R.string.ending_228, R.drawable.character_08, R.string.ending_228_l, R.string.ending_228_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 228:
                currentRoom = new Scene(229, R.string.character_08, R.string.ending_229, R.drawable.character_08, R.string.ending_229_l, R.string.ending_229_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 229:
                currentRoom = new Scene(230, R.string.empty_string, R.string.ending_229, R.drawable.event_text_card, R.string.ending_230, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                break;
            // endingChoice is set on entering Scene 231, one step before end card 2 (Scene 232).
            case 230:
                currentRoom = new Scene(231, R.string.character_08, R.string.ending_231, R.drawable.character_08, R.string.what, R.string.what, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                endingChoice = 2;
                break;
            // There is no case 232 (nor 255 or 263 for the other end cards), so the call after an
            // end card runs the default branch and sets finished.
            case 231:
                // End card 2
                currentRoom = new Scene(232, R.string.empty_string, R.string.ending_232, R.drawable.end_card_2, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;

            /* Beginning of the alternative ending */

            case 233:
                currentRoom = new Scene(234, R.string.character_00, R.string.ending_234, R.drawable.character_00, R.string.ending_234_l, R.string.ending_234_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 234:
                currentRoom = new Scene(235, R.string.character_00, R.string.ending_235, R.drawable.character_00, R.string.ending_235_l, R.string.ending_235_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            // Left passes through Scene 236 before 237; right skips straight to 237.
            case 235:
                if (direction == 0) {
                    currentRoom = new Scene(236, R.string.character_00, R.string.ending_236, R.drawable.character_00, R.string.ending_236_l, R.string.ending_236_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                } else {
                    currentRoom = new Scene(237, R.string.character_00, R.string.ending_237, R.drawable.character_00, R.string.ending_237_l, R.string.ending_237_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                }
                break;
            case 236:
                currentRoom = new Scene(237, R.string.character_00, R.string.ending_237, R.drawable.character_00, R.string.ending_237_l, R.string.ending_237_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 237:
                currentRoom = new Scene(238, R.string.character_00, R.string.ending_238, R.drawable.character_00, R.string.ending_238_l, R.string.ending_238_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 238:
                currentRoom = new Scene(239, R.string.character_00, R.string.ending_239, R.drawable.character_00, R.string.ending_239_l, R.string.ending_239_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 239:
                currentRoom = new Scene(240, R.string.character_00, R.string.ending_240, R.drawable.character_00, R.string.ending_240_l, R.string.ending_240_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 240:
                currentRoom = new Scene(241, R.string.character_00, R.string.ending_241, R.drawable.character_00, R.string.ending_241_l, R.string.ending_241_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 241:
                currentRoom = new Scene(242, R.string.empty_string, R.string.ending_241, R.drawable.event_text_card, R.string.ending_242, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                break;
            case 242:
                currentRoom = new Scene(243, R.string.character_02, R.string.ending_243, R.drawable.character_02, R.string.ending_243_l, R.string.ending_243_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 243:
                currentRoom = new Scene(244, R.string.character_02, R.string.ending_244, R.drawable.character_02, R.string.ending_244_l, R.string.ending_244_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 244:
                currentRoom = new Scene(245, R.string.character_02, R.string.ending_245, R.drawable.character_02, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 245:
                currentRoom = new Scene(246, R.string.character_02, R.string.ending_246, R.drawable.character_02, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 246:
                currentRoom = new Scene(247, R.string.character_02, R.string.ending_247, R.drawable.character_02, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 247:
                currentRoom = new Scene(248, R.string.character_02, R.string.ending_248, R.drawable.character_02, R.string.ending_248_l, R.string.ending_248_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 248:
                currentRoom = new Scene(249, R.string.character_02, R.string.ending_249, R.drawable.character_02, R.string.ending_249_l, R.string.ending_249_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 249:
                currentRoom = new Scene(250, R.string.character_02, R.string.ending_250, R.drawable.character_02, R.string.ending_250_l, R.string.ending_250_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 250:
                currentRoom = new Scene(251, R.string.character_02, R.string.ending_251, R.drawable.character_02, R.string.ending_251_l, R.string.ending_251_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 251:
                currentRoom = new Scene(252, R.string.character_02, R.string.ending_252, R.drawable.character_02, R.string.ending_252_l, R.string.ending_252_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            // Both answers build Scene 253, with only the text differing (ending_253 or
            // ending_256); the choice that decides the ending comes in case 253.
            case 252:
                if (direction == 0) {
                    currentRoom = new Scene(253, R.string.character_02, R.string.ending_253, R.drawable.character_02, R.string.ending_253_l, R.string.ending_253_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                } else {
                    currentRoom = new Scene(253, R.string.character_02, R.string.ending_256, R.drawable.character_02, R.string.ending_256_l, R.string.ending_256_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                }
                break;
            // Left records endingChoice 1 and leads to end card 1 through Scene 254; right enters
            // the third ending at Scene 257.
            case 253:
                if (direction == 0) {
                    currentRoom = new Scene(254, R.string.character_02, R.string.ending_254, R.drawable.character_02, R.string.ending_254_l, R.string.ending_254_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    endingChoice = 1;
                } else {
                    currentRoom = new Scene(257, R.string.character_02, R.string.ending_257, R.drawable.character_02, R.string.ending_257_l, R.string.ending_257_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                }
                break;
            case 254:
                // End card 1
                currentRoom = new Scene(255, R.string.empty_string, R.string.ending_255, R.drawable.end_card_1, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;

            /* Final phase for ending 3 */

            case 257:
                currentRoom = new Scene(258, R.string.character_02, R.string.ending_258, R.drawable.character_02, R.string.ending_258_l, R.string.ending_258_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 258:
                currentRoom = new Scene(259, R.string.character_02, R.string.ending_259, R.drawable.character_02, R.string.ending_259_l, R.string.ending_259_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 259:
                currentRoom = new Scene(260, R.string.character_02, R.string.ending_260, R.drawable.character_02, R.string.ending_260_l, R.string.ending_260_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 260:
                currentRoom = new Scene(261, R.string.character_02, R.string.ending_261, R.drawable.character_02, R.string.ending_261_l, R.string.ending_261_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 261:
                // Records endingChoice 3 one step before end card 3 (Scene 263).
                currentRoom = new Scene(262, R.string.character_02, R.string.ending_262, R.drawable.character_02, R.string.what, R.string.what, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                endingChoice = 3;
                break;
            case 262:
                // End card 3
                currentRoom = new Scene(263, R.string.empty_string, R.string.ending_263, R.drawable.end_card_3, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;

            /* Direct entries to the shrine rooms of the first and second pyramid */
            case 301:
                currentRoom = new Scene(8, R.string.pyramid_1, R.string.room_008, R.drawable.room_ra_off, R.string.go_look, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            case 302:
                currentRoom = new Scene(28, R.string.pyramid_2, R.string.room_010, R.drawable.room_khonsu_off, R.string.go_look, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;

            // The zoomed picture is built as Scene 5, so the following call reuses the loop-back
            // case and returns to room 1 with mouse_1; right returns there at once.
            case 16:
                // Picture of stele 1 - You can zoom on it, or go back to room 1
                if (direction == 0) {
                    currentRoom = new Scene(5, R.string.pyramid_1, R.string.room_016, R.drawable.room_tip_p1_zoom, R.string.go_back, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                } else {
                    currentRoom = new Scene(1, R.string.pyramid_1, R.string.room_006, R.drawable.room_bi, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    playSound(R.raw.mouse_1);
                }
                break;
            // Same as case 16 for the second pyramid: the zoom is built as Scene 25 and leads back
            // to room 21.
            case 36:
                // Picture of stele 2 - You can zoom on it, or go back to room 1
                if (direction == 0) {
                    currentRoom = new Scene(25, R.string.pyramid_2, R.string.room_016, R.drawable.room_tip_p2_zoom, R.string.go_back, R.string.go_back, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                } else {
                    currentRoom = new Scene(21, R.string.pyramid_2, R.string.room_006, R.drawable.room_bi, R.string.go_left, R.string.go_right, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                    playSound(R.raw.mouse_1);
                }
                break;

            // Reached for roomId -1 (nothing set yet, or right after leaving through an exit) and
            // for any id without a case, such as 14, 127 and the end cards.
            default:
                /* Unknown room: the navigation is over */
                finished = true;
                currentRoom = null;
                break;
        }

        // A null room resets roomId to -1, so one more call after leaving lands in default and
        // sets finished.
        if (currentRoom != null) {
            roomId = currentRoom.getKind();
        } else {
            roomId = -1;
        }

        return currentRoom;
    }

    /**
     * Getters and setters of this navigator
     */

    public boolean isExitReached() {
        return exitReached;
    }

    /**
     * The only way to clear exitReached, since chooseDirection only ever sets it.
     */
    public void setExitReached(boolean b) {
        exitReached = b;
    }

    /**
     * Chooses the case the next chooseDirection call runs; this is how the entry rooms 0, 20, 100,
     * 200, 301 and 302 are reached.
     */
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Null at start and after cases 12 and 32; otherwise the title of the last goal completed for
     * the first time.
     */
    public String getGoalTitle() {
        return goalTitle;
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * True once the default branch has run; nothing in this class resets it.
     */
    public boolean isFinished() {
        return finished;
    }

    public int getNextRoomId() {
        return nextRoomId;
    }

    public void setNextRoomId(int nextRoomId) {
        this.nextRoomId = nextRoomId;
    }

    public int getEndingChoice() {
        return endingChoice;
    }

    /**
     * Miscellaneous methods
     */

    /* Used to play the sound effect in the pyramid */
    private void playSound(int sound) {
        // EFFECTS defaults to true, so sounds play unless the preference was stored as false.
        if (prefs.getBoolean("EFFECTS", true)) {
            // A new player is created on every call, so sounds can overlap; none is kept in a
            // field.
            MediaPlayer mp = MediaPlayer.create(activity.getApplicationContext(), sound);
            // Each player stops, resets and releases itself when playback ends, so no reference is
            // needed afterwards.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mpx) {
                    mpx.stop();
                    mpx.reset();
                    mpx.release();
                }
            });
            mp.start();
        }
    }

    /* Increments the story progress counter */
    private void updateStoryProgress() {
        // Read-modify-write on STORY_PROGRESS: a missing value counts as 0, so the first call
        // stores 1.
        editor = prefs.edit();
        editor.putInt("STORY_PROGRESS", prefs.getInt("STORY_PROGRESS", 0) + 1);
        editor.apply();
    }

    private void completeGoal(int goalToComplete) {
        // Reloads the list so the write-back below starts from the stored state rather than from
        // the copy loaded in the constructor.
        goals = goalStore.getObjectList("MyGoals", Goal.class);
        // The cast through Object turns the ArrayList<Object> into an ArrayList<Goal> without a
        // check; an element that is not a Goal would throw ClassCastException inside the loop.
        for (Goal goal : (ArrayList<Goal>) (Object) goals) {
            /* If the goal's here, keep its title and make it "done". */
            if (goal.getId() == goalToComplete) {
                // Progress and goalTitle change only on the first completion; completing goal 901
                // twice raises STORY_PROGRESS once. If no goal has this id, nothing changes and
                // goalTitle keeps its old value.
                if (goal.getStatus() != 2) {
                    updateStoryProgress();
                    goalTitle = goal.getTitle();
                }
                goal.setStatus(2);
                // Saves the whole list after each matching goal, even one that was already done;
                // if several goals share the id, each is marked and the list is saved once per
                // match.
                goalStore.putObjectList("MyGoals", goals);
            }
        }
    }

    private void activateGoal(int goalId) {
        // Reloads the list for the same reason as completeGoal.
        goals = goalStore.getObjectList("MyGoals", Goal.class);

        /* Goes through all the goals that correspond to a certain ID */
        for (Goal goal : (ArrayList<Goal>) (Object) goals) {
            /* If the goal is not started yet, make it "in progress". */
            if (goal.getId() == goalId && goal.getStatus() == 0) {
                if (goal.getStatus() != 2) {
                    // Status 1 marks the goal in progress; goals at 1 or 2 are not touched, since
                    // the outer check requires status 0.
                    goal.setStatus(1);
                }
                // Saves only when a goal was changed; if no goal has this id or it is already
                // started, the store is not written.
                goalStore.putObjectList("MyGoals", goals);
            }
        }
    }
}
