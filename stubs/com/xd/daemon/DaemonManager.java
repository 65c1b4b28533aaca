package com.xd.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the maker's keep-alive library com.xd.daemon (not served by any registry).
 * It only starts the given service again; the application hands it its context once with init.
 */
public class DaemonManager {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void startService(Class<? extends Service> cls) {
        try {
            context.startService(new Intent(context, cls));
        } catch (IllegalStateException e) {
            // background start refused (API 26+)
            Log.w("DaemonManager", "start " + cls.getName() + " refused", e);
        }
    }
}
