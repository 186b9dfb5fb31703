/*
 * Shows a two-step rating prompt as a dialog, driven by the counter field. The first press of
 * either button changes the title and button labels and moves the dialog to step 1 (yes) or step 2
 * (no). In step 1, yes opens the app's store page in the store app and records the app as rated in
 * shared preferences. In step 2, yes tries to open a channel in a messaging app and shows a toast
 * if that fails. In either later step, no closes the dialog, and the close icon closes it at any
 * time.
 */
package ir.dorvito.nasiroddin;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class RateByAgree extends DialogFragment
  {
    TextView title;
    ImageView close;
    Button yes, no;
    /**
     * Current step: 0 before any answer, 1 after yes, 2 after no. Only the button listeners change
     * it and it is never reset, so each dialog instance moves forward once.
     */
    int counter = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.rate_by_agree, container);
        // Dims the activity behind the dialog to 70%. This is set on the window attributes before
        // the view is returned.
        getDialog().getWindow().getAttributes().dimAmount = 0.7f;
        def_views(view);
        return view;
      }
    
    private void def_views(View view)
      {
        Typeface yekan = Typeface.createFromAsset(getActivity().getAssets(), "fonts/yekan.ttf");
        Typeface sans = Typeface.createFromAsset(getActivity().getAssets(), "fonts/sans.ttf");
        title = (TextView) view.findViewById(R.id.rateByAgree_t1);
        title.setTypeface(sans, Typeface.BOLD);
        no = (Button) view.findViewById(R.id.rateByAgree_no);
        no.setTypeface(yekan);
        no.setText("نه متاسفانه");
        yes = (Button) view.findViewById(R.id.rateByAgree_yes);
        yes.setText("بله!");
        yes.setTypeface(yekan, Typeface.BOLD);
        yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The same button has a different meaning at each step, so the branch is chosen
                // from counter rather than from the label text.
                if(counter == 0){
                    title.setText (getActivity().getResources ().getString (R.string.rate_tv2));
                    yes.setText("باشه، حتما");
                    no.setText("نه، ممنون!");
                    counter = 1;
                }else if (counter == 1){
                    String url = "bazaar://details?id=ir.dorvito.nasiroddin";
                    // setPackage limits the intent to the store app's package, so the store URI
                    // cannot be handled by a browser.
                    Intent i = new Intent(Intent.ACTION_EDIT);
                    i.setData(Uri.parse(url));
                    i.setPackage("com.farsitel.bazaar");
                    getActivity().startActivity(i);
                    getDialog().cancel();
                    // Writes the flag to the same preferences file that Settings uses, so other
                    // screens can read isRated.
                    setIsRated();
                }else if(counter == 2) {
                    // If the messaging app is not installed, startActivity throws, and the catch
                    // shows a toast with the channel handle instead.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW); // Action to perform
                        intent.setData(Uri.parse("http://telegram.me/sample_game_channel"));

                        intent.setPackage("org.telegram.messenger"); // Package name of telegram app
                        startActivity(intent); // Starting a new activity
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "لطفا از طریق تلگرام یا برنامه های مشابه با (@sample_game_channel) در ارتباط باشید.", Toast.LENGTH_LONG).show ();
                        e.printStackTrace ();
                    }
                }
            }
        });
    
        no.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View view) {
                // A no at the first step sets counter to 2, so the next yes goes to the channel
                // branch instead of the store branch.
                if(counter == 0){
                    title.setText (getActivity().getResources ().getString (R.string.rate_tv3));
                    yes.setText("باشه، حتما");
                    no.setText("نه، ممنون!");
                    counter = 2;
                }else if(counter==1 || counter==2){
                    getDialog().cancel();
                }
              }
          });
    
        close = (ImageView) view.findViewById(R.id.rateByAgree_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });
    
      }
    
    private void setIsRated(){
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("ir.dorvito.nasiroddin.datas.Preferences_preferences", Activity.MODE_PRIVATE).edit();
        editor.apply();
        editor.putBoolean ("isRated", true);
        editor.commit ();
    }
  }
