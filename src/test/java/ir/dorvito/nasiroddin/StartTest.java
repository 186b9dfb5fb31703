/*
 * Follows the app's launch path under native graphics. The package's launch intent must name
 * Splash, and Splash must start nothing at once, then within 1500 ms start Home and finish. Home's
 * list must show four rows. screenshot draws each activity's decor view into a bitmap after
 * idle(0) and saves it as a PNG.
 */
package ir.dorvito.nasiroddin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone's launcher does and writes a PNG of each screen under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {

    @Test
    public void launcherStartsSplashWhichHandsOverToHome() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        assertEquals("SAMPLESOFT© games", ((TextView) splash.findViewById(R.id.copyright)).getText().toString());
        // No next activity right after setup shows that the handover waits on time, not on
        // creation.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        screenshot(splash, "splash");

        idle(1500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity home = Robolectric.buildActivity(Home.class, next).setup().get();
        // getChildCount counts only the rows laid out on screen, so this depends on the 640dp-tall
        // configuration as well as on the list's data.
        assertEquals(4, ((ListView) home.findViewById(R.id.home_list)).getChildCount());
        screenshot(home, "home");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        idle(0);
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so the decor view must already
        // have been laid out by setup.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist; PNG is lossless, so the quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
