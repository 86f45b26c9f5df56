/*
 * Runs background music as an Android service, with one MediaPlayer playing a looping raw audio
 * resource at reduced volume. onCreate starts the main theme. Clients bind through LocalBinder to
 * reach this instance and call pause, resume, playTrack or releasePlayer. All of these share the
 * player field, which is set to null after a release or an error, and the other methods either
 * test for that null or catch what it throws.
 */
package com.quaradex.stefano.lapse2.game_elements;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.quaradex.stefano.lapse2.R;

public class MusicService extends Service implements MediaPlayer.OnErrorListener {
    MediaPlayer player;
    private final IBinder binder = new LocalBinder();
    /**
     * Position in milliseconds that pause saves and resume seeks back to; playTrack does not reset
     * it.
     */
    private int pausePosition = 0;
    private int currentTrack;

    public void playTrack (int track){
        currentTrack = track;
        // Looping is turned on and both channels play at 0.45 of full volume.
        player = MediaPlayer.create(this, track);
        if (player != null) {
            player.setOnErrorListener(this);
            player.setLooping(true);
            player.setVolume(0.45f, 0.45f);
        }
        try{
            player.start();
        }
        catch (Exception e){
            System.out.println("MusicService class Exception: " + e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Hands out the running service object itself, so bound clients call its methods directly.
     */
    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playTrack(R.raw.main_theme_sand);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            player.start();
        }
        catch (Exception e){
            System.out.println("MusicService class Exception: " + e);
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    public void pause() {
        try{
            if (player!=null && player.isPlaying()) {
                player.pause();
                // Read after pausing, so resume restarts from the same point.
                pausePosition = player.getCurrentPosition();
            }
        }
        catch (Exception e){
            System.out.println("MusicService class Exception: " + e);
        }
    }

    public void resume() {
        try{
            if (player!=null && !player.isPlaying()) {
                player.seekTo(pausePosition);
                player.start();
            }
        }
        catch (Exception e){
            System.out.println("MusicService class Exception: " + e);
        }
    }

    public void releasePlayer() {
        try{
            if (player!=null) {
                player.stop();
                player.release();
            }

            player = null;
        }
        catch (Exception e){
            System.out.println("MusicService class Exception: " + e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            if (player!=null) {
                try {
                    player.stop();
                    player.release();
                } finally {
                    // Cleared in finally, so later calls see no player even if stop or release
                    // throws.
                    player = null;
                }
            }
        }
        catch (Exception e){
            System.out.println("MusicService class Exception: " + e);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (player != null) {
            try {
                player.reset();
                player.release();
            } finally {
                player = null;
            }
        }
        // Returning false tells MediaPlayer that the error was not handled here.
        return false;
    }

    public boolean isPlaying(){
        return player != null && player.isPlaying();
    }

    public int getCurrentTrack() { return currentTrack; }
}
