/*
 * Steps through two scripted dialogue sequences, an intro-and-ending sequence and a memory
 * sequence, each tracked as an integer phase that selects one switch case per call. nextIntro and
 * nextMemory build a Scene for the current phase, sometimes picking one of two by the caller's
 * choice. They then store the returned Scene's getKind() as the next phase, so the caller advances
 * the story by calling them again. Milestones are saved as booleans in the private "SharedPref"
 * preferences, and the constructor reads them back to choose where the intro starts.
 */
package com.quaradex.stefano.lapse2.game_elements;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.quaradex.stefano.lapse2.R;

import java.util.ArrayList;

public class StoryProgress {

    /**
     * Switch key for the next nextIntro call; the constructor sets it, and after every call it is
     * replaced by getKind() of the Scene just returned.
     */
    private int introPhase;
    /**
     * Switch key for nextMemory; 0 means no memory is running, so the next call takes its choice
     * argument as the case to run.
     */
    private int memoryPhase;
    /**
     * introDone and memoryDone start false and are only ever set to true, so once any intro or
     * memory closes they stay true for the life of this object.
     */
    private boolean introDone;
    private boolean memoryDone;
    /**
     * Stays at its default false until nextIntro handles phase 45.
     */
    private boolean endingReached;
    /**
     * Last Scene built by nextIntro; null until the first call, and nextMemory never writes it.
     */
    private Scene currentEvent;
    private SharedPreferences preferences;
    /**
     * Kept as a field, but each batch of writes replaces it with a fresh preferences.edit().
     */
    private SharedPreferences.Editor editor;
    /**
     * Holds the saved "MyEffects" list that resetProgress empties.
     */
    private PreferenceStore effectStore;

    /**
     * Checks the saved flags in priority order. GAME_JUST_FINISHED true starts at 40 whatever else
     * is saved. Otherwise FIRST_INTRO and THIRD_MEMORY both true start at 26. Any other
     * combination, for example FIRST_INTRO true with THIRD_MEMORY false, starts at 0.
     */
    public StoryProgress(Activity activity){
        preferences = activity.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        effectStore = new PreferenceStore(activity);
        if(preferences.getBoolean("GAME_JUST_FINISHED", false)){
            introPhase = 40;
        }
        else{
            if(preferences.getBoolean("FIRST_INTRO", false) && preferences.getBoolean("THIRD_MEMORY", false)){
                introPhase = 26;
            }
            else{
                introPhase = 0;
            }
        }
        // A new object has no memory running, and neither sequence counts as finished.
        memoryPhase = 0;
        introDone = false;
        memoryDone = false;
    }

