/*
 * SQLiteOpenHelper for haomabiaoji.db at version 1. onCreate builds haomabiaojitb on first open,
 * with phone unique so each number has one row. onUpgrade drops and recreates the table, which
 * discards all stored rows.
 */
package com.yz.mobilesafety.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HaomabiaojiDB extends SQLiteOpenHelper {

    public HaomabiaojiDB(Context context) {
        super(context, "haomabiaoji.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table haomabiaojitb(_id integer primary key autoincrement,phone text unique,type varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table haomabiaojitb");
        onCreate(db);
    }
}
