/*
 * Plays TrueFalse through its yes and no views, with helpers that read or overwrite the four views
 * showing an equation. The tests check that a right verdict raises counter and a wrong one takes
 * one of three lives (bols). The third loss, or three seconds without an answer, shows the
 * results, and the best score is saved under g1m_counter. Effect sounds depend on the volume_type
 * preference.
 */
package ir.dorvito.nasiroddin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public class TrueFalseTest extends AppTest {

    /**
     * Any sign other than +, - and * is taken as integer division, so 9 / 3 = 2 is false because 9
     * / 3 is 3; a shown second number of 0 would throw ArithmeticException.
     */
    private static boolean shownIsRight(TrueFalse game) {
        int a = Integer.parseInt(game.tv_num1.getText().toString());
        int b = Integer.parseInt(game.tv_num2.getText().toString());
        int sum = Integer.parseInt(game.tv_sum.getText().toString());
        switch (game.tv_cal.getText().toString()) {
            case "+": return a + b == sum;
            case "-": return a - b == sum;
            case "*": return a * b == sum;
            default: return a / b == sum;
        }
    }

    /**
     * With rightly false, the button that gives the wrong verdict for the shown equation is
     * clicked.
     */
    private static void answer(TrueFalse game, boolean rightly) {
        (shownIsRight(game) == rightly ? game.tv_yes : game.tv_no).performClick();
    }

    /**
     * The verdicts in yesAndNoAreJudgedAgainstTheShownEquation follow from these texts, not from
     * the equation the game generated.
     */
    private static void show(TrueFalse game, String a, String sign, String b, String sum) {
        game.tv_num1.setText(a);
        game.tv_cal.setText(sign);
        game.tv_num2.setText(b);
        game.tv_sum.setText(sum);
    }

    @Test
    public void rightAnswersScoreAndTheThirdWrongShowsResultsWithTheNewBest() {
        prefs.edit().putBoolean("isRated", true).apply();
        TrueFalse game = Robolectric.buildActivity(TrueFalse.class).setup().get();
        answer(game, true);
        assertEquals("1", game.tv_counter.getText().toString());
        answer(game, false);
        answer(game, false);
        // After two wrong answers one life is left, so the results are still hidden.
        assertEquals(View.INVISIBLE, game.rl_result.getVisibility());
        answer(game, false);
        // A right answer while the last life zooms out does not count.
        answer(game, true);
        // The results appear only once the last life's zoom-out ends, within 800 ms; the best
        // stays 1 because the right answer given during the zoom-out was ignored.
        idle(800);
        assertEquals(View.VISIBLE, game.rl_result.getVisibility());
        assertEquals(View.INVISIBLE, game.rl_game.getVisibility());
        assertEquals("1", game.best_score.getText().toString());
        assertEquals(1, prefs.getInt("g1m_counter", 0));
        assertNotNull(((BitmapDrawable) game.ivScreenShot.getDrawable()).getBitmap());

        game.repeat.performClick();
        assertEquals(View.VISIBLE, game.rl_game.getVisibility());
        assertEquals("0", game.tv_counter.getText().toString());
        game.back.performClick();
        assertTrue(game.isFinishing());
        assertEquals('1', prefs.getString("music_counter", "").charAt(0));
    }

    @Test
    public void yesAndNoAreJudgedAgainstTheShownEquation() {
        TrueFalse game = Robolectric.buildActivity(TrueFalse.class).setup().get();
        show(game, "3", "+", "4", "7");
        game.tv_yes.performClick();
        // 9 / 3 is 3, not 2, so no is the right verdict; with 3 + 4 = 7 and 6 * 7 = 42 answered
        // yes, all three score and no life is lost.
        show(game, "9", "/", "3", "2");
        game.tv_no.performClick();
        show(game, "6", "*", "7", "42");
        game.tv_yes.performClick();
        assertEquals(3, game.counter);
        assertEquals(3, game.bols);

        show(game, "8", "-", "5", "3");
        // Answering no to 8 - 5 = 3 and yes to 8 - 5 = 4 are both wrong, so two lives go and the
        // counter stays at 3.
        game.tv_no.performClick();
        show(game, "8", "-", "5", "4");
        game.tv_yes.performClick();
        assertEquals(3, game.counter);
        assertEquals(1, game.bols);
    }

    @Test
    public void aQuestionLeftUnansweredForThreeSecondsEndsTheRound() {
        TrueFalse game = Robolectric.buildActivity(TrueFalse.class).setup().get();
        answer(game, true);
        // The timeout falls between 2900 and 3100 ms after the last answer.
        idle(2900);
        assertEquals(View.INVISIBLE, game.rl_result.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, game.rl_result.getVisibility());
    }

    @Test
    public void effectsPlayOnlyWhileTheVolumeIsOn() {
        TrueFalse loud = Robolectric.buildActivity(TrueFalse.class).setup().get();
        answer(loud, true);
        assertTrue(loud.mp.isPlaying());
        MediaPlayer first = loud.mp;
        answer(loud, true);
        // Each answer's sound releases the previous MediaPlayer, which is why the first one
        // reaches END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // volume_type is stored before the quiet activity is built; its player then exists but
        // does not play.
        prefs.edit().putBoolean("volume_type", false).apply();
        TrueFalse quiet = Robolectric.buildActivity(TrueFalse.class).setup().get();
        answer(quiet, true);
        assertFalse(quiet.mp.isPlaying());
    }
}
