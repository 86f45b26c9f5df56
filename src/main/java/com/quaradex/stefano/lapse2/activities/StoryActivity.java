/*
 * Runs the story as a deck of swipe cards, one scene per card. Each swipe passes choice 0 or 1 to
 * nextScene, which asks storyScene for the next scene. storyScene works through three phases in
 * order: intro, then the first memory not yet flagged in the preferences, then a pyramid walk
 * through roomNavigator. A null scene ends the screen: the time is saved and HomeActivity starts.
 * Background music is bound only when MUSIC is on and follows the activity's pause and resume,
 * while each scene may also play a character voice.
 */
package com.quaradex.stefano.lapse2.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.quaradex.stefano.lapse2.R;
import com.quaradex.stefano.lapse2.game_elements.CharacterVoiceSelector;
import com.quaradex.stefano.lapse2.game_elements.MusicService;
import com.quaradex.stefano.lapse2.game_elements.RoomNavigator;
import com.quaradex.stefano.lapse2.game_elements.Scene;
import com.quaradex.stefano.lapse2.game_elements.StoryProgress;
import com.quaradex.stefano.lapse2.game_elements.Timeline;
import com.quaradex.stefano.lapse2.swipedeck.CardStackAdapter;
import com.quaradex.stefano.lapse2.swipedeck.SwipeDeck;
import com.quaradex.stefano.lapse2.utilities.LocaleHelper;

import java.util.ArrayList;

/**
 * The card screen: plays the intro, then a pending memory, then one pyramid run, one scene per
 * swipe (left is choice 0, right choice 1), and goes back home when the story has no next scene.
 */
public class StoryActivity extends AppCompatActivity {

    /**
     * Shared with the adapter built in onCreate; showScene only appends to it, and each notify
     * lets the deck show the newly added card.
     */
    private ArrayList<Scene> scenes = new ArrayList<>();
    private CardStackAdapter adapter;
    private StoryProgress storyProgress;
    private RoomNavigator roomNavigator;
    private Timeline timeline;
    private CharacterVoiceSelector voiceSelector;
    private SharedPreferences prefs;
    /**
     * Set on the first pyramid step, so the starting room is chosen once per activity and later
     * swipes move on from the current room.
     */
    private boolean pyramidStarted;
    /**
     * True only when bindService reported success, so onDestroy unbinds only a connection that
     * exists.
     */
    private boolean musicBound;
    /**
     * Null until the connection fires and again after a disconnect, so onPause and onResume check
     * it before use.
     */
    private MusicService musicService;

    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            musicService = ((MusicService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);

        // Same preference file that LocaleHelper and the dialogs read, so MUSIC, VOICES and the
        // story flags are shared with them.
        prefs = getSharedPreferences("SharedPref", MODE_PRIVATE);
        storyProgress = new StoryProgress(this);
        roomNavigator = new RoomNavigator(this);
        timeline = new Timeline(this);
        voiceSelector = new CharacterVoiceSelector();

        adapter = new CardStackAdapter(scenes, this);
        SwipeDeck deck = findViewById(R.id.swipe_deck);
        deck.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                nextScene(0);
            }

            @Override
            public void cardSwipedRight(int position) {
                nextScene(1);
            }
        });
        deck.setAdapter(adapter);

        // Defaults to true, so music is bound when no choice was ever saved.
        if (prefs.getBoolean("MUSIC", true)) {
            musicBound = bindService(new Intent(this, MusicService.class), musicConnection, Context.BIND_AUTO_CREATE);
        }

        // The first intro card is shown before any swipe, with choice 0.
        showScene(storyProgress.nextIntro(0));
    }

    /**
     * The date is refreshed on every swipe; on the end, finish() drops this screen so back does
     * not return to a finished story.
     */
    private void nextScene(int choice) {
        timeline.refreshDate();
        Scene scene = storyScene(choice);
        if (scene == null) {
            timeline.saveTime();
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("adsActive", 1);
            startActivity(intent);
            finish();
        } else {
            showScene(scene);
        }
    }

    private Scene storyScene(int choice) {
        // Intro scenes come first; reaching the intro's ending clears GAME_JUST_FINISHED.
        if (!storyProgress.isIntroDone()) {
            Scene scene = storyProgress.nextIntro(choice);
            if (storyProgress.isEndingReached()) {
                prefs.edit().putBoolean("GAME_JUST_FINISHED", false).apply();
            }
            return scene;
        }
        // Picks the first memory whose flag is unset: FIRST_MEMORY true and SECOND_MEMORY false
        // gives 5, and all three set gives -1, which skips memories.
        int memoryStart = !prefs.getBoolean("FIRST_MEMORY", false) ? 0
                : !prefs.getBoolean("SECOND_MEMORY", false) ? 5
                : !prefs.getBoolean("THIRD_MEMORY", false) ? 10 : -1;
        if (memoryStart >= 0 && !storyProgress.isMemoryDone()) {
            return storyProgress.nextMemory(memoryStart);
        }
        // The room depends on the flags: PYRAMID_SUN set and PYRAMID_MOON unset gives 20, all
        // three set gives 200.
        if (!pyramidStarted) {
            pyramidStarted = true;
            roomNavigator.setRoomId(!prefs.getBoolean("PYRAMID_SUN", false) ? 0
                    : !prefs.getBoolean("PYRAMID_MOON", false) ? 20
                    : !prefs.getBoolean("DEAD_MAN_SEEN", false) ? 100 : 200);
        }
        Scene room = roomNavigator.chooseDirection(choice);
        // A goal title shows as a toast after any step that sets one.
        if (roomNavigator.getGoalTitle() != null) {
            Toast.makeText(this, roomNavigator.getGoalTitle(), Toast.LENGTH_SHORT).show();
        }
        // A null room with a nonzero ending choice marks the game as just finished; with ending
        // choice 0 the null still ends the screen in nextScene, but without the flag.
        if (room == null && roomNavigator.getEndingChoice() != 0) {
            prefs.edit().putBoolean("GAME_JUST_FINISHED", true).apply();
        }
        return room;
    }

    /**
     * The card is added before the voice plays. Voice 0 means the image has no voice, and each
     * player releases itself when it completes.
     */
    private void showScene(Scene scene) {
        scenes.add(scene);
        adapter.notifyDataSetChanged();
        int voice = voiceSelector.getCharacterVoice(scene.getImageRes());
        if (prefs.getBoolean("VOICES", true) && voice != 0) {
            MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), voice);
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (musicService != null) {
            musicService.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (musicService != null) {
            musicService.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicBound) {
            unbindService(musicConnection);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Language
        super.attachBaseContext(LocaleHelper.setLocale(newBase, newBase.getString(R.string.prefix)));
    }
}
