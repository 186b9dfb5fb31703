/* Stand-in for the Pushe SDK's logger (see Pushe.java): it writes to the Android log. */
package co.ronash.pushe.log;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("Pushe", message);
    }
}
