// Stand-in for the LitePal ORM (org.litepal): the entry point that hands LitePal the application
// context. The app's Application calls initialize(Context) once in onCreate; the stand-in's
// Connector opens its SQLite database with that context.
package org.litepal;

import android.content.Context;

public class LitePalApplication {

    private static Context context;

    /**
     * Hands over the context LitePal works with. Only the application context is kept.
     */
    public static void initialize(Context context) {
        LitePalApplication.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /**
     * The context given to initialize, or null before that.
     */
    public static Context getContext() {
        return context;
    }
}
