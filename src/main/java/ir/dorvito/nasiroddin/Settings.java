/*
 * Shows a settings dialog with sound and volume toggles, stored as the booleans sound_type and
 * volume_type in the app's private preferences. onCreateView opens the preferences and one editor
 * before def_views runs, because setInitState reads them. Every click goes through onClick, which
 * dispatches by view id. The sound toggle also starts or stops MusicService so the music follows
 * the stored flag, while the volume toggle only stores its flag.
 */
package ir.dorvito.nasiroddin;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

public class Settings extends DialogFragment implements View.OnClickListener {

    SharedPreferences prefs;
    /**
     * A single editor is created per onCreateView and reused by every set_prefs call.
     */
    SharedPreferences.Editor prefsEditor;
    ImageView close;
    TextView title;
    TextView tv_sound;
    TextView tv_volume;
    ToggleButton tb_sound;
    ToggleButton tb_volume;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        prefs = getActivity ().getSharedPreferences ("ir.dorvito.nasiroddin.datas.Preferences_preferences", Activity.MODE_PRIVATE);
        prefsEditor = prefs.edit ();
        prefsEditor.apply ();
        View view = inflater.inflate(R.layout.settings, container);
        getDialog().getWindow().getAttributes().dimAmount = 0.7f;
        def_views (view);
        return view;
    }

    private void def_views(View view) {
        Typeface sans = Typeface.createFromAsset(getActivity().getAssets(), "fonts/sans.ttf");
        title = (TextView) view.findViewById(R.id.settings_title);
        title.setTypeface(sans, Typeface.BOLD);
        tv_sound = (TextView) view.findViewById(R.id.settings_sound);
        tv_sound.setTypeface(sans);
        tv_volume = (TextView) view.findViewById(R.id.settings_volume);
        tv_volume.setTypeface(sans);
        tb_sound = (ToggleButton) view.findViewById(R.id.settings_sound_toggle);
        tb_sound.setOnClickListener (this);
        tb_volume = (ToggleButton) view.findViewById(R.id.settings_volume_toggle);
        tb_volume.setOnClickListener (this);
        close = (ImageView) view.findViewById(R.id.settings_close);
        close.setOnClickListener (this);
        // This must run after both toggles are found, or setChecked would hit null fields.
        setInitState ();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId ()) {
            case R.id.settings_close:
                getDialog ().cancel ();
                break;
            case R.id.settings_sound_toggle:
                checkSound ();
                break;
            case R.id.settings_volume_toggle:
                checkVolume ();
                break;
        }
    }

    private void checkSound() {
        // The new state comes from the stored value, not from the button. setChecked then
        // overwrites the ToggleButton's own click toggle, so the UI always matches the preference.
        // For example, a stored true becomes false, the toggle is unchecked and the service is
        // stopped.
        if (get_prefs("sound_type")) {
            set_prefs("sound_type", false);
            tb_sound.setChecked (false);
            getActivity ().stopService (new Intent(getActivity ().getApplicationContext(), MusicService.class));
        } else {
            set_prefs("sound_type", true);
            tb_sound.setChecked (true);
            getActivity ().startService (new Intent(getActivity ().getApplicationContext(), MusicService.class));
        }
    }

    /**
     * Same flip as checkSound, but no service is touched, so only the stored flag and the toggle
     * change.
     */
    private void checkVolume() {
        if (get_prefs("volume_type")) {
            set_prefs("volume_type", false);
            tb_volume.setChecked (false);
        } else {
            set_prefs("volume_type", true);
            tb_volume.setChecked (true);
        }
    }

    private void setInitState() {
        tb_sound.setChecked(get_prefs("sound_type"));
        tb_volume.setChecked(get_prefs("volume_type"));
    }

    private boolean get_prefs(String key) {
        // A missing key reads as true, so on first run both toggles start checked and checkSound's
        // first click turns sound off.
        return prefs.getBoolean (key, true);
    }

    private void set_prefs(String key, boolean value) {
        prefsEditor.putBoolean (key, value);
        // commit writes to disk synchronously before the click handler returns.
        prefsEditor.commit ();
    }
}
