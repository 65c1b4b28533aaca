package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Once library (jonathanfinerty.once, not served by any registry): remembers
 * which tagged actions were done since the app was installed, in SharedPreferences.
 */
public class Once {

    public static final int THIS_APP_INSTALL = 0;

    private static SharedPreferences doneTimes;

    public static void initialise(Context context) {
        doneTimes = context.getSharedPreferences("once_done_times", Context.MODE_PRIVATE);
    }

    /** Whether tag was marked done within the scope; only THIS_APP_INSTALL is kept. */
    public static boolean beenDone(int scope, String tag) {
        return doneTimes.contains(tag);
    }

    public static void markDone(String tag) {
        doneTimes.edit().putLong(tag, System.currentTimeMillis()).apply();
    }
}
