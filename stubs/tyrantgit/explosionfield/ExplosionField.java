/*
 * Stand-in for tyrantgit's ExplosionField, which no registry serves: a small working replacement
 * written from RememberNumbers' calls. A transparent overlay over the activity's window draws a
 * burst of particles in the colour of each exploded view while the view shrinks and fades out.
 */
package tyrantgit.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExplosionField extends View {

    private static final int PARTICLES = 16;
    private static final long DURATION = 1000;

    private final List<Burst> bursts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();

    public ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(View view) {
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        int[] location = new int[2];
        getLocationInWindow(location);
        bounds.offset(-location[0], -location[1]);

        // Each particle: its start x and y, its speed along x and y in px per run, and its size.
        float[][] particles = new float[PARTICLES][];
        for (int i = 0; i < PARTICLES; i++) {
            particles[i] = new float[]{
                    bounds.left + random.nextFloat() * bounds.width(),
                    bounds.top + random.nextFloat() * bounds.height(),
                    (random.nextFloat() - 0.5f) * 4 * Math.max(bounds.width(), 40),
                    (random.nextFloat() - 0.8f) * 4 * Math.max(bounds.height(), 40),
                    4 + random.nextFloat() * 8};
        }
        final Burst burst = new Burst(colorOf(view), particles);
        burst.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        burst.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bursts.remove(burst);
                invalidate();
            }
        });
        bursts.add(burst);
        burst.animator.start();

        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(150).start();
    }

    public void clear() {
        for (Burst burst : new ArrayList<>(bursts))
            burst.animator.cancel();
        bursts.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Burst burst : bursts) {
            float t = burst.animator.getAnimatedFraction();
            paint.setColor(burst.color);
            paint.setAlpha((int) (255 * (1 - t)));
            for (float[] p : burst.particles) {
                // A light gravity pulls the particles down as they fly out.
                canvas.drawCircle(p[0] + p[2] * t, p[1] + p[3] * t + 600 * t * t, p[4] * (1 - t / 2), paint);
            }
        }
    }

    // The colour at the centre of the view as it is drawn now.
    private static int colorOf(View view) {
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pixel);
        canvas.translate(-view.getWidth() / 2f, -view.getHeight() / 2f);
        view.draw(canvas);
        return pixel.getPixel(0, 0);
    }

    private static class Burst {
        final int color;
        final float[][] particles;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);

        Burst(int color, float[][] particles) {
            this.color = color;
            this.particles = particles;
        }
    }
}
