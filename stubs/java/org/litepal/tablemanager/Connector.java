// Stand-in for the LitePal ORM (org.litepal): Connector opens (or creates) the app's LitePal
// database, the SQLite file "litepal.db" in the app's database folder. Tables are created by
// DataSupport the first time a model class is used, so the database itself starts empty.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

public class Connector {

    static final String DATABASE_NAME = "litepal.db";

    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    /**
     * Opens the database for reading and writing, creating the file if it does not exist.
     * LitePalApplication.initialize(Context) must have been called.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (context == null) {
            throw new IllegalStateException(
                    "LitePalApplication.initialize(Context) has not been called");
        }
        if (helper == null || helperContext != context) {
            helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helperContext = context;
        }
        return helper.getWritableDatabase();
    }
}
