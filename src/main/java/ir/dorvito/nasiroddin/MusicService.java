package ir.dorvito.nasiroddin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class MusicService extends Service {

    AudioManager amanager;
    int defaultVolume;
    MediaPlayer mp;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while the music plays keeps that player and the volume kept by the first.
        if (mp != null) return START_STICKY;

        amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Keeps the volume in effect before this call, so onDestroy can restore it.
        defaultVolume = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
        amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        mp = MediaPlayer.create(getApplicationContext(), R.raw.bg_music);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setLooping(true);
        mp.setVolume(.2f, .2f);
        mp.start();

        // START_STICKY asks the system to recreate the service after it is killed, so music can
        // resume without Home restarting it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mp.stop();
        mp.release();

        // Restores the music stream to the level the user had before the music started.
        amanager.setStreamVolume(AudioManager.STREAM_MUSIC, defaultVolume , 0);
    }
}
