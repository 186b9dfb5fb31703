/*
 * Shows a dialog that explains one of four mini games, picked by the "GuideGameNumber" argument,
 * with a title, logo and help text for that game. When the "isInfo" argument is true, the action
 * button only closes the dialog. Otherwise the button records the launch in shared preferences and
 * then starts that game's activity. onCreateView opens the preferences and their editor before
 * def_views runs, because the click handlers write through both fields. A launch sets that game's
 * digit in the five-character "music_counter" string and adds one to a per-game counter.
 */
package ir.dorvito.nasiroddin;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class Guide extends DialogFragment {


    /**
     * Views of the guide_dialog layout, assigned in def_views. img only shows a background
     * drawable.
     */
    TextView title, img, tv, action;
    /**
     * Arguments of the fragment. Both setActionButton and the click handlers read this, so it must
     * be assigned before setActionButton runs.
     */
    Bundle bundle;
    ImageView close;
    /**
     * Shared editor used by increaseCounterOfGames and setMusic_counter. Each of them calls
     * commit, so every write is saved before the dialog closes.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guide_dialog, container);
        // A dim amount of 0.7 darkens the activity behind the dialog to 70 percent.
        getDialog().getWindow().getAttributes().dimAmount=0.7f;

        // Private preferences file. It must be opened here, before def_views, since the action
        // button's handler reads appPrefs.
        appPrefs = getActivity().getSharedPreferences("ir.dorvito.nasiroddin.datas.Preferences_preferences",Context.MODE_PRIVATE);
        prefsEditor = appPrefs.edit();
        prefsEditor.apply();

        def_views(v);
        return v;
    }

    private void def_views(View v) {
        Typeface yekan= Typeface.createFromAsset(getActivity().getAssets(), "fonts/yekan.ttf");
        Typeface iransans= Typeface.createFromAsset(getActivity().getAssets(), "fonts/sans.ttf");

        title = (TextView) v.findViewById(R.id.guide_title);
        img = (TextView) v.findViewById(R.id.guide_img);
        tv = (TextView) v.findViewById(R.id.guide_tv);
        action = (TextView) v.findViewById(R.id.guide_ok);
        bundle = getArguments();


        // setActionButton reads bundle, so it must run after getArguments() is assigned above.
        setActionButton();

        title.setTypeface(yekan, Typeface.BOLD);
        tv.setTypeface(iransans);
        action.setTypeface(yekan, Typeface.BOLD);



        // A missing key falls back to game 1. A number outside 1 to 4 matches no case and leaves
        // the layout's own title, image and text in place.
        switch (bundle.getInt("GuideGameNumber",1)){
            case 1:
                title.setText("راهنمای بازی ریاضی");
                img.setBackgroundResource(R.drawable.g1_logo);
                tv.setText(getActivity().getResources().getString(R.string.guide_g1));
                break;
            case 2:
                title.setText("راهنمای بازی ترتیب اعداد");
                img.setBackgroundResource(R.drawable.g2_logo);
                tv.setText(getActivity().getResources().getString(R.string.guide_g2));
                break;
            case 3:
                title.setText("راهنمای بازی حافظه");
                img.setBackgroundResource(R.drawable.g3_logo);
                tv.setText(getActivity().getResources().getString(R.string.guide_g3));
                break;
            case 4:
                title.setText("راهنمای بازی 2048");
                img.setBackgroundResource(R.drawable.g4_logo);
                tv.setText(getActivity().getResources().getString(R.string.guide_g4));
                break;
        }


        close = (ImageView) v.findViewById(R.id.guide_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });
    }

    //set action button function
    private void setActionButton() {
        // getBoolean returns false when "isInfo" is absent, so a bundle without it gets the launch
        // button.
        if(bundle.getBoolean("isInfo")){
            action.setText("حله!");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDialog().cancel();
                }
            });
        }else{
            action.setText("بزن بریم!");

            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = null;
                    String counter = null;
                    // Maps game n to an activity, to place n + 1 in "music_counter", and to the
                    // key "g<n>m_counter_box". For example, game 1 on a stored "10000" writes
                    // "11000" and bumps "g1m_counter_box".
                    switch (bundle.getInt("GuideGameNumber",1)){
                        case 1:
                            i = new Intent(getActivity(), TrueFalse.class);
                            setMusic_counter(1,2);
                            counter = "g1m_counter_box";
                            break;
                        case 2:
                            i = new Intent(getActivity(), DownToUp.class);
                            setMusic_counter(1,3);
                            counter = "g2m_counter_box";
                            break;
                        case 3:
                            i = new Intent(getActivity(), RememberNumbers.class);
                            setMusic_counter(1,4);
                            counter = "g3m_counter_box";
                            break;
                        case 4:
                            i = new Intent(getActivity(), Game2048.class);
                            setMusic_counter(1,5);
                            counter = "g4m_counter_box";
                            break;
                    }
                    //save counter of games in pref
                    increaseCounterOfGames(counter);

                    getDialog().cancel();
                    // The Intent was built from getActivity() before the dialog was cancelled, so
                    // the game starts from the hosting activity.
                    startActivity(i);
                }
            });
        }
    }


    private void increaseCounterOfGames(String key) { //increase counter numbers of mini games in pref
        // The first launch reads the default 0 and stores 1. Each later launch adds one to the
        // stored value.
        prefsEditor.putInt(key, appPrefs.getInt(key, 0) + 1);
        prefsEditor.commit();
    }

    // replaces the digit at position place (1-based) of "music_counter" with value
    private void setMusic_counter(int value, int place) {
        // Rebuilt from scratch: each case copies four characters of the old string and puts value
        // in the chosen slot.
        StringBuilder str=new StringBuilder();
        // Five positions, one per digit; indexes 0 to 4 are read, so the stored string needs at
        // least five characters. For example, value=1, place=3 on "00000" stores "00100".
        String musicCounter=appPrefs.getString("music_counter","00000");
        switch (place){
            case 1:
                // value is appended as its decimal text, so only 0 to 9 keep the result at five
                // characters. The callers in this class pass 1.
                str.append(value);
                str.append(musicCounter.charAt(1));
                str.append(musicCounter.charAt(2));
                str.append(musicCounter.charAt(3));
                str.append(musicCounter.charAt(4));
                break;
            case 2:
                str.append(musicCounter.charAt(0));
                str.append(value);
                str.append(musicCounter.charAt(2));
                str.append(musicCounter.charAt(3));
                str.append(musicCounter.charAt(4));
                break;
            case 3:
                str.append(musicCounter.charAt(0));
                str.append(musicCounter.charAt(1));
                str.append(value);
                str.append(musicCounter.charAt(3));
                str.append(musicCounter.charAt(4));
                break;
            case 4:
                str.append(musicCounter.charAt(0));
                str.append(musicCounter.charAt(1));
                str.append(musicCounter.charAt(2));
                str.append(value);
                str.append(musicCounter.charAt(4));
                break;
            case 5:
                str.append(musicCounter.charAt(0));
                str.append(musicCounter.charAt(1));
                str.append(musicCounter.charAt(2));
                str.append(musicCounter.charAt(3));
                str.append(value);
                break;
        }
        // The new string is committed at once, so a game started right after this call can read
        // the updated digits.
        prefsEditor.putString("music_counter",str.toString());
        prefsEditor.commit();
    }

}
