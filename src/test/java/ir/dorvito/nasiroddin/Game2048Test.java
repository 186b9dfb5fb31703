/*
 * Tests Game2048 by sending a synthetic down, move and up sequence through dispatchTouchEvent, so
 * the activity's GestureDetector reports a fling. Most tests first replace board with a known
 * layout, then check the board, score, tile count, message text and the stored best. The last test
 * follows the "music_counter" string and MusicService through pause, resume and back.
 */
package ir.dorvito.nasiroddin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class Game2048Test extends AppTest {

    /**
     * Three events 10 ms apart across dx and dy pixels; a negative dx is a left fling and a
     * positive dy a down fling.
     */
    private static void fling(Game2048 game, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 600, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 600 + dy / 2, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, 600 + dy, 0));
    }

    /**
     * Counts non-zero cells; a move that changes the board adds exactly one.
     */
    private static int tiles(Game2048 game) {
        int tiles = 0;
        for (int[] row : game.board)
            for (int value : row)
                tiles += value == 0 ? 0 : 1;
        return tiles;
    }

    /**
     * setup runs newGame with two random tiles, so the board is replaced afterward; score is still
     * 0.
     */
    private static Game2048 game(int[][] board) {
        Game2048 game = Robolectric.buildActivity(Game2048.class).setup().get();
        game.board = board;
        return game;
    }

    @Test
    public void aFlingSlidesAndMergesScoresAddsOneTileAndANewBestShowsOnHome() {
        Game2048 game = Robolectric.buildActivity(Game2048.class).setup().get();
        assertEquals(2, tiles(game));
        game.board = new int[][]{{2, 2, 4, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
        // Left: 2 2 4 becomes 4 4 with one merge worth 4, and one new tile makes 3 tiles.
        fling(game, -400, 0);
        assertArrayEquals(new int[]{4, 4}, new int[]{game.board[0][0], game.board[0][1]});
        assertEquals(3, tiles(game));
        assertEquals(4, game.score);
        assertEquals("4", game.cells[0][0].getText().toString());
        // refresh stored the new best at once.
        assertEquals(4, prefs.getInt("g4m_counter", 0));

        // Keeps Home's first-run About from opening; Home's row 3 reads "g4m_counter".
        prefs.edit().putInt("g1m_counter_box", 1).apply();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ListView list = home.findViewById(R.id.home_list);
        TextView best = list.getAdapter().getView(3, null, list).findViewById(R.id.list_row_subTitle);
        assertEquals("بالاترین امتیاز: 4", best.getText().toString());
    }

    @Test
    public void eachTileMergesOnceAndANewTileComesOnlyAfterAChange() {
        Game2048 game = game(new int[][]{{2, 0, 0, 0}, {2, 0, 0, 0}, {2, 0, 0, 0}, {2, 0, 0, 0}});
        // A left fling on a column of 2s already at the left edge changes nothing, so no tile is
        // added.
        fling(game, -400, 0);
        assertEquals(4, tiles(game));
        // Up merges the column into 4 4, two merges worth 8, plus one new tile.
        fling(game, 0, -400);
        assertEquals(4, game.board[0][0]);
        assertEquals(4, game.board[1][0]);
        assertEquals(3, tiles(game));
        assertEquals(8, game.score);
    }

    @Test
    public void reaching2048WinsAndPlayGoesOn() {
        Game2048 game = game(new int[][]{{1024, 1024, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        // Right slides the merge to column 3, adding one tile.
        fling(game, 400, 0);
        assertEquals(2048, game.board[0][3]);
        assertEquals(game.getString(R.string.you_win), game.tv_message.getText().toString());
        // Winning does not stop play: the down fling moves 2048 from row 0 and adds a tile, for 3.
        fling(game, 0, 400);
        assertEquals(3, tiles(game));
    }

    @Test
    public void aBlockedBoardEndsTheGameUntilANewOne() {
        int[][] blocked = {{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 4, 2}};
        // A checkerboard with no equal neighbours, so canMove is false after any fling.
        Game2048 game = game(blocked);
        fling(game, 400, 0);
        assertEquals(game.getString(R.string.game_over), game.tv_message.getText().toString());
        // Creates a mergeable pair, but the left fling is ignored because the game is over, so the
        // 4 stays in column 1.
        game.board[0][0] = 4;
        fling(game, -400, 0);
        assertEquals(4, game.board[0][1]);

        // The button resets the tiles, score and message.
        game.new_game.performClick();
        assertEquals(2, tiles(game));
        assertEquals(0, game.score);
        assertEquals("", game.tv_message.getText().toString());
    }

    @Test
    public void holdsMusicSlotFive() {
        ActivityController<Game2048> controller = Robolectric.buildActivity(Game2048.class).setup();
        // With no stored counter, onResume took slot 5 and started the music (sound_type defaults
        // to on).
        assertEquals("00001", prefs.getString("music_counter", ""));
        assertEquals(1, musicStarts());
        controller.pause();
        assertEquals("00000", prefs.getString("music_counter", ""));
        assertEquals(1, musicStops());

        // Resuming takes slot 5 again; back then sets slot 1, so the pause leaves "10000" and
        // stops nothing.
        controller.resume();
        controller.get().onBackPressed();
        controller.pause();
        assertEquals("10000", prefs.getString("music_counter", ""));
        assertEquals(0, musicStops());
    }
}
