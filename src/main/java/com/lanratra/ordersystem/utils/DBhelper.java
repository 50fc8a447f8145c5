/*
 * Opens and versions the app's SQLite database, and getInstance hands out one shared helper per
 * process. onCreate builds two tables: dt_goods, whose rows hold a food id, a name, two prices
 * stored as text, a count and a user id, and dt_users. onUpgrade drops both tables and rebuilds
 * them, so any version change discards every stored row.
 */
package com.lanratra.ordersystem.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBhelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME_STRING = "fooddatabase.db";

    private static final int DATABASE_VERSION = 1;
    private static DBhelper mDBhelper;

    public static DBhelper getInstance(Context context){
        if (mDBhelper == null){
            // Keeps the application context rather than the caller's, so the static helper does
            // not hold on to one activity.
            mDBhelper = new DBhelper(context.getApplicationContext());
        }
        return mDBhelper;
    }
    public DBhelper(Context context) {
        super(context, DATABASE_NAME_STRING, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS dt_goods (id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "_id INTEGER  NULL,"
                + "_food_name VARCHAR(500)  NULL,"
                + "_menber_price VARCHAR(500)  NULL,"
                + "_nonmember_price VARCHAR(500)  NULL,"
                + "_buynumber INTEGER  NULL,"
                + "_user_id INTEGER  NULL"
                + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS dt_users (id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
        + "username VARCHAR(500)  NULL,"
        + "pass BOOLEAN  NULL"
        + ")");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("drop table if exists dt_goods");
        db.execSQL("drop table if exists dt_users");
        onCreate(db);
    }

}
