/*
 * Starts MusicService under Robolectric and checks that its MediaPlayer is started and looping,
 * and that the music stream goes from the user's level 3 to 5 while it plays. Destroying the
 * service must end the player and put 3 back. The second test sends another start command before
 * destroy and requires that the first player is still the one ended and that 3, not 5, comes back.
 */
package ir.dorvito.nasiroddin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MusicServiceTest extends AppTest {

    @Test
    public void playsTheBackgroundMusicLoopedAndRestoresTheVolumeOnDestroy() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A level other than 5 is needed so the later asserts can tell the restored volume from
        // the one the service sets.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        MusicService service = controller.get();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.mp).getState());
        assertTrue(service.mp.isLooping());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.mp).getState());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aSecondStartKeepsThePlayerAndTheUsersVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        MediaPlayer first = controller.get().mp;
        // If the second start made a new player or saved the raised 5 as the user's level, the
        // first player would not reach END or the volume would stay at 5.
        controller.startCommand(0, 2).destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
