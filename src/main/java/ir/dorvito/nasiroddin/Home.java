/*
 * Runs the home screen: a list of four games, settings and about buttons, background music control
 * and exit handling. Shared preferences hold all state: a five-character "music_counter" string of
 * 0/1 flags, where slot 1 marks this screen and slots 2 to 5 mark the games, plus per-game "_box"
 * open counters. Starting a game sets its slot before launching it, and onPause clears slot 1, so
 * the music service keeps running across the switch and is stopped only when every slot is 0. A
 * game's first tap shows its guide dialog instead of starting it.
 */
package ir.dorvito.nasiroddin;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import ir.dorvito.nasiroddin.extras.Home_ListAdapter;

import java.io.File;
import java.util.Random;

public class Home extends Activity {
    /**
     * Window in milliseconds within which a second back press leaves the screen.
     */
    private static final int Time_Between_Two_Back = 2 * 1000;
    /**
     * Time of the last back press that did not exit; it starts at 0, so the first press never
     * exits.
     */
    private long TimeBackPressed;
    SharedPreferences appPrefs;
    /**
     * One editor is shared by every write in this class, and each write ends with commit, which
     * saves synchronously.
     */
    SharedPreferences.Editor prefsEditor;
    ListView list;
    /**
     * Limits the rate dialog to one showing per instance of this activity.
     */
    boolean isShowRateDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home);
        Pushe.initialize(this,false);

        def_views();
        showAboutNasiroddin();

    }

    private void def_views() {

        appPrefs = getSharedPreferences("ir.dorvito.nasiroddin.datas.Preferences_preferences", Context.MODE_PRIVATE);
        prefsEditor = appPrefs.edit();
        prefsEditor.apply();

        // Marks this screen as active and clears the four game slots, so any flags left from an
        // earlier run become "10000" before the music check below.
        setMusic_counter(1, 1);
        setMusic_counter(0, 2);
        setMusic_counter(0, 3);
        setMusic_counter(0, 4);
        setMusic_counter(0, 5);

        // The sound setting counts as on when it was never saved.
        if (soundState())
            startService(new Intent(Home.this, MusicService.class));

        list = (ListView) findViewById(R.id.home_list);
        // Rows take their numbers from the stored game counters; the click handler below maps rows
        // 0 to 3 by position to the four games.
        setListAdapter(list);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                switch (position) {
                    case 0:
                        // The "_box" counter is above 0 only after this game was started from here
                        // at least once; until then the tap shows guide number 1 and does not
                        // launch the game.
                        if (wasOpenedBefore("g1m_counter_box")) {
                            intent = new Intent(Home.this, TrueFalse.class);
                            // Set before startActivity so that when onPause clears slot 1 the
                            // string reads "01000", not all zeros, and the music keeps playing
                            // into the game.
                            setMusic_counter(1, 2);

                            increaseCounterOfGames("g1m_counter_box");
                            startActivity(intent);

                        } else {
                            FragmentManager fm = getFragmentManager();
                            Bundle bundle = new Bundle();
                            bundle.putInt("GuideGameNumber", 1);
                            bundle.putBoolean("isInfo", false);
                            Guide guide = new Guide();
                            guide.setArguments(bundle);
                            guide.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dials_style);
                            guide.show(fm, "Guide dialog");
                        }
                        break;
                    case 1:
                        // Same flow as row 0, with guide 2 and music slot 3.
                        if (wasOpenedBefore("g2m_counter_box")) {
                            intent = new Intent(Home.this, DownToUp.class);
                            setMusic_counter(1, 3);
                            increaseCounterOfGames("g2m_counter_box");
                            startActivity(intent);
                        } else {
                            FragmentManager fm = getFragmentManager();
                            Bundle bundle = new Bundle();
                            bundle.putInt("GuideGameNumber", 2);
                            bundle.putBoolean("isInfo", false);
                            Guide guide = new Guide();
                            guide.setArguments(bundle);
                            guide.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dials_style);
                            guide.show(fm, "Guide dialog");
                        }
                        break;

                    case 2:
                        // Same flow as row 0, with guide 3 and music slot 4.
                        if (wasOpenedBefore("g3m_counter_box")) {
                            intent = new Intent(Home.this, RememberNumbers.class);
                            setMusic_counter(1, 4);
                            increaseCounterOfGames("g3m_counter_box");
                            startActivity(intent);
                        } else {
                            FragmentManager fm = getFragmentManager();
                            Bundle bundle = new Bundle();
                            bundle.putInt("GuideGameNumber", 3);
                            bundle.putBoolean("isInfo", false);
                            Guide guide = new Guide();
                            guide.setArguments(bundle);
                            guide.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dials_style);
                            guide.show(fm, "Guide dialog");
                        }
                        break;

                    case 3:
                        // Same flow as row 0, with guide 4 and music slot 5.
                        if (wasOpenedBefore("g4m_counter_box")) {
                            intent = new Intent(Home.this, Game2048.class);
                            setMusic_counter(1, 5);
                            increaseCounterOfGames("g4m_counter_box");
                            startActivity(intent);
                        } else {
                            FragmentManager fm = getFragmentManager();
                            Bundle bundle = new Bundle();
                            bundle.putInt("GuideGameNumber", 4);
                            bundle.putBoolean("isInfo", false);
                            Guide guide = new Guide();
                            guide.setArguments(bundle);
                            guide.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dials_style);
                            guide.show(fm, "Guide dialog");
                        }
                        break;


                }

            }
        });

        // Opens the settings dialog in the shared frameless style.
        Button home_sett = (Button) findViewById(R.id.home_sett);
        home_sett.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                Settings settings = new Settings();
                settings.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dials_style);
                settings.show(fm, "settings dialog");
            }
        });

        // Shows About page 1; page 2 is the first-run page opened by showAboutNasiroddin.
        Button home_aboutme = (Button) findViewById(R.id.home_aboutme);
        home_aboutme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putInt("AboutPageNumber",1);
                About about = new About();
                about.setArguments(bundle);
                about.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dials_style);
                about.show(fm, "about dialog");
            }
        });

        // The plus icon only shows a message and opens nothing.
        ImageView plus=(ImageView)findViewById(R.id.home_plus);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(Home.this,"منتظر دیگر بازی های ما در نصیرالدین باشید!",Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    protected void onResume() {


        // Rebuilds the adapter so that counts changed while a game ran appear on return.
        setListAdapter(list);
        // All zeros means no slot holds the music, so the music was stopped or never held; setting
        // slot 1 gives this screen the music again and restarts the service if sound is on.
        if (getMusic_counter().equals("00000")) {
            setMusic_counter(1, 1);

            if (soundState())
                startService(new Intent(Home.this, MusicService.class));

            Log.d("equality in Home_resu", "OK");
        }
        Log.d("mc in Home_resume", getMusic_counter());
        super.onResume();
    }

    private void setListAdapter(ListView list) {
        // Four counts in list order, read from keys without the "_box" suffix; a key that was
        // never saved reads as 0.
        int list_values[] = {appPrefs.getInt("g1m_counter", 0), appPrefs.getInt("g2m_counter", 0), appPrefs.getInt("g3m_counter", 0), appPrefs.getInt("g4m_counter", 0)};
        list.setAdapter(new Home_ListAdapter(this, list_values));

    }

    /**
     * Reads the sound setting, which counts as on by default.
     */
    private boolean soundState() {
        return appPrefs.getBoolean("sound_type", true);
    }

    @Override
    protected void onPause() {
        // Leaving releases this screen's slot. A game slot set by a click just before keeps the
        // string non-zero, for example "00010" after row 2, so the music is stopped only when no
        // slot is set.
        setMusic_counter(0, 1);
        if (getMusic_counter().equals("00000")) {

            // The service is stopped only when sound is on, the same condition under which this
            // class starts it.
            if (getSoundState())
                stopService(new Intent(Home.this, MusicService.class));
            Log.d("equality in Home_pause", "OK");
        }
        Log.d("mc in Home_pause", getMusic_counter());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears the app's external cache each time this screen is destroyed; any failure is
            // printed and does not block super.onDestroy.
            trimCache(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Deletes the external cache directory and everything in it. It does nothing when there is no
     * cache directory and swallows every exception.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getExternalCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first, removing children before their parent, since a directory must be empty
     * to be deleted. The first child that fails to delete stops the walk and returns false,
     * leaving the rest in place. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Rewrites one character of the flag string, where places 1 to 5 are positions 0 to 4; for
     * example, value 1 at place 3 turns "10000" into "10100". The stored string needs at least
     * five characters or charAt throws, and the value must be one digit to keep the length. A
     * place outside 1 to 5 matches no case and saves an empty string.
     */
    private void setMusic_counter(int value, int place) {
        StringBuilder stringBuilder = new StringBuilder();
        String musicCounter = appPrefs.getString("music_counter", "00000");

        switch (place) {
            case 1:
                stringBuilder.append(value);
                stringBuilder.append(musicCounter.charAt(1));
                stringBuilder.append(musicCounter.charAt(2));
                stringBuilder.append(musicCounter.charAt(3));
                stringBuilder.append(musicCounter.charAt(4));
                break;
            case 2:
                stringBuilder.append(musicCounter.charAt(0));
                stringBuilder.append(value);
                stringBuilder.append(musicCounter.charAt(2));
                stringBuilder.append(musicCounter.charAt(3));
                stringBuilder.append(musicCounter.charAt(4));
                break;
            case 3:
                stringBuilder.append(musicCounter.charAt(0));
                stringBuilder.append(musicCounter.charAt(1));
                stringBuilder.append(value);
                stringBuilder.append(musicCounter.charAt(3));
                stringBuilder.append(musicCounter.charAt(4));
                break;
            case 4:
                stringBuilder.append(musicCounter.charAt(0));
                stringBuilder.append(musicCounter.charAt(1));
                stringBuilder.append(musicCounter.charAt(2));
                stringBuilder.append(value);
                stringBuilder.append(musicCounter.charAt(4));
                break;
            case 5:
                stringBuilder.append(musicCounter.charAt(0));
                stringBuilder.append(musicCounter.charAt(1));
                stringBuilder.append(musicCounter.charAt(2));
                stringBuilder.append(musicCounter.charAt(3));
                stringBuilder.append(value);

                break;
        }
        prefsEditor.putString("music_counter", stringBuilder.toString());
        prefsEditor.commit();
    }

    /**
     * Returns "00000" when nothing was saved, meaning no slot is set.
     */
    private String getMusic_counter() {
        return this.appPrefs.getString("music_counter", "00000");
    }

    private boolean getSoundState() {
        return this.appPrefs.getBoolean("sound_type", true);
    }

    /**
     * Adds one to the counter under the key, treating a missing key as 0.
     */
    private void increaseCounterOfGames(String key) {
        int num = appPrefs.getInt(key, 0);
        prefsEditor.putInt(key, ++num);
        prefsEditor.commit();
    }

    private void showAboutNasiroddin() {
        // All four "_box" counters at 0 means no game has been started from here yet, so the
        // first-run About page 2 opens.
        if (appPrefs.getInt("g1m_counter_box", 0) == 0 && appPrefs.getInt("g2m_counter_box", 0) == 0 && appPrefs.getInt("g3m_counter_box", 0) == 0 && appPrefs.getInt("g4m_counter_box", 0) == 0) {
            // The Handler is created on the main thread, so the dialog is posted there 500 ms
            // after the screen has been set up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm = getFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AboutPageNumber",2);
                    About about = new About();
                    about.setArguments(bundle);
                    about.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dials_style);
                    about.show(fm, "about dialog");
                }
            }, 500);


        }
    }

    /**
     * Shows the rate dialog with a 1 in 10 chance: nextInt(10)+1 gives 1 to 10, and only 5 opens
     * it. The dialog is skipped once "isRated" is saved as true, or after it has shown once on
     * this instance.
     */
    private void showRandomRateDialog() {
        if (!isShowRateDialog) {
            if (!appPrefs.getBoolean("isRated", false)) {
                Random random = new Random();
                int r = random.nextInt(10) + 1;
                if (r == 5) {
                    isShowRateDialog = true;
                    FragmentManager fm = getFragmentManager();
                    RateByAgree rateByAgree = new RateByAgree();
                    rateByAgree.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dials_style);
                    rateByAgree.show(fm, "ratting dialog");
                }
            }
        }
    }

    /**
     * Returns true once the game's counter is above 0; a missing key counts as 0.
     */
    private boolean wasOpenedBefore(String key) {
        return appPrefs.getInt(key, 0) > 0;
    }

    @Override
    public void onBackPressed() {
        // Runs on every back press, including the one that exits.
        showRandomRateDialog();
        // For example, a press at 10,000 ms stores that time. A second press at 11,500 ms exits,
        // since 12,000 > 11,500, while one at 12,500 ms only shows the toast again and restarts
        // the window.
        if (this.TimeBackPressed + Time_Between_Two_Back > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        } else {
            Toast.makeText(getBaseContext(), "برای خروج دوباره کلیک کنید", Toast.LENGTH_SHORT).show();
        }
        this.TimeBackPressed = System.currentTimeMillis();

    }
}
