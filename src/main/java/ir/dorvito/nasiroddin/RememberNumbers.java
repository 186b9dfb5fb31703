/*
 * Runs a number-memory game on one screen: a 3-2-1 countdown, then a square grid where some cells
 * show distinct random numbers for about three seconds before they are hidden, and the player must
 * tap those cells in ascending order. onCreate sets up the views and board size and calls
 * startGame, whose countdown ends in initGrids; that picks the grid size and how many numbers to
 * show from the round counter, places and fills them, and starts a timer that swaps in an adapter
 * with the numbers hidden and turns on clickable. The tap listener checks each tap with trueClicks
 * against sub_counter. Finding every number raises counter and restarts startGame, while the third
 * wrong tap ends in showResults, which saves the best score to shared preferences. counter,
 * sub_counter, bols, clickable and the grids_fill and grids_text arrays are the state all these
 * steps share.
 */
package ir.dorvito.nasiroddin;

import android.animation.Animator;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.dorvito.nasiroddin.datas.Constants;
import ir.dorvito.nasiroddin.extras.G3M_GridAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import tyrantgit.explosionfield.ExplosionField;

public class RememberNumbers extends Activity {

    int viewCounter = 2;
    /**
     * Gates taps on the grid: set true by the timer once the numbers are hidden, and false again
     * when a round is completed or the game is repeated.
     */
    boolean clickable = false;
    /**
     * Set true when the countdown's explosion runs; nothing in this class sets it back to false,
     * so after the first countdown it stays true.
     */
    boolean explode_true = false;
    /**
     * Rounds completed in the current game. It is the score, and it chooses the grid size, how
     * many numbers are shown and how large they can be.
     */
    int counter = 0;
    /**
     * Correct taps so far in the current round; trueClicks uses it to find which number must come
     * next.
     */
    int sub_counter = 0;
    int height_screen;
    int width_screen;
    /**
     * Lives left, from 3 down to 0, one per image bol1 to bol3.
     */
    int bols = 3;
    ExplosionField mXplosion;
    /**
     * The timer that hides the numbers of the current round; a new one is made each round and
     * onPause cancels it.
     */
    Timer timer;
    SharedPreferences appPrefs;
    SharedPreferences.Editor prefsEditor;
    MediaPlayer mp;
    RelativeLayout rl_screen, fl_game, rl_result,rl_game;
    ImageView ivScreenShot, bol1, bol2, bol3;
    LinearLayout bols_ll;
    TextView tv_best, tv_counter, best_score_title, best_score, result_message,tv_guide;
    Button back, repeat;
    TextView grid_numStart, grid_push;
    /**
     * Both are read once in defViews; volumeState decides whether playSound starts its player.
     */
    boolean soundState, volumeState;
    /**
     * Both have one entry per grid cell. grids_fill holds 1 for a cell that carries a number and 0
     * otherwise; grids_text holds that number, or 0 for an empty cell.
     */
    int[] grids_fill, grids_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remember_numbers);
        // initValues must run before startGame, which clears and uses the explosion field, and
        // defViews must run before startGame, which animates grid_push and grid_numStart.
        initValues();
        defViews();
        initContainer();
        startGame();
        // Gives the first playSound call a player to release. Taps only count after the
        // countdown's animations have ended, so creating it after startGame returns is in time.
        mp = new MediaPlayer();

    }

    private void initValues() {
        // The explosion field is attached to the window so explosions can be drawn over any view
        // in this screen.
        mXplosion = ExplosionField.attach2Window(RememberNumbers.this);
    }

    private void initContainer() {
        // fl_game and rl_game (set in defViews) both look up g3m_fm_game, so they refer to the
        // same view.
        fl_game = (RelativeLayout) findViewById(R.id.g3m_fm_game);
        fl_game.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fl_game
                .getLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height_screen = metrics.heightPixels;
        width_screen = metrics.widthPixels;
        // Makes the board a square 90% of the screen width: at 1080 pixels wide, 1080 - 108 gives
        // 972 pixels for both height and width. getSizeViews and getSpaceViews start from the same
        // 972.
        params.height = width_screen - (width_screen / 10);
        params.width = width_screen - (width_screen / 10);
        fl_game.setLayoutParams(params);
    }

    private void defViews() {
        // The best score, the sound flags, the rating flag and the music_counter string are all
        // read from and written to this one preferences file.
        appPrefs=getSharedPreferences("ir.dorvito.nasiroddin.datas.Preferences_preferences",
                Context.MODE_PRIVATE);
        prefsEditor=appPrefs.edit();
        prefsEditor.apply();
        soundState=getSoundState();
        volumeState=getVolumeState();
        //game view-------------------------
        Typeface tf=Typeface.createFromAsset(getAssets(), "fonts/yekan.ttf");
        Typeface tf2=Typeface.createFromAsset(getAssets(), "fonts/sans.ttf");

        rl_game= (RelativeLayout) findViewById(R.id.g3m_fm_game);

        tv_guide= (TextView) findViewById(R.id.g3_guide);
        tv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();

                Bundle args=new Bundle();
                // The guide dialog receives the game number 3 and the isInfo flag as arguments.
                args.putInt("GuideGameNumber", 3);
                args.putBoolean("isInfo",true);

                Guide help = new Guide();
                help.setArguments(args);
                help.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dials_style);
                help.show(fm, "Guide dialog");

            }
        });

        tv_best= (TextView) findViewById(R.id.g3m_best);
        tv_best.setTypeface(tf2,Typeface.BOLD);


        tv_counter=(TextView) findViewById(R.id.g3m_counter);
        tv_counter.setText(""+counter);
        tv_counter.setTypeface(tf, Typeface.BOLD);



        //results view----------------
        rl_result= (RelativeLayout) findViewById(R.id.g3m_rl_results);
        best_score_title= (TextView) findViewById(R.id.g3m_results_bestScore_title);
        best_score_title.setTypeface(tf);
        best_score= (TextView) findViewById(R.id.g3m_results_bestScore);
        best_score.setTypeface(tf, Typeface.BOLD);
        result_message= (TextView) findViewById(R.id.g3m_results_message);
        back= (Button) findViewById(R.id.g3m_results_back);
        back.setTypeface(tf2, Typeface.BOLD);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks place 1 of music_counter just as onBackPressed does before leaving.
                setMusic_counter(1,1);
                finish();
            }
        });
        repeat= (Button) findViewById(R.id.g3m_results_repeat);
        repeat.setTypeface(tf2, Typeface.BOLD);
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatGame();
            }
        });
        bol1= (ImageView) findViewById(R.id.g3m_bol1);
        bol2= (ImageView) findViewById(R.id.g3m_bol2);
        bol3= (ImageView) findViewById(R.id.g3m_bol3);
        bols_ll= (LinearLayout) findViewById(R.id.g3m_bols_ll);

        //layout screenShot animation--------
        rl_screen= (RelativeLayout) findViewById(R.id.g3m_rl_screenShot);
        ivScreenShot= (ImageView) findViewById(R.id.g3m_rl_screenShot_iv);

        //start Number------------------------------
        grid_push=(TextView) findViewById(R.id.gm_grid_push);
        grid_numStart=(TextView) findViewById(R.id.gm_grid_numStart);
        grid_numStart.setTypeface(tf, Typeface.BOLD);

    }

    private void startGame() {
        // explode() shrinks grid_push and fades it out, so its scale and alpha are reset here to
        // show it again for the new countdown.
        grid_push.setScaleX(1);
        grid_push.setScaleY(1);
        grid_push.setAlpha(1);

        mXplosion.clear();
        grid_numStart.setText("3");
        // Each number lands in turn, 600, 500 and then 400 ms, each next step started from the
        // previous animation's end callback; only after "1" does the grid get built.
        YoYo.with(Techniques.Landing)
                .duration(600)
                .repeat(1)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        grid_numStart.setText("2");
                        YoYo.with(Techniques.Landing)
                                .duration(500)
                                .repeat(1)
                                .onEnd(new YoYo.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        grid_numStart.setText("1");
                                        YoYo.with(Techniques.Landing)
                                                .duration(400)
                                                .repeat(1)
                                                .onEnd(new YoYo.AnimatorCallback() {
                                                    @Override
                                                    public void call(Animator animator) {
                                                        grid_numStart.setText("");
                                                        // The push view is blown away as the countdown ends,
                                                        // then explode_true is set before initGrids so the
                                                        // timer it schedules will hide the numbers on its
                                                        // first run.
                                                        mXplosion.explode(grid_push);
                                                        explode_true = true;
                                                        initGrids();
                                                    }
                                                }).playOn(grid_numStart);
                                    }
                                }).playOn(grid_numStart);
                    }
                }).playOn(grid_numStart);
    }

    private void initGrids() {
        int size;
        //define size grid
        if (counter < 8) {
            size = 9;
        } else if (counter < 20) {
            size = 16;
        } else if (counter < 32) {
            size = 25;
        } else if (counter < 50) {
            size = 36;
        } else if (counter < 66) {
            size = 49;
        } else {
            size = 64;
        }
        // New zeroed arrays clear the previous round's numbers and marks.
        grids_fill = new int[size];
        grids_text = new int[size];
        addViewsToContainer(getNumberOfGameViews(), fl_game);
    }

    private void addViewsToContainer(int numbers_view, RelativeLayout view) {
        // The number of columns, e.g. 3 for 9 cells or 8 for 64.
        final int sqr_grids = (int) Math.sqrt(grids_fill.length);
        findEmptyLocation(numbers_view, sqr_grids);
        final int[] locations = new int[numbers_view];
        int j = 0;
        for (int i = 0; i < grids_fill.length; i++) {
            if (grids_fill[i] == 1) {
                locations[j] = i;
                j++;
            }
        }

        GridView grid;
        grid = (GridView) findViewById(R.id.g3m_grid);
        grid.setNumColumns(sqr_grids);
        // The cell count (sqr_grids squared) is passed here, matching the 9, 16 and 25 cases in
        // getSpaceViews; at 972 pixels of board and 9 cells the gap is 972 / 40 = 24 pixels.
        grid.setHorizontalSpacing(getSpaceViews((int) Math.pow(sqr_grids, 2)));
        grid.setVerticalSpacing(getSpaceViews((int) Math.pow(sqr_grids, 2)));
        // Must follow findEmptyLocation, because generateRandomTexts writes numbers only into the
        // cells already marked in grids_fill.
        getGameViewTexts();
        // The same background array is given to both adapters, so each cell keeps its background
        // when the numbers are hidden.
        final int[] bgs_views = getRandomBgs();
        grid.setAdapter(new G3M_GridAdapter(RememberNumbers.this, (int) Math.pow(sqr_grids, 2),
                grids_fill, grids_text, getSizeViews(sqr_grids), true, bgs_views));


        // after the first delay, hide the numbers and let the player start clicking
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {

                if (explode_true) {
                    // Replaces the adapter with one built with false and the same data, the same
                    // cells and numbers, and then allows taps.
                    grid.setAdapter(new G3M_GridAdapter(RememberNumbers.this, (int) Math.pow(sqr_grids, 2),
                            grids_fill, grids_text, getSizeViews(sqr_grids), false, bgs_views));
                    clickable = true;
                    // Cancelling on the first run makes the hide happen once, about 3 seconds
                    // after the grid appears, rather than every 5.5 seconds.
                    timer.cancel();
                }

            }
        };

        timer = new Timer();
        // TimerTask runs on a background thread, so the view changes are posted to the Handler
        // made on the main thread here.
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               handler.post(Update);
                           }
                       }


                , 3000, 5500);


        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                try {
                    // Empty cells are ignored, and no tap counts until the numbers have been
                    // hidden or once the last life is lost.
                    if (grids_fill[position] == 1 && clickable && explode_true && bols > 0) {
                        // A cell already tapped correctly still holds 1 in grids_fill, so tapping
                        // it again is compared to the next expected number and counts as wrong.
                        if (trueClicks(position)) {

                            // The explosion is shown on the cell's push view, found inside the
                            // tapped row view.
                            mXplosion.explode(view.findViewById(R.id.g3m_grid_row_tv_push));
                            sub_counter++;
                            // All numbers of the round found: the round counter rises and, after
                            // 1.5 s, startGame begins the next countdown with a grid chosen for
                            // the new counter.
                            if (sub_counter == getNumberOfGameViews()) {
                                sub_counter = 0;
                                // No tap counts again until the next round's numbers are hidden.
                                clickable = false;
                                counter++;
                                tv_counter.setText("" + counter);
                                YoYo.with(Techniques.Landing)
                                        .duration(400)
                                        .repeat(1)
                                        .playOn(tv_counter);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startGame();
                                    }
                                }, 1500);

                            }
                            playSound(1);
                        } else {
                            // Lives are taken from the right: bol3 first, then bol2. The third
                            // wrong tap plays out bol1 and then shows the results, leaving bols at
                            // 0.
                            if (bols == 1) {
                                bols--;
                                YoYo.with(Techniques.ZoomOut)
                                        .duration(700)
                                        .repeat(1).onEnd(new YoYo.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        showResults();
                                    }
                                }).playOn(findViewById(R.id.g3m_bol1));
                            } else {
                                if (bols == 3) {

                                    YoYo.with(Techniques.ZoomOut)
                                            .duration(700)
                                            .repeat(1).
                                            playOn(findViewById(R.id.g3m_bol3));
                                } else if (bols == 2) {

                                    YoYo.with(Techniques.ZoomOut)
                                            .duration(700)
                                            .repeat(1).
                                            playOn(findViewById(R.id.g3m_bol2));


                                }
                                bols--;
                            }
                            // The shake and the wrong sound follow every wrong tap, including the
                            // last one that also triggers showResults.
                            YoYo.with(Techniques.Shake)
                                    .duration(500)
                                    .repeat(1).playOn(view);
                            playSound(2);

                        }
                    }
                }catch (Exception e){
                    // Any exception in handling a tap is printed and the tap is dropped.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * How many numbers to show for the current round: 3 for rounds 0 to 2, then one more every two
     * rounds, which for counter 1 to 102 equals (counter + 1) / 2 + 2, e.g. counter 10 gives 11 /
     * 2 + 2 = 7.
     */
    private int getNumberOfGameViews() {
        int numbers;
        switch (counter){
            case 0:
            case 1:
            case 2:
                numbers=3;
                break;
            case 3:
            case 4:
                numbers=4;
                break;
            case 5:
            case 6:
                numbers=5;
                break;
            case 7:
            case 8:
                numbers=6;
                break;

            case 9:
            case 10:
                numbers=7;
                break;
            case 11:
            case 12:
                numbers=8;
                break;
            case 13:
            case 14:
                numbers=9;
                break;
            case 15:
            case 16:
                numbers=10;
                break;
            case 17:
            case 18:
                numbers=11;
                break;
            case 19:
            case 20:
                numbers=12;
                break;
            case 21:
            case 22:
                numbers=13;
                break;
            case 23:
            case 24:
                numbers=14;
                break;
            case 25:
            case 26:
                numbers=15;
                break;
            case 27:
            case 28:
                numbers=16;
                break;
            case 29:
            case 30:
                numbers=17;
                break;
            case 31:
            case 32:
                numbers=18;
                break;
            case 33:
            case 34:
                numbers=19;
                break;
            case 35:
            case 36:
                numbers=20;
                break;
            case 37:
            case 38:
                numbers=21;
                break;
            case 39:
            case 40:
                numbers=22;
                break;
            case 41:
            case 42:
                numbers=23;
                break;
            case 43:
            case 44:
                numbers=24;
                break;
            case 45:
            case 46:
                numbers=25;
                break;
            case 47:
            case 48:
                numbers=26;
                break;
            case 49:
            case 50:
                numbers=27;
                break;
            case 51:
            case 52:
                numbers=28;
                break;
            case 53:
            case 54:
                numbers=29;
                break;
            case 55:
            case 56:
                numbers=30;
                break;
            case 57:
            case 58:
                numbers=31;
                break;
            case 59:
            case 60:
                numbers=32;
                break;
            case 61:
            case 62:
                numbers=33;
                break;
            case 63:
            case 64:
                numbers=34;
                break;
            case 65:
            case 66:
                numbers=35;
                break;
            case 67:
            case 68:
                numbers=36;
                break;
            case 69:
            case 70:
                numbers=37;
                break;
            case 71:
            case 72:
                numbers=38;
                break;
            case 73:
            case 74:
                numbers=39;
                break;
            case 75:
            case 76:
                numbers=40;
                break;

            case 77:
            case 78:
                numbers=41;
                break;
            case 79:
            case 80:
                numbers=42;
                break;
            case 81:
            case 82:
                numbers=43;
                break;
            case 83:
            case 84:
                numbers=44;
                break;
            case 85:
            case 86:
                numbers=45;
                break;
            case 87:
            case 88:
                numbers=46;
                break;
            case 89:
            case 90:
                numbers=47;
                break;
            case 91:
            case 92:
                numbers=48;
                break;
            case 93:
            case 94:
                numbers=49;
                break;
            case 95:
            case 96:
                numbers=50;
                break;
            case 97:
            case 98:
                numbers=51;
                break;
            case 99:
            case 100:
                numbers=52;
                break;
            case 101:
            case 102:
                numbers=53;
                break;
            // Round 103 and later, and any negative counter, get 54 numbers.
            default:
                numbers=54;
        }

        return numbers;
    }

    /**
     * Each branch takes the 90% board width, takes off a share of it for spacing, and divides the
     * rest by sqr_grids. The column count (3 to 8) is what addViewsToContainer passes, and on a
     * 1080-pixel screen the final branch gives 972 - 20 * 972 / 120 = 810, and 810 / 3 = 270
     * pixels per cell.
     */
    private int getSizeViews(int sqr_grids) {
        if (sqr_grids == 9) {
            return (width_screen - (width_screen / 10) - (15 * (width_screen - (width_screen / 10)) / 40)) / sqr_grids;
        } else if (sqr_grids == 16) {
            return (width_screen - (width_screen / 10) - (15 * (width_screen - (width_screen / 10)) / 60)) / sqr_grids;
        } else if (sqr_grids == 25) {
            return (width_screen - (width_screen / 10) - (20 * (width_screen - (width_screen / 10)) / 100)) / sqr_grids;
        } else {
            return (width_screen - (width_screen / 10) - (20 * (width_screen - (width_screen / 10)) / 120)) / sqr_grids;

        }
    }

    /**
     * Gap between cells, a fraction of the 90% board width chosen by cell count; anything other
     * than 9, 16 or 25 cells uses the smallest share, 1/120.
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
     * Marks numbers_view random cells in grids_fill. A pick that hits an already marked cell is
     * retried, and a view that finds no free cell in 100 attempts is left unplaced.
     */
    private void findEmptyLocation(int numbers_view, int sqr_grids) {
        Random rnd = new Random();
        for (int i = 0; i < numbers_view; i++) {
            // up to 100 attempts to find a free cell for each view
            for (int attempt = 0; attempt < 100; attempt++) {
                // Draws from every index of the square grid, 0 to sqr_grids * sqr_grids - 1.
                int random = rnd.nextInt((sqr_grids * sqr_grids));
                if (grids_fill[random] != 1) {
                    grids_fill[random] = 1;
                    break;
                }
            }
        }
    }


    /**
     * Picks the largest number that may appear, growing with counter so later rounds show bigger
     * and more spread numbers; each tier's top is above the count getNumberOfGameViews asks for,
     * e.g. counter 7 shows 6 numbers from 1 to 15.
     */
    private void getGameViewTexts() {


        if (counter < 4) {

            generateRandomTexts(grids_text.length, 10);

        } else if (counter < 8) {

            generateRandomTexts(grids_text.length, 15);

        } else if (counter < 14) {

            generateRandomTexts(grids_text.length, 20);

        } else if (counter < 20) {

            generateRandomTexts(grids_text.length, 25);

        } else if (counter < 26) {

            generateRandomTexts(grids_text.length, 30);

        } else if (counter < 32) {

            generateRandomTexts(grids_text.length, 35);

        } else {

            // From round 32 the top grows by one every three rounds, e.g. counter 32 gives 35 + 10
            // - 1 = 44 for 18 numbers, and counter 102 gives 68 for 53 numbers.
            generateRandomTexts(grids_text.length, 35 + ((counter / 3) - 1));
        }

    }


    /**
     * Writes distinct random numbers from 1 to end into the marked cells. The n-th marked cell
     * takes the n-th shuffled number, so end must be at least the number of marked cells.
     * Because the numbers are distinct and above 0, the ascending order is strict and stays apart
     * from the zeros of empty cells.
     */
    private void generateRandomTexts(int length, int end) {
        ArrayList<Integer> numbers = new ArrayList<>();
        for (
                int i = 1;
                i <= end; i++)

        {
            numbers.add(i);
        }

        // Shuffling 1 to end and taking the first values gives distinct numbers without retries.
        Collections.shuffle(numbers);


        int n = 0;
        // Cells are filled from the lowest index up, each marked cell taking the next shuffled
        // value.
        for (int k = 0; k < length; k++)

        {
            if (grids_fill[k] == 1)
                grids_text[k] = numbers.get(n++);
        }
    }

    /**
     * Builds one random value from 0 to 11 for each entry of Constants.drawables, handed to the
     * grid adapter.
     */
    private int[] getRandomBgs() {
        Random rand = new Random();
        int[] bgs = new int[Constants.drawables.length];
        for (
                int i = 0;
                i < bgs.length; i++)

        {
            bgs[i] = rand.nextInt(12);
        }
        return bgs;
    }


    /**
     * Called when the last life is lost and from onPause, so leaving the screen also ends the game
     * and records the score.
     */
    private void showResults() {
        // The picture of the board is taken before rl_game is hidden.
        ivScreenShot.setImageBitmap(getScreenShot());
        rl_game.setVisibility(View.INVISIBLE);
        rl_result.setVisibility(View.VISIBLE);
        tv_counter.setVisibility(View.INVISIBLE);
        best_score_title.setText("امتیاز شما");
        // Set before saveScore runs, so this line shows the best score as it stood before this
        // game.
        tv_best.setText("بهترین امتیاز: "+getBestScore());
        best_score.setText(""+counter);
        viewCounter = 2;
        // Shown again with the same counter (for example by onPause after the results are up), the
        // score is no longer above the stored best, so the new-record message is hidden.
        saveScore();
    }

    // the clicked number must be the next one in ascending order among the shown numbers
    private boolean trueClicks(int position) {
        // Works on a copy so grids_text keeps the numbers in their cell order for the adapter.
        int[] sorted = new int[grids_text.length];
        for (int i = 0; i < grids_text.length; i++) {
            sorted[i] = grids_text[i];
        }
        // Selection sort into ascending order; the zeros of empty cells all end up at the front,
        // ahead of the shown numbers.
        for (int j = 0; j < sorted.length; j++) {
            int min = j;
            for (int i = j + 1; i < sorted.length; i++) {
                if (sorted[i] < sorted[min]) {
                    min = i;
                }
            }
            int temp = sorted[min];
            sorted[min] = sorted[j];
            sorted[j] = temp;
        }
        Log.d("N_gameview",""+getNumberOfGameViews());
        Log.d("grid_text",""+grids_text[position]);
        Log.d("equal sentence",""+sorted[grids_text.length - (getNumberOfGameViews() - sub_counter)]);

        // The shown numbers fill the last getNumberOfGameViews() places, so the next expected one
        // sits sub_counter places into them. With 9 cells, numbers 2, 7 and 9, and sub_counter 1,
        // sorted is [0,0,0,0,0,0,2,7,9] and index 9 - (3 - 1) = 7 holds 7.
        return grids_text[position] == sorted[grids_text.length - (getNumberOfGameViews() - sub_counter)];
    }

    private int getBestScore(){
        // Stored under the same key that saveScore writes; 0 when nothing is stored yet.
        return appPrefs.getInt("g3m_counter",0);
    }

    private void saveScore() {
        // Only a score strictly above the stored best is saved and shows the new-record message;
        // an equal score leaves the stored value alone.
        if(counter>appPrefs.getInt("g3m_counter",0)){
            result_message.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.Shake)
                    .duration(300).delay(100)
                    .repeat(1).playOn(result_message);
            prefsEditor.putInt("g3m_counter",counter);
            prefsEditor.apply();
        }else{
            result_message.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores the lives row, the three lives and both counters, hides the results and runs a
     * fresh countdown from round 0.
     */
    private void repeatGame() {
        bols_ll.setVisibility(View.VISIBLE);
        rl_result.setVisibility(View.INVISIBLE);
        rl_game.setVisibility(View.VISIBLE);
        counter=0;
        sub_counter=0;
        clickable = false;
        bols=3;
        tv_counter.setVisibility(View.VISIBLE);
        tv_counter.setText(""+counter);
        YoYo.with(Techniques.ZoomIn)
                .duration(100).repeat(1).
                playOn(bol1);
        YoYo.with(Techniques.ZoomIn)
                .duration(150).repeat(1).
                playOn(bol2);

        YoYo.with(Techniques.ZoomIn)
                .duration(200).repeat(1).
                playOn(bol3);
        startGame();

    }

    private Bitmap getScreenShot() {

        // The board is drawn into its drawing cache so it can be saved as a bitmap.
        rl_game.setDrawingCacheEnabled(true);

        rl_game.buildDrawingCache(true);
        Bitmap bitmap = rl_game.getDrawingCache();


        File output_Dir = getExternalCacheDir();
        // Each call writes a new PNG named by the current time into the app's external cache
        // folder; an IOException while writing is ignored.
        File output_file = new File(output_Dir, "wallet_card_"+System.currentTimeMillis()+".png");
        try {
            FileOutputStream fos = new FileOutputStream(output_file);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        }

        catch (IOException e) {}

        rl_game.destroyDrawingCache();
        // The bitmap returned is decoded from the file, so it does not depend on the cache bitmap
        // that destroyDrawingCache frees; if the file could not be written, decodeFile gives null.
        return BitmapFactory.decodeFile(output_file.getAbsolutePath()); }



    /**
     * Plays the win sound for 1 or the wrong sound for 2. Callers here pass only these two values.
     */
    private void playSound(int type){
        // The last sound's player is released before the next one is made.
        mp.release();
        int soundId;
        switch (type){
            case 1:
                soundId= R.raw.win;
                // MediaPlayer.create already prepares the player for the resource; the reset below
                // returns it to idle so the same sound is loaded again from the raw file
                // descriptor.
                mp = MediaPlayer.create(this, soundId);

                break;
            case 2:
                soundId= R.raw.wrong;

                mp = MediaPlayer.create(this, soundId);

                break;
            default:
                soundId=0;

        }
        mp.reset();
        // The descriptor is closed by try-with-resources as soon as the player has been prepared
        // with it.
        try (AssetFileDescriptor afd = getResources().openRawResourceFd(soundId)) {
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The player is prepared even when sound is off, so the next call always finds a player to
        // release.
        if(volumeState){
            mp.start();
        }

    }
    @Override
    protected void onResume() {
        tv_best.setText("بهترین امتیاز: "+getBestScore());
        // Place 4 is set while this screen is shown; the music service is started only when all
        // five places were 0 before that, and only if music is turned on.
        if(getMusic_counter().equals("00000")) {
            setMusic_counter(1, 4);
            if(getSoundState()){
                startService(new Intent(RememberNumbers.this, MusicService.class));
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops a hide still waiting so it does not run while the screen is away.
        if (timer != null) {
            timer.cancel();
        }
        showResults();
        // Clears place 4, and the music service is stopped only if no place of the five is left
        // set.
        setMusic_counter(0, 4);

        if(getMusic_counter().equals("00000")) {

            stopService(new Intent(RememberNumbers.this, MusicService.class));

        }
        super.onPause();
    }


    private boolean getSoundState() {
        // Music is taken as on when the setting has never been stored; getVolumeState below treats
        // its setting the same way.
        return appPrefs.getBoolean("sound_type",true);
    }

    private boolean getVolumeState() {
        return appPrefs.getBoolean("volume_type",true);
    }

    /**
     * Rewrites the digit at position place (1 to 5) of music_counter, e.g. value 1 at place 4
     * turns "00000" into "00010". value must be a single digit to keep five characters. A place
     * outside 1 to 5 stores an empty string.
     */
    private void setMusic_counter(int value,int place){
        StringBuilder buff=new StringBuilder();
        String musicCounter=appPrefs.getString("music_counter","00000");
        switch (place) {
            case 1:
                buff.append(value);
                buff.append(musicCounter.charAt(1));
                buff.append(musicCounter.charAt(2));
                buff.append(musicCounter.charAt(3));
                buff.append(musicCounter.charAt(4));
                break;
            case 2:
                buff.append(musicCounter.charAt(0));
                buff.append(value);
                buff.append(musicCounter.charAt(2));
                buff.append(musicCounter.charAt(3));
                buff.append(musicCounter.charAt(4));
                break;

            case 3:
                buff.append(musicCounter.charAt(0));
                buff.append(musicCounter.charAt(1));
                buff.append(value);
                buff.append(musicCounter.charAt(3));
                buff.append(musicCounter.charAt(4));
                break;

            case 4:
                buff.append(musicCounter.charAt(0));
                buff.append(musicCounter.charAt(1));
                buff.append(musicCounter.charAt(2));
                buff.append(value);
                buff.append(musicCounter.charAt(4));
                break;

            case 5:
                buff.append(musicCounter.charAt(0));
                buff.append(musicCounter.charAt(1));
                buff.append(musicCounter.charAt(2));
                buff.append(musicCounter.charAt(3));
                buff.append(value);
                break;
        }
        prefsEditor.putString("music_counter",buff.toString());
        // commit writes the string before returning, so it is stored before the callers' finish or
        // their music check read it back.
        prefsEditor.commit();
    }

    private String getMusic_counter(){
        return appPrefs.getString("music_counter","00000");
    }



    private void showRandomRateDialog(){
        FragmentManager fm = getFragmentManager();
        // Shows the rating dialog with the same frameless style as the guide dialog.
        RateByAgree rate=new RateByAgree();
        rate.setStyle(DialogFragment.STYLE_NO_FRAME,R.style.dials_style);
        rate.show(fm,"ratting dialog");
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a round counts down and shows its numbers.
        if(clickable && explode_true) {
            Random rand = new Random();
            // rate_counter runs from 1 to 8, so while the app is not yet rated about one back
            // press in eight shows the rating dialog instead of leaving.
            int rate_counter = rand.nextInt(8) + 1;
            if (rate_counter == 4 && !appPrefs.getBoolean("isRated", false)) {
                showRandomRateDialog();
            } else {

                // Marks place 1 of music_counter before closing the screen; the default back
                // handling is never called, so finish is the only way this press leaves.
                setMusic_counter(1, 1);

                finish();
            }
        }
    }
}