    /**
     * choice selects the branch at phases 1, 2, 30 and 45: 0 takes the first branch, any
     * other value the second. The other phases ignore it.
     */
    public Scene nextIntro(int choice){
        // The cases fall into three groups that match the constructor's entry points: 0 to 6, 26
        // to 34 and 40 to 45.
        switch(introPhase){
            case 4: {
                currentEvent = new Scene(6, R.string.character_08, R.string.intro_006, R.drawable.character_08, R.string.intro_006_l, R.string.intro_006_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 6: {
                // The closing text card uses the shorter Scene constructor, which takes no choice
                // labels. Saving FIRST_INTRO here is half of what lets a later StoryProgress begin
                // at phase 26.
                currentEvent = new Scene(7, R.string.empty_string, R.string.intro_006, R.drawable.event_text_card, R.string.intro_card_007, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                editor = preferences.edit();
                editor.putBoolean("FIRST_INTRO", true);
                editor.apply();
                introDone = true;
                break;
            }
            case 0: {
                currentEvent = new Scene(1, R.string.character_08, R.string.intro_001, R.drawable.character_08, R.string.intro_001_l, R.string.intro_001_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 1: {
                // Both branches pass the same first argument and differ only in the intro text and
                // choice labels.
                if (choice == 0) {
                    currentEvent = new Scene(2, R.string.character_08, R.string.intro_002, R.drawable.character_08, R.string.intro_002_l, R.string.intro_002_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                } else {
                    currentEvent = new Scene(2, R.string.character_08, R.string.intro_003, R.drawable.character_08, R.string.intro_003_l, R.string.intro_003_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                }
                break;
            }
            case 2: {
                if (choice == 0) {
                    currentEvent = new Scene(4, R.string.character_08, R.string.intro_004, R.drawable.character_08, R.string.intro_004_l, R.string.intro_004_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                } else {
                    currentEvent = new Scene(4, R.string.character_08, R.string.intro_005, R.drawable.character_08, R.string.intro_005_l, R.string.intro_005_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                }
                break;
            }
            case 26: {
                currentEvent = new Scene(27, R.string.character_01, R.string.intro_027, R.drawable.character_01, R.string.intro_027_l, R.string.intro_027_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 27: {
                currentEvent = new Scene(28, R.string.character_01, R.string.intro_028, R.drawable.character_01, R.string.intro_028_l, R.string.intro_028_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 28: {
                currentEvent = new Scene(29, R.string.character_01, R.string.intro_029, R.drawable.character_01, R.string.intro_029_l, R.string.intro_029_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 29: {
                currentEvent = new Scene(30, R.string.character_01, R.string.intro_030, R.drawable.character_01, R.string.intro_030_l, R.string.intro_030_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 30: {
                if (choice == 0) {
                    currentEvent = new Scene(31, R.string.character_01, R.string.intro_031, R.drawable.character_01, R.string.intro_031_l, R.string.intro_031_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                } else {
                    currentEvent = new Scene(31, R.string.character_01, R.string.intro_032, R.drawable.character_01, R.string.intro_032_l, R.string.intro_032_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                }
                break;
            }
            case 31: {
                currentEvent = new Scene(33, R.string.character_01, R.string.intro_033, R.drawable.character_01, R.string.intro_033_l, R.string.intro_033_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 33: {
                currentEvent = new Scene(34, R.string.character_01, R.string.intro_034, R.drawable.character_01, R.string.intro_034_l, R.string.intro_034_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 34: {
                // Closing card of the 26 group: it saves QUEEN_MEMORY and sets introDone, as phase
                // 6 does for the group starting at 0.
                currentEvent = new Scene(35, R.string.empty_string, R.string.intro_034, R.drawable.event_text_card, R.string.intro_card_035, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                editor = preferences.edit();
                editor.putBoolean("QUEEN_MEMORY", true);
                editor.apply();
                introDone = true;
                break;
            }
            case 40: {
                currentEvent = new Scene(41, R.string.creator, R.string.intro_041, R.drawable.creator, R.string.intro_041_l, R.string.intro_041_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 41: {
                // Phases 41, 42 and 43 pass empty_string as both choice labels, while the Scene
                // from phase 44 carries the intro_045 labels; the choice made on that Scene
                // arrives here at phase 45.
                currentEvent = new Scene(42, R.string.creator, R.string.intro_042, R.drawable.creator, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 42: {
                currentEvent = new Scene(43, R.string.creator, R.string.intro_043, R.drawable.creator, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 43: {
                currentEvent = new Scene(44, R.string.creator, R.string.intro_044, R.drawable.creator, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 44: {
                currentEvent = new Scene(45, R.string.creator, R.string.intro_045, R.drawable.creator, R.string.intro_045_l, R.string.intro_045_r, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 45: {
                // The Scene is built before the branch, so the same closing line is returned
                // whether progress is wiped or infinite mode is turned on.
                currentEvent = new Scene(46, R.string.creator, R.string.intro_046, R.drawable.creator, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                if(choice == 0){
                    resetProgress();
                }
                else{
                    enableInfiniteMode();
                }
                // Both branches save with commit, which writes before returning, so the saved
                // state is already in place when this flag is set.
                endingReached = true;
                break;
            }
            default: {
                // Any other phase closes the intro with a text card
                currentEvent = new Scene(5, R.string.empty_string, R.string.intro_006, R.drawable.event_text_card, R.string.intro_card_007, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}});
                introDone = true;
                break;
            }
        }
        // Only getKind() decides the next phase; the choice argument never sets it directly.
        introPhase = currentEvent.getKind();
        return currentEvent;
    }

    public boolean isIntroDone(){
        return introDone;
    }

    /**
     * While memoryPhase is 0, choice is the entry phase: 0, 5 and 10 begin the first, second
     * and third memory. After that the argument is ignored until the phase returns to 0.
     */
    public Scene nextMemory(int choice){
        // Start from the requested phase when no memory is in progress
        if(memoryPhase == 0){
            // For example, choice 5 runs case 5 on this same call, starting the second memory at
            // its memory_card.
            memoryPhase = choice;
        }
        Scene memoryEvent;
        // Cases 0 to 4, 5 to 9 and 10 to 14 form the three memories. Each opens with a memory_card
        // scene, and the last case of each group saves its flag and sets memoryDone.
        switch (memoryPhase){
            case 0: {
                memoryEvent = new Scene(1, R.string.empty_string, R.string.dots, R.drawable.memory_card, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 1: {
                memoryEvent = new Scene(2, R.string.unknown_character, R.string.memory_002, R.drawable.character_03b, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 2: {
                memoryEvent = new Scene(3, R.string.unknown_character, R.string.memory_003, R.drawable.character_03b, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 3: {
                memoryEvent = new Scene(4, R.string.unknown_character, R.string.memory_004, R.drawable.character_03b, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 4: {
                memoryEvent = new Scene(5, R.string.unknown_character, R.string.memory_005, R.drawable.character_03b, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                // FIRST_MEMORY here, like SECOND_MEMORY at case 9 and THIRD_MEMORY at case 14, is
                // saved with apply, so the write happens in the background.
                editor = preferences.edit();
                editor.putBoolean("FIRST_MEMORY", true);
                editor.apply();
                memoryDone = true;
                break;
            }
            case 5: {
                memoryEvent = new Scene(6, R.string.empty_string, R.string.dots, R.drawable.memory_card, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 6: {
                memoryEvent = new Scene(7, R.string.unknown_character, R.string.memory_007, R.drawable.character_03b,R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 7: {
                memoryEvent = new Scene(8, R.string.unknown_character, R.string.memory_008, R.drawable.character_03b, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 8: {
                memoryEvent = new Scene(9, R.string.unknown_character, R.string.memory_009, R.drawable.character_03b, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 9: {
                memoryEvent = new Scene(10, R.string.unknown_character, R.string.memory_010, R.drawable.character_03b, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                editor = preferences.edit();
                editor.putBoolean("SECOND_MEMORY", true);
                editor.apply();
                memoryDone = true;
                break;
            }
            case 10: {
                memoryEvent = new Scene(11, R.string.empty_string, R.string.dots, R.drawable.memory_card, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 11: {
                memoryEvent = new Scene(12, R.string.character_03, R.string.memory_012, R.drawable.character_03b, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 12: {
                memoryEvent = new Scene(13, R.string.character_03, R.string.memory_013, R.drawable.character_03b, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 13: {
                memoryEvent = new Scene(14, R.string.character_03, R.string.memory_014, R.drawable.character_03b, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                break;
            }
            case 14: {
                memoryEvent = new Scene(15, R.string.character_03, R.string.memory_015, R.drawable.character_03b, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                editor = preferences.edit();
                // THIRD_MEMORY is the flag the constructor pairs with FIRST_INTRO to start the
                // intro at 26.
                editor.putBoolean("THIRD_MEMORY", true);
                editor.apply();
                memoryDone = true;
                break;
            }
            default: {
                // A starting choice outside 0 to 14 lands here and ends the memory on its first
                // call.
                memoryEvent = new Scene(0, R.string.unknown_character, R.string.dots, R.drawable.memory_card, R.string.empty_string, R.string.empty_string, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}}, null);
                memoryDone = true;
                break;
            }
        }
        // memoryPhase follows the returned Scene's getKind(), the same rule nextIntro uses.
        memoryPhase = memoryEvent.getKind();
        return memoryEvent;
    }

    public boolean isMemoryDone(){
        return memoryDone;
    }

    /**
     * Wipes saved progress for a new playthrough. Counters and phase integers go to 0 and story
     * flags go to false; WELCOME_DONE is the one key set to true. FIRST_INTRO and
     * GAME_JUST_FINISHED are not written here, so the next constructor still sees their saved
     * values.
     */
    private void resetProgress(){
        editor = preferences.edit();
        editor.putInt("TOTAL_DEATH", 0);
        editor.putInt("KINDNESS", 0);
        editor.putInt("TIME", 0);
        editor.putBoolean("FIRST_MEMORY", false);
        editor.putBoolean("SECOND_MEMORY", false);
        editor.putBoolean("THIRD_MEMORY", false);
        editor.putBoolean("QUEEN_UNLOCKED", false);
        editor.putBoolean("QUEEN_MEMORY", false);
        editor.putBoolean("ARCHITECT_UNLOCKED", false);
        editor.putBoolean("ADVENTURER_UNLOCKED", false);
        editor.putBoolean("ARCHITECT_TRUST", false);
        editor.putBoolean("ARCHITECT_HURT", false);
        editor.putBoolean("ARCHITECT_UNMASKED", false);
        editor.putBoolean("SCROLL_FOUND", false);
        editor.putBoolean("ADV_IN_LOVE", false);
        editor.putBoolean("SLAVE_UNLOCKED", false);
        editor.putBoolean("SLAVE_TIPS", false);
        editor.putBoolean("DARK_1", false);
        editor.putBoolean("QUEEN_DARK_1", false);
        editor.putBoolean("PYRAMID_OPENED", false);
        editor.putBoolean("PYRAMID_DOOR_FOUND", false);
        editor.putBoolean("SCROLL_DESTROYED", false);
        editor.putBoolean("PYRAMID_STRANGER_THINGS_1", false);
        editor.putBoolean("PYRAMID_STRANGER_THINGS_2", false);
        editor.putBoolean("ARCHITECT_LEAVED", false);
        editor.putBoolean("SOLDIER_GUILTY", false);
        editor.putBoolean("DEAD_MAN_SEEN", false);
        editor.putBoolean("QUEEN_SUSPECTS", false);
        editor.putBoolean("QUEEN_DEAD", false);
        editor.putBoolean("KUMIYO_SEEN", false);
        editor.putBoolean("KUMIYO_BLACK_REVEALED", false);
        editor.putBoolean("KUMIYO_BLACK_UNLOCK", false);
        editor.putBoolean("SLAVE_TRANSLATION", false);
        editor.putBoolean("PYRAMID_SUN", false);
        editor.putBoolean("PYRAMID_MOON", false);
        editor.putBoolean("CAN_GO_END", false);
        editor.putBoolean("SANDSTORM_STARTED", false);
        editor.putBoolean("HUNTRESS_VS_ASSASSIN", false);
        editor.putInt("WAR_PHASE", 0);
        editor.putBoolean("WAR_COMPLETED", false);
        editor.putInt("ALLIANCE_PHASE", 0);
        editor.putBoolean("POTION_ASKED", false);
        editor.putBoolean("POTION_DELIVERED", false);
        editor.putBoolean("POTION_REFUSED", false);
        editor.putBoolean("LOVE_STARS", false);
        editor.putInt("LOST_CHILD_PHASE", 0);
        editor.putInt("THUNDER_PHASE", 0);
        editor.putBoolean("FIRST_REUNION", false);
        editor.putBoolean("PYRAMIDS_ENTERED", false);
        editor.putInt("KUMIYO_LOVE_PHASE", 0);
        editor.putBoolean("COIN_WIN", false);
        editor.putBoolean("COIN_DONE", false);
        editor.putBoolean("COIN_STARTED", false);
        editor.putBoolean("INFINITE_MODE", false);
        editor.putBoolean("WELCOME_DONE", true);
        // commit writes before returning, unlike apply, which writes in the background; its
        // boolean result is not checked.
        editor.commit();
        // The stored effect list is read, emptied and written back under the same key, so the
        // effects saved during play are dropped too.
        ArrayList<Object> list = effectStore.getObjectList("MyEffects", Choice.class);
        list.clear();
        effectStore.putObjectList("MyEffects", list);
    }

    /**
     * Only INFINITE_MODE changes; unlike resetProgress, all other saved progress stays.
     */
    private void enableInfiniteMode(){
        editor = preferences.edit();
        editor.putBoolean("INFINITE_MODE", true);
        editor.commit();
    }

    public boolean isEndingReached(){
        return endingReached;
    }

    /**
     * Returns the last intro Scene, or null if nextIntro has not run yet.
     */
    public Scene getCurrentEvent() {
        return currentEvent;
    }
}
