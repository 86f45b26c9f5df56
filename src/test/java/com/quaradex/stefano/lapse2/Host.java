package com.quaradex.stefano.lapse2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quaradex.stefano.lapse2.game_elements.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The device's part under Robolectric: a screen's frame rate, a decoder that knows every raw sound, and the system
 * handing MusicService's binder to bindService. Each sound is taken as an hour long: the host
 * schedules a looping sound's next lap twice at each lap's end, so short looping music would
 * flood the clock.
 */
public class Host {

    /**
     * About 60 frames per second.
     */
    public static final int FRAME = 16;

    public static void install() {
        // Frames come every 16 ms of the simulated clock, as on a screen.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME));
        Application app = RuntimeEnvironment.getApplication();
        // 3_600_000 ms is one hour, applied to every data source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        MusicService service = Robolectric.setupService(MusicService.class);
        // Every bindService to MusicService gets this one service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
    }

    /** Lets time pass frame by frame, so each frame's animations step as on a screen. */
    public static void wait(int millis) {
        // Steps at most one frame at a time, so 40 ms runs as 16, 16 and 8.
        for (int left = millis; left > 0; left -= FRAME) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME, left)));
        }
    }

    /** Drags a card sideways by dx pixels with real touch events, then lets it go. */
    public static void drag(View card, float dx) {
        float x = card.getWidth() / 2f;
        float y = card.getHeight() / 2f;
        // All events share downTime, so they form one gesture.
        long downTime = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves, each a fifth of dx and 20 ms apart, then the release at the full dx at 120
        // ms.
        for (int step = 1; step <= 5; step++) {
            card.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + step * 20, MotionEvent.ACTION_MOVE, x + dx * step / 5, y, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
    }
}
