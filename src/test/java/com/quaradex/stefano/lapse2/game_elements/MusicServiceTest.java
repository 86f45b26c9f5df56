/*
 * Checks that MusicService reports not playing, first when its theme cannot be decoded and then
 * after the player raises an error.
 */
package com.quaradex.stefano.lapse2.game_elements;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.quaradex.stefano.lapse2.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    @Test
    public void anUndecodableThemeOrAPlaybackErrorLeavesTheServiceSilent() {
        // A provider returning null makes every data source undecodable. The service is set up
        // here before Host.install.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> null);
        MusicService service = Robolectric.setupService(MusicService.class);
        assertFalse(service.isPlaying());

        Host.install();
        // This second service, set up after Host.install, has a player that the error can be
        // raised on.
        service = Robolectric.setupService(MusicService.class);
        // As on a device, stop is refused once the player is in its error state.
        shadowOf(service.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Error code 1 with extra 0. The service must release the player and set its field to null
        // without a stop call, which the ASSERT behaviour would reject.
        shadowOf(service.player).invokeErrorListener(1, 0);
        assertNull(service.player);
        assertFalse(service.isPlaying());
    }
}
