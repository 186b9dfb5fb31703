package ir.dorvito.nasiroddin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

public class Splash extends Activity
  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.splash);
        defViews ();
    }

    private void defViews() {
        TextView mustache = (TextView) findViewById (R.id.ss_mustache);
        TextView copyright = (TextView) findViewById (R.id.copyright);
        copyright.setText ("SAMPLESOFT©"+" games");
        // The Handler posts to the main thread, so the Runnable can start an activity directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity (new Intent (Splash.this, Home.class));
                // finish removes the splash from the back stack, so Back from Home does not return
                // here.
                finish ();
            }
        },1500);
    }

    @Override
    protected void onPause() {
        super.onPause ();

    }
}
