/*
 * Opens the SQLite file traffic.db at schema version 1 and creates the single traffictb table,
 * with one row per app record keyed by an autoincrement _id.
 */
package com.yz.mobilesafety.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrafficDB extends SQLiteOpenHelper {

    public TrafficDB(Context context) {
        super(context, "traffic.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table traffictb(_id integer primary key autoincrement,appname text,uid integer,traffic integer,shutdowntraffic integer,date text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump drops the table, which discards every stored traffic row, and then
        // rebuilds the empty table; no data is migrated.
        db.execSQL("drop table traffictb");
        onCreate(db);
    }
}
