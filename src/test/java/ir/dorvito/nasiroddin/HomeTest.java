/*
 * Tests Home: the four-game list with best scores read from preferences, the first-run About, and
 * the choice between a Guide and a direct start based on each game's counter_box key. It also
 * covers leaving with two back presses, the rate dialog offered on back, clearing the external
 * cache on destroy, and passing the "music_counter" slot to a game and back. row() builds a single
 * row straight from the list's adapter.
 */
package ir.dorvito.nasiroddin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    private static String row(Home home, int position, int id) {
        ListView list = home.findViewById(R.id.home_list);
        // A null convertView makes the adapter build a fresh row, so the list need not be laid
        // out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsFourGamesWithTheirBestScoresAndRebuildsOnResume() {
        // Row 0 reads "g1m_counter" and row 3 reads "g4m_counter".
        prefs.edit().putInt("g1m_counter", 5).putInt("g4m_counter", 2048).apply();
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        assertEquals(4, ((ListView) home.findViewById(R.id.home_list)).getAdapter().getCount());
        assertEquals("بازی ریاضی", row(home, 0, R.id.list_row_title));
        assertEquals("بالاترین امتیاز: 5", row(home, 0, R.id.list_row_subTitle));
        assertEquals("بازی 2048", row(home, 3, R.id.list_row_title));
        assertEquals("بالاترین امتیاز: 2048", row(home, 3, R.id.list_row_subTitle));

        prefs.edit().putInt("g3m_counter", 12).apply();
        // A pause and resume rebuilds the list, so the new g3m best shows without recreating the
        // activity.
        controller.pause().resume();
        assertEquals("بالاترین امتیاز: 12", row(home, 2, R.id.list_row_subTitle));
    }

    @Test
    public void firstRunOpensAboutOnPageTwoUntilAGameWasOpened() {
        // No counter_box key is set, so this is a first run; the About opens after a delay, on
        // page 2.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle(500);
        About about = dialog(home, "about dialog");
        assertEquals(2, ((ViewPager) about.getView().findViewById(R.id.about_pager)).getCurrentItem());

        // Any one game's counter_box key is enough to keep the About away; the longer idle shows
        // it is not just late.
        prefs.edit().putInt("g3m_counter_box", 1).apply();
        Home later = Robolectric.buildActivity(Home.class).setup().get();
        idle(1000);
        assertNull(dialog(later, "about dialog"));
    }

    @Test
    public void neverOpenedGameShowsItsGuideWhoseButtonCountsAndStartsIt() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Row 0 has never been opened, so the Guide shows instead of the game.
        shadowOf((ListView) home.findViewById(R.id.home_list)).performItemClick(0);
        Guide guide = dialog(home, "Guide dialog");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("بزن بریم!", ((TextView) guide.getView().findViewById(R.id.guide_ok)).getText().toString());

        guide.getView().findViewById(R.id.guide_ok).performClick();
        // Its button raises the row's counter_box to 1, sets slot 2 next to Home's slot 1, and
        // then starts the game.
        assertEquals(1, prefs.getInt("g1m_counter_box", 0));
        assertEquals("11000", prefs.getString("music_counter", ""));
        assertEquals(TrueFalse.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameOpenedBeforeStartsStraightFromTheList() {
        prefs.edit().putInt("g2m_counter_box", 1).apply();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Row 1 was opened before, so the game starts at once: counter_box goes from 1 to 2 and
        // the game's slot is 3.
        shadowOf((ListView) home.findViewById(R.id.home_list)).performItemClick(1);
        assertEquals(DownToUp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(dialog(home, "Guide dialog"));
        assertEquals(2, prefs.getInt("g2m_counter_box", 0));
        assertEquals("10100", prefs.getString("music_counter", ""));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesAndThePlusIconShowsAToast() {
        // Marked as rated so that no rate dialog can open on back.
        prefs.edit().putBoolean("isRated", true).apply();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.home_plus).performClick();
        assertEquals("منتظر دیگر بازی های ما در نصیرالدین باشید!", ShadowToast.getTextOfLatestToast());

        // The first press only shows a toast; a second press with no idling between falls within
        // the two seconds and finishes Home.
        home.onBackPressed();
        assertEquals("برای خروج دوباره کلیک کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backMayShowTheRateDialogOnlyWhileNotRated() {
        prefs.edit().putBoolean("isRated", true).apply();
        Home rated = Robolectric.buildActivity(Home.class).setup().get();
        // While rated, no press out of 200 opens the rate dialog.
        for (int i = 0; i < 200; i++)
            rated.onBackPressed();
        assertNull(dialog(rated, "ratting dialog"));

        prefs.edit().putBoolean("isRated", false).apply();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Stops at the first press that brings the dialog, since dialog() idles and looks it up
        // each time.
        for (int i = 0; i < 200 && dialog(home, "ratting dialog") == null; i++)
            home.onBackPressed();
        assertNotNull(dialog(home, "ratting dialog"));
    }

    @Test
    public void destroyClearsTheExternalCache() throws Exception {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        // Any file in the external cache dir is expected to be gone once Home is destroyed.
        File shot = new File(controller.get().getExternalCacheDir(), "wallet_card_1.png");
        assertTrue(shot.createNewFile());
        controller.pause().stop().destroy();
        assertFalse(shot.exists());
    }

    @Test
    public void musicSlotIsHandedOverToAGameAndBackWithoutStopOrSecondStart() {
        prefs.edit().putInt("g1m_counter_box", 1).putBoolean("isRated", true).apply();
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        assertEquals(1, musicStarts());

        // counter_box is set, so the click starts TrueFalse directly and sets its slot.
        shadowOf((ListView) home.get().findViewById(R.id.home_list)).performItemClick(0);
        Intent game = shadowOf(home.get()).getNextStartedActivity();
        // Pauses Home before the game resumes, as Android orders the two; Home's slot is cleared
        // but the game's keeps the counter off "00000", so the music is not stopped.
        home.pause();
        ActivityController<TrueFalse> trueFalse = Robolectric.buildActivity(TrueFalse.class, game).setup();
        home.stop();
        assertEquals("01000", prefs.getString("music_counter", ""));

        // Back sets Home's slot before the game's pause clears its own, so Home resumes to "10000"
        // with no second start and no stop.
        trueFalse.get().onBackPressed();
        trueFalse.pause();
        home.restart().resume();
        assertEquals("10000", prefs.getString("music_counter", ""));
        assertEquals(0, musicStarts());
        assertEquals(0, musicStops());

        // Only the last holder's pause brings the counter to "00000" and stops the music once.
        home.pause();
        assertEquals("00000", prefs.getString("music_counter", ""));
        assertEquals(1, musicStops());
    }
}
