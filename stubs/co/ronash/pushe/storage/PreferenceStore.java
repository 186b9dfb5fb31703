/* Stand-in for the Pushe SDK's preference store (see Pushe.java): ints by key in SharedPreferences. */
package co.ronash.pushe.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("pushe_store", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
