/*
 * Tests the app's dialog fragments through real clicks: Guide opened from a game, Settings and
 * About opened from Home, and RateByAgree shown directly under Home's tag. Each test finds the
 * dialog by its tag with dialog(), clicks views inside it with click(), then checks the
 * preferences, the started activities and services, toasts, and whether the dialog closed. The
 * idle(0) calls let the posted fragment transactions and dismissals run before each check.
 */
package ir.dorvito.nasiroddin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DialogsTest extends AppTest {

    private Home home() {
        // A game opened before keeps the first-run About away.
        prefs.edit().putInt("g1m_counter_box", 1).apply();
        // setup() runs create, start and resume, so Home's music start has already happened.
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    /**
     * Idles after the click so that a dismissal or other posted work has run before the test
     * checks anything.
     */
    private static void click(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        idle(0);
    }

    /**
     * A dismissal is applied by a posted transaction, so isAdded only turns false after idling.
     */
    private static boolean closed(DialogFragment dialog) {
        idle(0);
        return !dialog.isAdded();
    }

    @Test
    public void guideInInfoModeOnlyCloses() {
        TrueFalse game = Robolectric.buildActivity(TrueFalse.class).setup().get();
        game.findViewById(R.id.g1_guide).performClick();
        Guide guide = dialog(game, "Guide dialog");
        // The info-mode label; HomeTest expects a different label on the same button when the
        // Guide opens from Home.
        assertEquals("حله!", ((TextView) guide.getView().findViewById(R.id.guide_ok)).getText().toString());
        click(guide, R.id.guide_ok);
        assertTrue(closed(guide));

        game.findViewById(R.id.g1_guide).performClick();
        guide = dialog(game, "Guide dialog");
        click(guide, R.id.guide_close);
        assertTrue(closed(guide));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(0, prefs.getInt("g1m_counter_box", 0));
    }

    @Test
    public void settingsFlipSoundWithTheMusicAndVolume() {
        Home home = home();
        // Drains the start made by Home's onResume, so later counts only see what the toggle does.
        musicStarts();
        home.findViewById(R.id.home_sett).performClick();
        Settings settings = dialog(home, "settings dialog");
        ToggleButton sound = settings.getView().findViewById(R.id.settings_sound_toggle);
        assertTrue(sound.isChecked());

        // The first click turns sound off and stops MusicService once; the second turns it back on
        // and starts it once.
        click(settings, R.id.settings_sound_toggle);
        assertFalse(prefs.getBoolean("sound_type", true));
        assertFalse(sound.isChecked());
        assertEquals(1, musicStops());
        click(settings, R.id.settings_sound_toggle);
        assertTrue(prefs.getBoolean("sound_type", false));
        assertEquals(1, musicStarts());

        // Only the stored flag is checked for the volume toggle.
        click(settings, R.id.settings_volume_toggle);
        assertFalse(prefs.getBoolean("volume_type", true));
        click(settings, R.id.settings_close);
        assertTrue(closed(settings));
    }

    @Test
    public void aboutOpensOnTheAskedPageAndItsRateButtonOpensTheStore() {
        Home home = home();
        home.findViewById(R.id.home_aboutme).performClick();
        About about = dialog(home, "about dialog");
        ViewPager pager = about.getView().findViewById(R.id.about_pager);
        // Opened from the About icon, the pager starts on page 1; on first run it starts on page
        // 2, as HomeTest shows.
        assertEquals(1, pager.getCurrentItem());
        // Three pages, with the rate page first, matching the order of ModelObjectAboutViewPager.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("به ما امتیاز دهید", pager.getAdapter().getPageTitle(0));

        // The rate button starts a store intent for the app's own id and marks it as rated.
        click(about, R.id.about_rate_btn);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("bazaar://details?id=ir.dorvito.nasiroddin", store.getDataString());
        assertEquals("com.farsitel.bazaar", store.getPackage());
        assertTrue(prefs.getBoolean("isRated", false));
        click(about, R.id.about_close);
        assertTrue(closed(about));
    }

    /**
     * Uses the same tag that Home uses for this dialog.
     */
    private RateByAgree rate(Home home) {
        RateByAgree rate = new RateByAgree();
        rate.show(home.getFragmentManager(), "ratting dialog");
        idle(0);
        return rate;
    }

    @Test
    public void rateYesThenYesOpensTheStoreAndMarksRated() {
        Home home = home();
        RateByAgree rate = rate(home);
        click(rate, R.id.rateByAgree_yes);
        // The first yes only moves the dialog to its next step; neither the store nor isRated is
        // touched yet.
        assertFalse(prefs.getBoolean("isRated", false));
        click(rate, R.id.rateByAgree_yes);
        assertEquals("com.farsitel.bazaar", shadowOf(home).getNextStartedActivity().getPackage());
        assertTrue(prefs.getBoolean("isRated", false));
        assertTrue(closed(rate));
    }

    @Test
    public void rateNoThenYesOpensTheChannelOrToastsWithoutAnAppAndCloseCloses() {
        Home home = home();
        RateByAgree rate = rate(home);
        // No followed by yes leads to the channel intent instead of the store.
        click(rate, R.id.rateByAgree_no);
        click(rate, R.id.rateByAgree_yes);
        Intent channel = shadowOf(home).getNextStartedActivity();
        assertEquals("http://telegram.me/sample_game_channel", channel.getDataString());
        assertEquals("org.telegram.messenger", channel.getPackage());

        // Makes startActivity throw when no app resolves the intent, so the same yes now takes the
        // toast path.
        shadowOf(app).checkActivities(true);
        click(rate, R.id.rateByAgree_yes);
        assertEquals("لطفا از طریق تلگرام یا برنامه های مشابه با (@sample_game_channel) در ارتباط باشید.", ShadowToast.getTextOfLatestToast());
        // Neither the channel path nor the toast marks the app as rated.
        assertFalse(prefs.getBoolean("isRated", false));

        // Close dismisses the dialog from its second step too.
        click(rate, R.id.rateByAgree_close);
        assertTrue(closed(rate));
    }
}
