/*
 * SQLiteOpenHelper for lajiduanxin.db at version 1. onCreate builds lajiduanxintb with number and
 * message text and no unique constraint, so one number may have many rows. onUpgrade drops and
 * recreates it, losing all rows.
 */
package com.yz.mobilesafety.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LajiduanxinDB extends SQLiteOpenHelper{

    public LajiduanxinDB( Context context) {
        super(context, "lajiduanxin.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table lajiduanxintb(_id integer primary key autoincrement,number text,message text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table lajiduanxintb");
        onCreate(db);
    }
}
