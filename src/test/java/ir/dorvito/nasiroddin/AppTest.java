package ir.dorvito.nasiroddin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.util.JobApi;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What every test of the app shares: the host's media info, a fresh android-job state, the app's
 * preferences file and a way to let the main looper's clock run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUpHost() throws Exception {
        // Robolectric decodes no audio: the host tells MediaPlayer what each source holds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // android-job keeps its manager and proxies in static fields across tests.
        Field instance = JobManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (JobApi api : JobApi.values())
            api.invalidateCachedProxy();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("ir.dorvito.nasiroddin.datas.Preferences_preferences", Context.MODE_PRIVATE);
    }

    /** How many times MusicService was started since the last look. */
    int musicStarts() {
        int starts = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            starts += isMusic(intent);
        return starts;
    }

    int musicStops() {
        int stops = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; )
            stops += isMusic(intent);
        return stops;
    }

    private static int isMusic(Intent intent) {
        return MusicService.class.getName().equals(intent.getComponent().getClassName()) ? 1 : 0;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends DialogFragment> T dialog(Activity activity, String tag) {
        idle(0);
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment;
    }
}
