/*
 * Dialog that shows pages in a ViewPager, opening on the page passed in the "AboutPageNumber"
 * argument, or page 1 by default. When it opens on page 1 it may, on a coin flip, step through the
 * other pages by itself: a Timer on its own thread posts to a Handler, which moves the pager from
 * 1 to 0, then 2, then back to 1 and stops. timerIsRun records whether that Timer exists so
 * onDestroyView can stop it.
 */
package ir.dorvito.nasiroddin;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.dorvito.nasiroddin.extras.AboutViewPagerAdapter;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class About extends DialogFragment{

    ViewPager viewPager;
    ImageView close;
    Bundle bundle;
    Timer timer;

    int timerIsRun = 0;
    /**
     * Holds the tour's last page, starting at 1 to match the page the tour begins on.
     */
    int pageCurrent = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.about,container);
        // Dims the screen behind the dialog to 70 percent.
        getDialog().getWindow().getAttributes().dimAmount = 0.7f;
        def_views(v);
        return v;
    }

    private void def_views(View v) {
        viewPager = (ViewPager)v.findViewById(R.id.about_pager);
        AboutViewPagerAdapter adapter = new AboutViewPagerAdapter(getActivity());
        viewPager.setAdapter(adapter);
        bundle = getArguments();
        viewPager.setCurrentItem(bundle.getInt("AboutPageNumber", 1));
        Random rand = new Random();
        // The automatic tour only starts from page 1, and only about half the time.
        if (bundle.getInt("AboutPageNumber", 1)==1 && (rand.nextBoolean()))
            showOtherPages();

        close = (ImageView) v.findViewById(R.id.about_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });
    }

    private void showOtherPages() {
        timerIsRun = 1;
        // The Handler is built on the calling thread, so pager changes posted to it run there
        // instead of on the Timer's thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                if (pageCurrent == 1) {
                    viewPager.setCurrentItem(0);
                    pageCurrent = 0;
                } else if (pageCurrent == 0) {
                    viewPager.setCurrentItem(2);
                    pageCurrent = 2;
                } else {
                    viewPager.setCurrentItem(1);
                    // Last step: after returning to page 1 the timer is cancelled, ending the
                    // tour.
                    timer.cancel();
                }
            }
        };

        timer = new Timer();
        // First tick after 3 seconds, then every 2: page 0 at 3 s, page 2 at 5 s, back to page 1
        // at 7 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 2000);
    }

    @Override
    public void onDestroyView() {
        // timer is only set when showOtherPages ran, so the flag keeps this from touching an unset
        // field.
        if (timerIsRun == 1) {
            timer.cancel();
        }
        super.onDestroyView();
    }
}
