/*
 * SQLiteOpenHelper for heimingdan.db at version 1. onCreate builds heimingdantb, where phone is
 * unique and mode is an integer. onUpgrade drops and recreates the table, so any version bump
 * erases all rows.
 */
package com.yz.mobilesafety.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HeimingdanDB extends SQLiteOpenHelper{

    public HeimingdanDB( Context context) {
        super(context, "heimingdan.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table heimingdantb(_id integer primary key autoincrement,phone text unique,mode integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table heimingdantb");
        onCreate(db);
    }
}
