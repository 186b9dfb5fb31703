/*
 * Plays DownToUp through its GridView with performItemClick, reading the activity's
 * package-visible fields. grids_fill marks the cells shown in a round, grids_text holds their
 * numbers, counter the rounds cleared, sub_counter the correct taps in the current round, and bols
 * the lives left. ascending orders the shown cells so that a test can tap right or wrong on
 * purpose. tap idles first so that running animations finish; tapNow does not, which lets a test
 * tap mid-animation.
 */
package ir.dorvito.nasiroddin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public class DownToUpTest extends AppTest {

    /** The filled cells, smallest number first. */
    static List<Integer> ascending(int[] fill, int[] text) {
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < fill.length; i++)
            if (fill[i] == 1)
                cells.add(i);
        // Orders the shown cell indices by their numbers; the subtraction is safe for these small
        // values.
        cells.sort((a, b) -> text[a] - text[b]);
        return cells;
    }

    static void tap(GridView grid, int position) {
        idle(0);
        tapNow(grid, position);
    }

    /** Taps with no idling first, so animations still running have not ended. */
    static void tapNow(GridView grid, int position) {
        // getChildAt takes an index among the children on screen, so the first visible position is
        // subtracted; the position doubles as the item id.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    private static void clearRound(DownToUp game) {
        GridView grid = game.findViewById(R.id.g2m_grid);
        for (int cell : ascending(game.grids_fill, game.grids_text))
            tap(grid, cell);
        // Gives the last hit's animation time to end, so the next round is laid out before the
        // checks.
        idle(200);
    }

    @Test
    public void tappingTheNumbersInAscendingOrderClearsTheRoundAndFiveSecondsEndIt() {
        DownToUp game = Robolectric.buildActivity(DownToUp.class).setup().get();
        // A first round has nine cells.
        assertEquals(9, game.grids_fill.length);
        clearRound(game);
        assertEquals(1, game.counter);
        assertEquals("1", game.tv_counter.getText().toString());
        // The round after the first clear still shows three numbers.
        assertEquals(3, ascending(game.grids_fill, game.grids_text).size());
        assertEquals(0, game.sub_counter);

        // Five seconds with no tap runs out the round's time and shows the results.
        idle(5000);
        assertEquals(View.VISIBLE, game.rl_result.getVisibility());
    }

    @Test
    public void aWrongTapCostsALifeAndTheThirdShowsResultsWithTheNewBest() {
        DownToUp game = Robolectric.buildActivity(DownToUp.class).setup().get();
        clearRound(game);
        GridView grid = game.findViewById(R.id.g2m_grid);
        List<Integer> cells = ascending(game.grids_fill, game.grids_text);
        // The largest number first is a miss, leaving 2 lives.
        tap(grid, cells.get(2));
        assertEquals(2, game.bols);
        MediaPlayer missSound = game.mp;
        // The smallest number is a correct tap.
        tap(grid, cells.get(0));
        assertEquals(1, game.sub_counter);
        // Each tap's sound releases the one before it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(missSound).getState());
        // Tapping the cleared cell again is the second miss, and the largest number out of turn is
        // the third, which ends the game.
        tap(grid, cells.get(0));
        tap(grid, cells.get(2));
        // A miss while the last life zooms out does not show the results a second time.
        tapNow(grid, cells.get(2));
        // The results wait for the last life's zoom, which has ended by 600 ms.
        assertEquals(View.INVISIBLE, game.rl_result.getVisibility());
        idle(600);
        assertEquals(View.VISIBLE, game.rl_result.getVisibility());
        // One round was cleared, so both the shown and the stored best are 1.
        assertEquals("1", game.best_score.getText().toString());
        assertEquals(1, prefs.getInt("g2m_counter", 0));
        assertEquals(View.VISIBLE, game.result_message.getVisibility());
    }

    /** Checks that the round shows count distinct numbers, each from 1 to end. */
    static void assertRound(int[] fill, int[] text, int count, int end) {
        Set<Integer> numbers = new HashSet<>();
        for (int cell : ascending(fill, text)) {
            assertTrue(text[cell] >= 1 && text[cell] <= end);
            numbers.add(text[cell]);
        }
        assertEquals(count, numbers.size());
    }

    @Test
    public void roundsFromScore50ShowTenDistinctNumbersFrom1To24OnTwentyFiveCells() throws Exception {
        DownToUp game = Robolectric.buildActivity(DownToUp.class).setup().get();
        // startGame is private, so it is called through reflection to lay out rounds at a chosen
        // score.
        Method startGame = DownToUp.class.getDeclaredMethod("startGame");
        startGame.setAccessible(true);
        // Cell 24, past the range by its own index, is marked in 2 rounds of 5: 50 rounds meet it.
        for (int round = 0; round < 50; round++) {
            // Cycles counter through 50 to 59 so that every score in that band lays out a round.
            game.counter = 50 + round % 10;
            startGame.invoke(game);
            assertEquals(25, game.grids_fill.length);
            assertRound(game.grids_fill, game.grids_text, 10, 24);
        }
    }

    @Test
    public void tappingTheLastNumberAgainWhileItZoomsOutCostsALife() {
        DownToUp game = Robolectric.buildActivity(DownToUp.class).setup().get();
        GridView grid = game.findViewById(R.id.g2m_grid);
        List<Integer> cells = ascending(game.grids_fill, game.grids_text);
        for (int cell : cells)
            tap(grid, cell);
        // No idling in between, so the last hit's zoom has not ended and the round still stands.
        tapNow(grid, cells.get(2));
        assertEquals(2, game.bols);
        idle(200);
        // After idling, the cleared round still counts.
        assertEquals(1, game.counter);
    }
}
