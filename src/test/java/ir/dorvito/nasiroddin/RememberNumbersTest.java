package ir.dorvito.nasiroddin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ir.dorvito.nasiroddin.DownToUpTest.ascending;
import static ir.dorvito.nasiroddin.DownToUpTest.assertRound;
import static ir.dorvito.nasiroddin.DownToUpTest.tap;
import static ir.dorvito.nasiroddin.DownToUpTest.tapNow;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class RememberNumbersTest extends AppTest {

    /** Counts 3-2-1, explodes the cover and waits the three seconds the numbers show. */
    private static RememberNumbers coveredBoard() throws InterruptedException {
        ActivityController<RememberNumbers> controller = Robolectric.buildActivity(RememberNumbers.class).create();
        assertEquals("3", controller.get().grid_numStart.getText().toString());
        // Showing the screen lets the countdown's animations run to their end.
        RememberNumbers game = controller.start().resume().visible().get();
        idle(200);
        assertEquals("", game.grid_numStart.getText().toString());
        assertEquals(0f, game.grid_push.getAlpha(), 0f);
        assertEquals(0f, game.grid_push.getScaleX(), 0f);
        assertFalse(game.clickable);
        // The numbers are hidden by a java.util.Timer, which keeps the wall clock: about 3 s.
        long start = System.currentTimeMillis();
        while (!game.clickable && System.currentTimeMillis() - start < 10000) {
            Thread.sleep(100);
            idle(0);
        }
        assertTrue(System.currentTimeMillis() - start > 2000);
        assertTrue(game.clickable);
        return game;
    }

    @Test
    public void afterTheCountdownTheHiddenNumbersAreTappedInAscendingOrder() throws Exception {
        RememberNumbers game = coveredBoard();
        GridView grid = game.findViewById(R.id.g3m_grid);
        List<Integer> cells = ascending(game.grids_fill, game.grids_text);
        tap(grid, cells.get(0));
        idle(200);
        View cover = grid.getChildAt(cells.get(0)).findViewById(R.id.g3m_grid_row_tv_push);
        assertEquals(0f, cover.getAlpha(), 0f);
        assertEquals(1f, grid.getChildAt(cells.get(1)).findViewById(R.id.g3m_grid_row_tv_push).getAlpha(), 0f);
        tap(grid, cells.get(1));
        tap(grid, cells.get(2));
        assertEquals(1, game.counter);
        assertEquals("1", game.tv_counter.getText().toString());

        int[] shown = game.grids_fill;
        idle(1499);
        assertTrue(shown == game.grids_fill);
        idle(2000);
        assertFalse(shown == game.grids_fill);
        // The next round's numbers still show, so a tap does not count yet.
        tap(grid, ascending(game.grids_fill, game.grids_text).get(1));
        assertEquals(3, game.bols);
    }

    @Test
    public void aWrongTapCostsALifeAndTheThirdShowsResultsWithTheNewBest() throws Exception {
        RememberNumbers game = coveredBoard();
        game.counter = 2;
        GridView grid = game.findViewById(R.id.g3m_grid);
        List<Integer> cells = ascending(game.grids_fill, game.grids_text);
        tap(grid, cells.get(1));
        assertEquals(2, game.bols);
        MediaPlayer missSound = game.mp;
        tap(grid, cells.get(0));
        assertEquals(1, game.sub_counter);
        // Each tap's sound releases the one before it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(missSound).getState());
        tap(grid, cells.get(2));
        tap(grid, cells.get(2));
        // A miss while the last life zooms out does not show the results a second time.
        tapNow(grid, cells.get(2));
        assertEquals(View.INVISIBLE, game.rl_result.getVisibility());
        idle(800);
        assertEquals(View.VISIBLE, game.rl_result.getVisibility());
        assertEquals("2", game.best_score.getText().toString());
        assertEquals(2, prefs.getInt("g3m_counter", 0));
        assertEquals(View.VISIBLE, game.result_message.getVisibility());
    }

    @Test
    public void roundsFrom66ShowTheirCountOfDistinctNumbersOnSixtyFourCells() throws Exception {
        RememberNumbers game = Robolectric.buildActivity(RememberNumbers.class).setup().get();
        Method startGame = RememberNumbers.class.getDeclaredMethod("startGame");
        Method count = RememberNumbers.class.getDeclaredMethod("getNumberOfGameViews");
        startGame.setAccessible(true);
        count.setAccessible(true);
        // Each round marks about 40 of 64 cells: by cell index one of the last eight, past the
        // range, is all but always among them.
        for (game.counter = 66; game.counter < 90; game.counter++) {
            startGame.invoke(game);
            idle(1600);
            assertEquals(64, game.grids_fill.length);
            assertRound(game.grids_fill, game.grids_text, (int) count.invoke(game), 35 + game.counter / 3 - 1);
        }
    }
}
