// Stand-in for org.litepal.LitePal: holds the app's LitePal database (SQLite), opened anew for each Application.
package org.litepal;

import android.content.Context;
import android.database.sqlite.*;

public class LitePal {
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context context) {
        if (helper != null) helper.close();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            public void onCreate(SQLiteDatabase db) {}
            public void onUpgrade(SQLiteDatabase db, int from, int to) {}
        };
    }

    public static synchronized SQLiteDatabase getDatabase() { return helper.getWritableDatabase(); }
}
