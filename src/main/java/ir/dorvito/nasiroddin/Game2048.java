/*
 * Runs a 2048 game on a SIZE by SIZE board of tile values. Every touch passes through the
 * GestureDetector, and a fling calls move. move copies each row or column into a line that starts
 * at the edge the tiles slide toward, packs and merges it with slide, writes it back, adds a tile
 * only if something changed, checks canMove, and then refresh redraws the cells and stores a
 * higher best score. newGame resets the shared state (board, score, won, over). onResume, onPause
 * and onBackPressed keep digit 5 of the stored "music_counter" up to date and start or stop
 * MusicService around it.
 */
package ir.dorvito.nasiroddin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 2048 on a 4x4 board. A fling slides every tile that way; two equal tiles that meet merge once
 * per move and their sum adds to the score. The best score is kept under "g4m_counter", and this
 * screen holds slot 5 of "music_counter".
 */
public class Game2048 extends Activity {

    /**
     * Side length of the board; the loops, rowOf, colOf and the cell size all derive from it.
     */
    static final int SIZE = 4;
    /**
     * board[row][column] holds each tile's value, 0 for an empty cell.
     */
    int[][] board = new int[SIZE][SIZE];
    /**
     * Sum of every merged tile's value since newGame; refresh compares it with the stored best.
     */
    int score = 0;
    /**
     * Set on the first merge that makes 2048, so the win message shows only once; play still goes
     * on.
     */
    boolean won = false;
    /**
     * Set when canMove finds no move; move then ignores flings until newGame clears it.
     */
    boolean over = false;

    /**
     * One view per board cell at the same [row][column]; refresh writes the text and background
     * into it.
     */
    TextView[][] cells = new TextView[SIZE][SIZE];
    TextView tv_score, tv_best, tv_message;
    Button new_game;

