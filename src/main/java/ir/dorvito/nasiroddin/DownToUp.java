/*
 * Runs a timed number-tapping game: each board scatters a few distinct numbers over a square grid,
 * and the player must tap them from smallest to largest before a five-second timer runs out, with
 * three lives for wrong taps. The click listener built in addViewsToContainer checks each tap with
 * trueClicks, counts progress in sub_counter, and when a board is cleared it raises counter,
 * restarts the timer and builds a larger, busier board through startGame. A timeout, the last life
 * or leaving the screen ends in showResults, which captures the board, shows the score and stores
 * a new best in shared preferences. onResume, onPause and the exit paths also edit a five-digit
 * flag string in the same preferences that decides when the background music service starts and
 * stops.
 */
package ir.dorvito.nasiroddin;

import android.animation.Animator;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.dorvito.nasiroddin.extras.G2M_GridAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class DownToUp extends Activity {

    /**
     * One slot per grid cell in GridView position order: grids_fill holds 1 where a cell shows a
     * number and 0 where it is empty, and grids_text holds that cell's number, or 0 for an empty
     * cell.
     */
    int[] grids_fill;
    int[] grids_text;
    /**
     * sub_counter counts correct taps on the current board; counter counts cleared boards, serves
     * as the score and drives board size, number count and number range.
     */
    int sub_counter = 0;
    int counter = 0;
    /**
     * Lives left, from 3 down to 0; each value maps to one of bol1 to bol3, and 0 blocks further
     * taps.
     */
    int bols = 3;

    int height_screen;
    int width_screen;

    RelativeLayout rl_game;
    RelativeLayout rl_screen;
    RelativeLayout fl_game;
    RelativeLayout rl_result;

    Button back;
    Button repeat;

    TextView result_message;
    TextView tv_best;
    TextView best_score;
    TextView best_score_title;
    TextView tv_counter;
    TextView tv_guide;

    ProgressBar progress;

    ImageView bol1;
    ImageView bol2;
    ImageView bol3;
    ImageView ivScreenShot;

    LinearLayout bols_ll;

    SharedPreferences appPrefs;
    SharedPreferences.Editor prefsEditor;

    MediaPlayer mp;

    boolean volumeState;
    boolean soundState;

    /**
     * Five-second round timer that ticks every 50 ms; it is started by the first tap of a game and
     * restarted on every cleared board.
     */
    CountDownTimer cdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_to_up);
        // initContainer and defViews must both run before startGame, because the cell size and
        // spacing come from width_screen and the grid listener uses the views, the timer and the
        // preferences set up here.
        defViews();
        initContainer();
        startGame();
        mp = new MediaPlayer();
    }


    private void initContainer() {
        fl_game = (RelativeLayout) findViewById(R.id.g2m_fm_game);
        fl_game.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fl_game.getLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height_screen = metrics.heightPixels;
        width_screen = metrics.widthPixels;
        // The board is a square whose side is nine tenths of the screen width; with a 1080 px wide
        // screen that is 1080 - 108 = 972 px for both width and height.
        params.width = (width_screen - (width_screen / 10));
        params.height = (width_screen - (width_screen / 10));
        fl_game.setLayoutParams(params);
    }

    private void defViews() {
        appPrefs = getSharedPreferences("ir.dorvito.nasiroddin.datas.Preferences_preferences", MODE_PRIVATE);
        prefsEditor = appPrefs.edit();
        prefsEditor.apply();
        soundState = getSoundState();
        volumeState = getVolumeState();

        cdt = new CountDownTimer(5 * 1000, 50) {
            @Override
            public void onTick(long l) {
                // l is the milliseconds left, so l / 50 maps 5000 ms to 100 and counts down to 0;
                // with 2500 ms left the bar shows 50.
                progress.setProgress((int) l / 50);
            }

            @Override
            public void onFinish() {
                // Running out of time ends the game without touching the lives; the life icons are
                // hidden before the result screen appears.
                progress.setProgress(0);
                bols_ll.setVisibility(View.INVISIBLE);
                showResults();
            }
        };


        final Typeface yekanFont = Typeface.createFromAsset(getAssets(), "fonts/yekan.ttf");
        final Typeface sansFont = Typeface.createFromAsset(getAssets(), "fonts/sans.ttf");

        progress = (ProgressBar) findViewById(R.id.g2m_progressBar);
        progress.setProgress(100);
        // Looks up the same layout id as fl_game, so rl_game and fl_game refer to one view.
        rl_game = (RelativeLayout) findViewById(R.id.g2m_fm_game);
        tv_guide = (TextView) findViewById(R.id.g2_guide);
        tv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentManager fm = getFragmentManager();
                Bundle bundle = new Bundle();
                // Opens the guide dialog for game number 2 in its info mode.
                bundle.putInt("GuideGameNumber", 2);
                bundle.putBoolean("isInfo", true);
                final Guide g2mDialogs = new Guide();
                g2mDialogs.setArguments(bundle);
                g2mDialogs.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dials_style);
                g2mDialogs.show(fm, "Guide dialog");
            }
        });
        tv_best = (TextView) findViewById(R.id.g2m_best);
        tv_best.setText("بهترین امتیاز: " + getBestScore());
        tv_best.setTypeface(sansFont, Typeface.BOLD);
        tv_counter = (TextView) findViewById(R.id.g2m_counter);
        tv_counter.setText(counter + "");
        tv_counter.setTypeface(yekanFont, Typeface.BOLD);
        rl_result = (RelativeLayout) findViewById(R.id.g2m_rl_results);
        best_score_title = (TextView) findViewById(R.id.g2m_results_bestScore_title);
        best_score_title.setTypeface(yekanFont);
        best_score = (TextView) findViewById(R.id.g2m_results_bestScore);
        best_score.setTypeface(yekanFont, Typeface.BOLD);
        result_message = (TextView) findViewById(R.id.g2m_results_message);

        back = (Button) findViewById(R.id.g2m_results_back);
        back.setTypeface(sansFont, Typeface.BOLD);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the first music flag to 1 before leaving, so the onPause that follows does
                // not find all flags at 0 and leaves the music service running.
                setMusic_counter(1, 1);
                finish();
            }
        });

        repeat = (Button) findViewById(R.id.g2m_results_repeat);
        repeat.setTypeface(sansFont, Typeface.BOLD);

        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatGame();
            }
        });

        bol1 = (ImageView) findViewById(R.id.g2m_bol1);
        bol2 = (ImageView) findViewById(R.id.g2m_bol2);
        bol3 = (ImageView) findViewById(R.id.g2m_bol3);
        bols_ll = (LinearLayout) findViewById(R.id.g2m_bols_ll);

        rl_screen = (RelativeLayout) findViewById(R.id.g2m_rl_screenShot);
        ivScreenShot = (ImageView) findViewById(R.id.g2m_rl_screenShot_iv);
    }

    private void startGame() {
        initGrids();
    }

    private void initGrids() {
        int gridsSize;
        // Board size grows with the score: counter 0 to 14 gives a 3 by 3 grid, 15 to 49 gives 4
        // by 4, and so on up to 8 by 8 from 300.
        if (counter < 15) {
            gridsSize = 9;
        } else if (counter < 50) {
            gridsSize = 16;
        } else if (counter < 110) {
            gridsSize = 25;
        } else if (counter < 190) {
            gridsSize = 36;
        } else if (counter < 300) {
            gridsSize = 49;
        } else {
            gridsSize = 64;
        }
        // New arrays start all zero, so each board begins with no filled cells and no numbers from
        // the previous board.
        grids_fill = new int[gridsSize];
        grids_text = new int[gridsSize];
        addViewsToContainer(getNumberOfGameViews(), fl_game);
    }

    private void addViewsToContainer(int numberOfGameViews, RelativeLayout fm1) {
        // Every board size chosen in initGrids is a perfect square, so the root is the exact
        // column count, for example 16 cells give 4 columns.
        int numColumns = (int) Math.sqrt(grids_fill.length);
        findEmptyLocation(numberOfGameViews, numColumns);

        int[] useSpaces = new int[numberOfGameViews];
        int i = 0;
        for (int j = 0; j < grids_fill.length; j++) {
            if (grids_fill[j] == 1) {
                useSpaces[i++] = j;
            }
        }

        GridView gridView = (GridView) findViewById(R.id.g2m_grid);
        gridView.setNumColumns(numColumns);
        // The squared column count is the cell count again, which is the value getSpaceViews
        // matches against.
        gridView.setHorizontalSpacing(getSpaceViews((int) Math.pow(numColumns, 2)));
        gridView.setVerticalSpacing(getSpaceViews((int) Math.pow(numColumns, 2)));

        getGameViewTexts();

        // The adapter receives the fill and number arrays together with the cell count and cell
        // size in pixels.
        gridView.setAdapter(new G2M_GridAdapter(this, (int) Math.pow(numColumns, 2), grids_fill, grids_text, getSizeViews(numColumns)));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int j, long l) {
                // Cleared cells keep their 1 here, so tapping one again is judged against the next
                // expected number and counts as a miss. Empty cells are ignored, and so is every
                // tap once the last life is lost.
                if (grids_fill[j] == 1 && bols > 0) {
                    // Only the first tap of a fresh game starts the timer; repeatGame restores
                    // these three values, so a replay starts it the same way.
                    if (sub_counter == 0 && counter == 0 && bols == 3) {
                        cdt.start();
                    }
                    if (trueClicks(j)) {
                        sub_counter++;
                        YoYo.with(Techniques.ZoomOut)
                                .duration(150)
                                .repeat(1)
                                .onEnd(new YoYo.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        // The check runs when the zoom animation ends, so the next
                                        // board appears only after the last number has finished
                                        // vanishing.
                                        if (sub_counter == getNumberOfGameViews()) {
                                            // Cancelling and starting again gives each new board a
                                            // full five seconds rather than what was left of the
                                            // last one.
                                            cdt.cancel();
                                            progress.setProgress(0);
                                            cdt.start();
                                            sub_counter = 0;
                                            counter++;
                                            tv_counter.setText("" + counter);
                                            YoYo.with(Techniques.Landing).duration(400).repeat(1).playOn(tv_counter);
                                            startGame();
                                        }
                                    }
                                })
                                .playOn(view);
                        playSound(1);
                    } else {
                        // On the last life the timer stops and the result screen appears after
                        // the icon animation. Otherwise the icon matching the current count is
                        // zoomed out before the count drops, so bol3 goes first and bol2 second.
                        if (bols == 1) {
                            bols--;
                            cdt.cancel();
                            YoYo.with(Techniques.ZoomOut)
                                    .duration(500)
                                    .repeat(1)
                                    .onEnd(new YoYo.AnimatorCallback() {
                                        @Override
                                        public void call(Animator animator) {
                                            showResults();
                                        }
                                    })
                                    .playOn(findViewById(R.id.g2m_bol1));
                        } else {
                            if (bols == 3) {
                                YoYo.with(Techniques.ZoomOut)
                                        .duration(500)
                                        .repeat(1)
                                        .playOn(findViewById(R.id.g2m_bol3));
                            } else if (bols == 2) {
                                YoYo.with(Techniques.ZoomOut)
                                        .duration(500)
                                        .repeat(1)
                                        .playOn(findViewById(R.id.g2m_bol2));
                            }
                            bols--;
                        }
                        YoYo.with(Techniques.Shake)
                                .duration(200)
                                .repeat(1)
                                .playOn(view);

                        playSound(2);
                    }
                }
            }
        });
    }

    /**
     * Numbers per board: 3 below counter 5, then 4, 5 and 6 in steps of five boards; from 20 on,
     * one more per ten boards, so counter 20 gives 6 + 2 - 1 = 7 and counter 35 gives 6 + 3 - 1 =
     * 8.
     */
    private int getNumberOfGameViews() {
        if (counter < 5) {
            return 3;
        } else if (counter < 10) {
            return 4;
        } else if (counter < 15) {
            return 5;
        } else if (counter < 20) {
            return 6;
        } else {
            return 6 + ((counter / 10) - 1);
        }
    }

    /**
     * Board side minus a share kept for spacing, split by numColumns. With 1080 px width and
     * numColumns 4: 972 - 20 * 972 / 120 = 810, and 810 / 4 = 202 px.
     */
    private int getSizeViews(int numColumns) {
        if (numColumns == 9) {
            return ((width_screen - (width_screen / 10)) - (15 * (width_screen - (width_screen / 10)) / 40)) / numColumns;
        } else if (numColumns == 16) {
            return ((width_screen - (width_screen / 10)) - (15 * (width_screen - (width_screen / 10)) / 60)) / numColumns;
        } else if (numColumns == 25) {
            return ((width_screen - (width_screen / 10)) - (20 * (width_screen - (width_screen / 10)) / 100)) / numColumns;
        } else {
            return ((width_screen - (width_screen / 10)) - (20 * (width_screen - (width_screen / 10)) / 120)) / numColumns;
        }
    }

    /**
     * Gap between cells as a share of the board side, shrinking as the grid grows; with a 972 px
     * board, 9 cells give 972 / 40 = 24 px and 16 cells give 972 / 60 = 16 px.
     */
    private int getSpaceViews(int cells) {
        if (cells == 9) {
            return (width_screen - (width_screen / 10)) / 40;
        } else if (cells == 16) {
            return (width_screen - (width_screen / 10)) / 60;
        } else if (cells == 25) {
            return (width_screen - (width_screen / 10)) / 100;
        } else {
            return (width_screen - (width_screen / 10)) / 120;
        }
    }

    /**
     * Marks numberOfGameViews distinct random cells in grids_fill; for each number it draws up to
     * 100 random cells and takes the first one still empty, skipping that number if every draw
     * hits a filled cell.
     */
    private void findEmptyLocation(int numberOfGameViews, int numColumns) {
        Random rand = new Random();
        for (int j = 0; j < numberOfGameViews; j++) {
            for (int i = 0; i < 100; i++) {
                int temp = rand.nextInt(numColumns * numColumns);
                if (grids_fill[temp] != 1) {
                    grids_fill[temp] = 1;
                    break;
                }
            }
        }
    }

    /**
     * Upper bound of the number range for each board, which grows with counter; from 20 on it is
     * 20 + counter / 10 - 1, so counter 20 draws from 1 to 21 while placing 7 numbers.
     */
    private void getGameViewTexts() {
        if (counter < 5) {
            generateRandomTexts(grids_text.length, 9);
        } else if (counter < 10) {
            generateRandomTexts(grids_text.length, 15);
        } else if (counter < 15) {
            generateRandomTexts(grids_text.length, 20);
        } else if (counter < 20) {
            generateRandomTexts(grids_text.length, 20);
        } else {
            generateRandomTexts(grids_text.length, 20 + ((counter / 10) - 1));
        }

    }

    private void generateRandomTexts(int length, int end) {
        ArrayList<Integer> temp_text = new ArrayList<>();

        // Fills the list with 1 to end, so after shuffling, the values taken from the front are
        // distinct and none is 0, which keeps them apart from empty cells.
        for (int i = 1; i <= end; i++) {
            temp_text.add(i);
        }
        Collections.shuffle(temp_text);
        // The n-th filled cell takes the n-th shuffled value, so the shown numbers are distinct.
        // end must be at least the number of filled cells.
        int n = 0;
        for (int i = 0; i < length; i++) {
            if (grids_fill[i] == 1) {
                grids_text[i] = temp_text.get(n++);
            }
        }
    }

    /**
     * Ends the game; it is reached from the timer, from the last lost life and from onPause, and
     * cancelling the timer here keeps onFinish from calling it a second time.
     */
    private void showResults() {
        cdt.cancel();
        progress.setProgress(0);
        // The capture has to come before the board is hidden, since the cache of an invisible view
        // would not show the last board.
        ivScreenShot.setImageBitmap(getScreenShot());
        rl_game.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.INVISIBLE);
        rl_result.setVisibility(View.VISIBLE);
        tv_counter.setVisibility(View.INVISIBLE);
        best_score_title.setText("امتیاز شما");
        // The best score shown here is still the stored one, because saveScore writes the new
        // record only afterwards.
        tv_best.setText("بهترین امتیاز: " + getBestScore());
        best_score.setText(counter + "");
        saveScore();
    }

    // A click is correct only when it hits the smallest number not yet clicked
    private boolean trueClicks(int j) {
        // Sorting a copy leaves grids_text in cell order, which the adapter and the later taps
        // rely on.
        int[] temp_grids_text = new int[grids_text.length];

        for (int i = 0; i < grids_text.length; i++) {
            temp_grids_text[i] = grids_text[i];
        }

        int min;
        // Selection sort into ascending order: each pass swaps the smallest value of the unsorted
        // tail into position i.
        for (int i = 0; i < temp_grids_text.length; i++) {
            min = i;
            for (int k = i + 1; k < temp_grids_text.length; k++) {
                if (temp_grids_text[k] < temp_grids_text[min]) {
                    min = k;
                }
            }
            int p = temp_grids_text[min];
            temp_grids_text[min] = temp_grids_text[i];
            temp_grids_text[i] = p;
        }

        // Unfilled cells hold 0 and sort to the front, so the shown numbers take the last
        // getNumberOfGameViews() slots in ascending order; this index picks the one after the
        // sub_counter already cleared. Example: 9 cells showing 7, 2 and 5 sort to
        // 0,0,0,0,0,0,2,5,7; with sub_counter 0 the index is 9 - 3 = 6, giving 2, and after one
        // hit it is 7, giving 5.
        // Once every number is hit, no number is left to expect, so any tap is a miss.
        return sub_counter < getNumberOfGameViews() && grids_text[j] == temp_grids_text[grids_text.length - (getNumberOfGameViews() - sub_counter)];
    }

    private int getBestScore() {
        return appPrefs.getInt("g2m_counter", 0);
    }

    /**
     * Shows the record message and stores counter as the new best only when it beats the stored
     * value; a tie leaves the old record and hides the message.
     */
    private void saveScore() {

        if (counter > appPrefs.getInt("g2m_counter", 0)) {
            result_message.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.Shake)
                    .duration(300)
                    .delay(100)
                    .repeat(1)
                    .playOn(result_message);
            prefsEditor.putInt("g2m_counter", counter);
            prefsEditor.apply();
        } else {
            result_message.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets lives, counters and visibility to their starting state and builds a fresh first
     * board; the timer is not started here but by the first tap.
     */
    private void repeatGame() {
        bols_ll.setVisibility(View.VISIBLE);
        rl_result.setVisibility(View.INVISIBLE);
        rl_game.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(100);
        counter = 0;
        sub_counter = 0;
        bols = 3;
        tv_counter.setVisibility(View.VISIBLE);
        tv_counter.setText("" + counter);
        // Different durations make the three life icons grow back one after another.
        YoYo.with(Techniques.ZoomIn).duration(100).repeat(1).playOn(bol1);
        YoYo.with(Techniques.ZoomIn).duration(150).repeat(1).playOn(bol2);
        YoYo.with(Techniques.ZoomIn).duration(200).repeat(1).playOn(bol3);
        startGame();
    }

    /**
     * Captures the board view as a bitmap by writing its drawing cache to a PNG file in the
     * external cache directory and decoding that file back.
     */
    private Bitmap getScreenShot() {
        rl_game.setDrawingCacheEnabled(true);
        rl_game.buildDrawingCache(true);
        Bitmap drawingCache = rl_game.getDrawingCache();
        // The millisecond timestamp gives each capture its own file name, so one game's image does
        // not overwrite another's.
        File file = new File(getExternalCacheDir(), "wallet_card_" + System.currentTimeMillis() + ".png");
        FileOutputStream ostream;
        try {
            ostream = new FileOutputStream(file);
            drawingCache.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.flush();
            ostream.close();
        } catch (IOException ignored) {
        }
        rl_game.destroyDrawingCache();
        // The decoded bitmap is read from the file, so it stays usable after destroyDrawingCache
        // releases the cache above.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    private void playSound(int type) {
        // The last sound's player is released before the next one is made.
        mp.release();
        // Type 1 plays the win sound for a correct tap and type 2 the wrong sound for a miss.
        int soundId = 0;
        switch (type) {
            case 1:
                mp = MediaPlayer.create(this, R.raw.win);
                soundId = R.raw.win;
                break;
            case 2:
                mp = MediaPlayer.create(this, R.raw.wrong);
                soundId = R.raw.wrong;
                break;
        }
        // create returns a player that is already prepared; reset puts it back to the idle state
        // so setDataSource and prepare are allowed on it.
        mp.reset();
        try (AssetFileDescriptor afd = getResources().openRawResourceFd(soundId)) {
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // volumeState is read once in defViews, so a change to the setting is only seen when the
        // activity is created again.
        if (volumeState) {
            mp.start();
        }
    }

    /**
     * Music starts only when all five flags are 0: on "00000" the third flag becomes 1, giving
     * "00100", and the service starts if sound is enabled in the preferences.
     */
    @Override
    protected void onResume() {
        tv_best.setText("بهترین امتیاز: " + getBestScore());
        if (getMusic_counter().equals("00000")) {
            setMusic_counter(1, 3);
            if (getSoundState()) startService(new Intent(DownToUp.this, MusicService.class));
        }
        super.onResume();
    }

    /**
     * Leaving the screen ends the current game and records its score; the third flag then returns
     * to 0, and the service stops only if that leaves "00000", whereas "10100" becomes "10000" and
     * the music keeps playing.
     */
    @Override
    protected void onPause() {
        cdt.cancel();
        showResults();
        setMusic_counter(0, 3);
        if (getMusic_counter().equals("00000"))
            stopService(new Intent(DownToUp.this, MusicService.class));
        super.onPause();
    }

    /**
     * Both settings default to true when they have never been stored.
     */
    private boolean getSoundState() {
        return appPrefs.getBoolean("sound_type", true);
    }

    private boolean getVolumeState() {
        return appPrefs.getBoolean("volume_type", true);
    }

    // Replaces the digit at position "place" (1-5) of the stored five-digit music flags
    private void setMusic_counter(int value, int place) {
        StringBuilder temp_string = new StringBuilder();
        // A missing value reads as "00000"; for example, place 3 with value 1 turns "00000" into
        // "00100".
        String musicCounter = appPrefs.getString("music_counter", "00000");
        switch (place) {
            case 1:
                temp_string.append(value);
                temp_string.append(musicCounter.charAt(1));
                temp_string.append(musicCounter.charAt(2));
                temp_string.append(musicCounter.charAt(3));
                temp_string.append(musicCounter.charAt(4));
                break;
            case 2:
                temp_string.append(musicCounter.charAt(0));
                temp_string.append(value);
                temp_string.append(musicCounter.charAt(2));
                temp_string.append(musicCounter.charAt(3));
                temp_string.append(musicCounter.charAt(4));
                break;
            case 3:
                temp_string.append(musicCounter.charAt(0));
                temp_string.append(musicCounter.charAt(1));
                temp_string.append(value);
                temp_string.append(musicCounter.charAt(3));
                temp_string.append(musicCounter.charAt(4));
                break;
            case 4:
                temp_string.append(musicCounter.charAt(0));
                temp_string.append(musicCounter.charAt(1));
                temp_string.append(musicCounter.charAt(2));
                temp_string.append(value);
                temp_string.append(musicCounter.charAt(4));
                break;
            case 5:
                temp_string.append(musicCounter.charAt(0));
                temp_string.append(musicCounter.charAt(1));
                temp_string.append(musicCounter.charAt(2));
                temp_string.append(musicCounter.charAt(3));
                temp_string.append(value);
                break;
        }
        prefsEditor.putString("music_counter", temp_string.toString());
        // commit writes to storage before returning, so the updated flags are on disk before
        // onResume, onPause or the next screen reads them.
        prefsEditor.commit();
    }

    private String getMusic_counter() {
        return appPrefs.getString("music_counter", "00000");
    }

    private void showRandomRateDialog() {
        FragmentManager fm = getFragmentManager();
        RateByAgree rba = new RateByAgree();
        rba.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dials_style);
        rba.show(fm, "ratting dialog");
    }

    @Override
    public void onBackPressed() {
        // The rate dialog has a 1 in 8 chance of showing while the app is not yet rated; when it
        // shows, this back press does not leave the screen or set the exit flag.
        int rate_counter = new Random().nextInt(8) + 1;
        if (rate_counter == 4 && !appPrefs.getBoolean("isRated", false)) {
            showRandomRateDialog();
        } else {
            setMusic_counter(1, 1);
            super.onBackPressed();
        }
    }
}
