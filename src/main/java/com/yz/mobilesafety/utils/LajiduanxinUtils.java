/*
 * Stores and lists intercepted junk SMS in the LajiduanxinDB database, and reads a keyword list
 * from a second SQLite file shipped as a raw resource. The keyword database is copied into
 * app-private files on first use by copy and then opened directly; if the copy fails, the keyword
 * list comes back empty. Each public method opens and closes its own connection, while the keyword
 * connection sits in the shared static db field between open and close.
 */
package com.yz.mobilesafety.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.database.LajiduanxinDB;
import com.yz.mobilesafety.domain.LajiduanxinBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LajiduanxinUtils {
	public static final String TrashMessageKeywordDBTable = "lajiduanxinkeyword";
	public static final String TrashMessageKeywordDB = "lajiduanxinkeyword.db";
	/**
	 * Reassigned on every keyword read and closed before that method returns.
	 */
	public static SQLiteDatabase db = null;

	public static List<LajiduanxinBean> getAllLajiduanxinFromDB(Context context) {
		List<LajiduanxinBean> lists = new ArrayList<LajiduanxinBean>();
		LajiduanxinDB lajiduanxinDB = new LajiduanxinDB(context.getApplicationContext());
		SQLiteDatabase sqldb = lajiduanxinDB.getWritableDatabase();
		// Newest messages come first by descending _id; column 0 is the number and column 1 the
		// message.
		Cursor c = sqldb.query("lajiduanxintb",
				new String[] { "number", "message" },
				null, null, null, null, "_id desc");
		while (c.moveToNext()) {
			LajiduanxinBean bean = new LajiduanxinBean();
			String number = c.getString(0);
			String message = c.getString(1);
			bean.setNumber(number);
			bean.setMessage(message);
			lists.add(bean);
		}
		c.close();
		sqldb.close();
		return lists;

	}

	/**
	 * 将拦截到的垃圾短信插入数据库中
	 */
	public static void insertIntoLajiduanxin(Context context, String number, String message) {
		LajiduanxinDB lajiduanxinDB = new LajiduanxinDB(context.getApplicationContext());
		SQLiteDatabase sqldb = lajiduanxinDB.getWritableDatabase();
		// 将拦截到的垃圾短信插入数据库中
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("message", message);
		long rowid = sqldb.insert("lajiduanxintb", null, values);
		// insert returns -1 on failure, so the Toast appears only when a row was actually stored.
		if (rowid != -1) {
			Toast.makeText(context, "已拦截一条可疑短信并将其放入垃圾短信中！", Toast.LENGTH_LONG).show();
		}
		sqldb.close();
	}

	public static List<String> getLajiduanxinKeywordFromDB(Context context) {
		List<String> lists = new ArrayList<String>();
		// The file lives in getFilesDir, the same directory openFileOutput writes to, so copy
		// fills exactly this path.
		File file = new File(context.getFilesDir(), TrashMessageKeywordDB);
		boolean copy = copy(context, file);
		if (copy) {
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
			Cursor c = db.query(TrashMessageKeywordDBTable, new String[] { "keyword" }, null, null,
					null, null, null);
			while (c.moveToNext()) {
				lists.add(c.getString(c.getColumnIndex("keyword")));
			}
			c.close();
			db.close();
		}
		return lists;
	}

	public static boolean copy(Context context, File file) {
		boolean flag = true;
		try {
			// Copies only when the file is absent, so an existing file is kept even if the raw
			// resource changes.
			if (!file.exists()) {
				InputStream inputStream = context.getResources().openRawResource(
						R.raw.lajiduanxinkeyword);
				FileOutputStream fileOutputStream = context.openFileOutput(TrashMessageKeywordDB,
						Context.MODE_WORLD_READABLE);

				byte[] buffer = new byte[8192];

				int count = 0;

				// read returns -1 at end of stream, ending the loop; each chunk of up to 8192
				// bytes is written as it is read.
				while ((count = inputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, count);
				}
				fileOutputStream.close();
				inputStream.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// a half-copied file would be taken as the database next time
			file.delete();
			flag = false;
		}

		return flag;
	}

}