    /**
     * Holds both the best score and "music_counter"; the editor is kept so that both can be
     * written.
     */
    SharedPreferences appPrefs;
    SharedPreferences.Editor prefsEditor;
    GestureDetector gestureDetector;
    /**
     * Picks both the empty cell and the 2-or-4 value in addTile.
     */
    Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game2048);
        // defViews must run before newGame, because newGame writes to tv_message and to the cell
        // views that defViews creates.
        defViews();
        newGame();
    }

    private void defViews() {
        appPrefs = getSharedPreferences("ir.dorvito.nasiroddin.datas.Preferences_preferences", MODE_PRIVATE);
        prefsEditor = appPrefs.edit();
        Typeface yekanFont = Typeface.createFromAsset(getAssets(), "fonts/yekan.ttf");

        tv_score = (TextView) findViewById(R.id.g4m_score);
        tv_best = (TextView) findViewById(R.id.g4m_best);
        tv_message = (TextView) findViewById(R.id.g4m_message);
        new_game = (Button) findViewById(R.id.g4m_new_game);
        new_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newGame();
            }
        });

        // The board takes 90% of the screen width, as the other games' boards do.
        int cellSize = getResources().getDisplayMetrics().widthPixels * 9 / 10 / SIZE - 8;
        // cellSize above subtracts 8 for the 4-pixel margin on each side of a cell; on a
        // 1080-pixel-wide screen, 1080*9/10/4 = 243, less 8 gives 235, so four cells with their
        // margins fill 972 pixels.
        GridLayout grid = (GridLayout) findViewById(R.id.g4m_board);
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                TextView cell = new TextView(this);
                cell.setGravity(Gravity.CENTER);
                cell.setTypeface(yekanFont, Typeface.BOLD);
                cell.setTextSize(24);
                cell.setTextColor(0xff3e2723);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = cellSize;
                params.height = cellSize;
                params.setMargins(4, 4, 4, 4);
                grid.addView(cell, params);
                cells[row][col] = cell;
            }
        }

        // Built once here; dispatchTouchEvent feeds it every event.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The faster axis decides the move, and a tie goes vertical; velocityX -1200 with
                // velocityY 300 gives move(0, -1), a left slide, and a positive velocityY means
                // down because screen y grows downward.
                if (Math.abs(velocityX) > Math.abs(velocityY))
                    move(0, velocityX > 0 ? 1 : -1);
                else
                    move(velocityY > 0 ? 1 : -1, 0);
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before normal dispatch, so a fling over a cell or the
        // button still moves the board; its result is ignored so the views still get their
        // touches.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void newGame() {
        // A fresh array rather than clearing in place, since tests and move may hold the old
        // reference.
        board = new int[SIZE][SIZE];
        score = 0;
        won = false;
        over = false;
        tv_message.setText("");
        // The board is empty here, so both calls place a tile.
        addTile();
        addTile();
        refresh();
    }

    /**
     * Slides every line toward (dRow, dCol), one of up (-1, 0), down (1, 0), left (0, -1) and
     * right (0, 1). A new tile comes only after a move that changed the board.
     */
    void move(int dRow, int dCol) {
        // Ignores flings after the game ends, until newGame clears over.
        if (over)
            return;
        boolean changed = false;
        // i picks the row for a horizontal move or the column for a vertical one; for a right move
        // (0, 1), line[0] is board[i][3] and line[3] is board[i][0], so slide's packing toward
        // index 0 lands tiles on column 3.
        for (int i = 0; i < SIZE; i++) {
            int[] line = new int[SIZE];
            for (int j = 0; j < SIZE; j++)
                line[j] = board[rowOf(i, j, dRow)][colOf(i, j, dCol)];
            int[] slid = slide(line);
            for (int j = 0; j < SIZE; j++) {
                // Accumulates over all lines, so any shift or merge anywhere counts as a change.
                changed |= slid[j] != line[j];
                board[rowOf(i, j, dRow)][colOf(i, j, dCol)] = slid[j];
            }
        }
        // A fling that moves nothing adds no tile, so it cannot fill the board.
        if (changed)
            addTile();
        // Checked after every fling, including one that changed nothing; a game_over text replaces
        // a you_win set in the same move.
        if (!canMove()) {
            over = true;
            tv_message.setText(R.string.game_over);
        }
        refresh();
    }

    // The j-th cell of line i, counted from the edge the tiles slide to.
    private int rowOf(int i, int j, int dRow) {
        // dRow 0 means a horizontal move, so line i is row i.
        if (dRow == 0) return i;
        // Up counts j down from row 0; down counts from the bottom, so j = 0 gives row 3.
        return dRow < 0 ? j : SIZE - 1 - j;
    }

    private int colOf(int i, int j, int dCol) {
        // Same mapping for columns: left starts at column 0, and right starts at column SIZE - 1.
        if (dCol == 0) return i;
        return dCol < 0 ? j : SIZE - 1 - j;
    }

    /**
     * Packs a line toward index 0. A tile that was just merged takes no second merge, so 2 2 4 0
     * gives 4 4 0 0.
     */
    private int[] slide(int[] line) {
        // Starts all zero, so the positions after the packed tiles become empty cells.
        int[] out = new int[SIZE];
        // Number of tiles packed into out so far; out[n - 1] is the last one, the only one a new
        // value may merge with.
        int n = 0;
        // Keeps out[n - 1] from merging twice: 2 2 2 2 gives 4, then the third 2 is placed, then
        // it merges with the fourth, ending as 4 4 0 0 and adding 8 to the score.
        boolean lastMerged = false;
        for (int value : line) {
            if (value == 0)
                continue;
            if (n > 0 && out[n - 1] == value && !lastMerged) {
                out[n - 1] *= 2;
                // Adds to score directly, so a single move scores the merges of all its lines.
                score += out[n - 1];
                lastMerged = true;
                // Only the first 2048 sets won and the message; later 2048s and larger tiles leave
                // it alone.
                if (out[n - 1] == 2048 && !won) {
                    won = true;
                    tv_message.setText(R.string.you_win);
                }
            } else {
                out[n++] = value;
                lastMerged = false;
            }
        }
        return out;
    }

    // A 2 nine times in ten, else a 4, on a random empty cell.
    private void addTile() {
        List<int[]> empty = new ArrayList<>();
        for (int row = 0; row < SIZE; row++)
            for (int col = 0; col < SIZE; col++)
                if (board[row][col] == 0)
                    empty.add(new int[]{row, col});
        // With a full board, the method returns without adding a tile.
        if (empty.isEmpty())
            return;
        int[] cell = empty.get(random.nextInt(empty.size()));
        // nextInt(10) is 0 for one draw in ten, which gives the 4.
        board[cell[0]][cell[1]] = random.nextInt(10) == 0 ? 4 : 2;
    }

    /**
     * True if any cell is empty or equals the neighbour to its right or below it; checking only
     * those two directions covers each adjacent pair once. A full checkerboard of 2s and 4s
     * returns false.
     */
    private boolean canMove() {
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                if (board[row][col] == 0)
                    return true;
                if (col + 1 < SIZE && board[row][col] == board[row][col + 1])
                    return true;
                if (row + 1 < SIZE && board[row][col] == board[row + 1][col])
                    return true;
            }
        }
        return false;
    }

    private void refresh() {
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                int value = board[row][col];
                // Empty cells show no text.
                cells[row][col].setText(value == 0 ? "" : "" + value);
                cells[row][col].setBackgroundResource(tileDrawable(value));
            }
        }
        // Only a strictly higher score is stored as the new best.
        if (score > getBestScore()) {
            // apply updates the in-memory preferences at once, so the getBestScore call below
            // already reads the new best.
            prefsEditor.putInt("g4m_counter", score);
            prefsEditor.apply();
        }
        tv_score.setText(getString(R.string.score) + ": " + score);
        // Read after the possible write, so the label shows a score that has just been beaten.
        tv_best.setText(getString(R.string.high_score) + ": " + getBestScore());
    }

    /**
     * Maps a tile value to its background.
     */
    private int tileDrawable(int value) {
        switch (value) {
            case 0: return R.drawable.cell_rectangle;
            case 2: return R.drawable.cell_rectangle_2;
            case 4: return R.drawable.cell_rectangle_4;
            case 8: return R.drawable.cell_rectangle_8;
            case 16: return R.drawable.cell_rectangle_16;
            case 32: return R.drawable.cell_rectangle_32;
            case 64: return R.drawable.cell_rectangle_64;
            case 128: return R.drawable.cell_rectangle_128;
            case 256: return R.drawable.cell_rectangle_256;
            case 512: return R.drawable.cell_rectangle_512;
            case 1024: return R.drawable.cell_rectangle_1024;
            case 2048: return R.drawable.cell_rectangle_2048;
            // Values above 2048, and any other value not listed, share the 4096 background.
            default: return R.drawable.cell_rectangle_4096;
        }
    }

    private int getBestScore() {
        // 0 until any score has been stored.
        return appPrefs.getInt("g4m_counter", 0);
    }

    @Override
    protected void onResume() {
        // "00000" means no screen holds the music; this screen then takes slot 5 and starts the
        // service if sound_type is on (default on). If another slot is already set, the counter is
        // left as it is and nothing starts.
        if (getMusic_counter().equals("00000")) {
            setMusic_counter(1, 5);
            if (appPrefs.getBoolean("sound_type", true))
                startService(new Intent(this, MusicService.class));
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Clears slot 5 and stops the music only if no other slot is still set.
        setMusic_counter(0, 5);
        if (getMusic_counter().equals("00000"))
            stopService(new Intent(this, MusicService.class));
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Slot 1 is set before finishing, so the onPause that follows does not see "00000" and the
        // music keeps playing: "00001" becomes "10001" here, then "10000" after the pause.
        setMusic_counter(1, 1);
        super.onBackPressed();
    }

    // Replaces the digit at position place (1 to 5) of the five-digit "music_counter".
    private void setMusic_counter(int value, int place) {
        StringBuilder flags = new StringBuilder(getMusic_counter());
        // place 1 to 5 maps to index 0 to 4, and value 0 or 1 becomes the character '0' or '1';
        // setMusic_counter(1, 5) on "00000" gives "00001". place must lie within the stored
        // string's length.
        flags.setCharAt(place - 1, (char) ('0' + value));
        prefsEditor.putString("music_counter", flags.toString());
        // commit writes synchronously, unlike the apply used for the best score.
        prefsEditor.commit();
    }

    private String getMusic_counter() {
        // The default "00000" makes a never-written counter read as no holder.
        return appPrefs.getString("music_counter", "00000");
    }
}
