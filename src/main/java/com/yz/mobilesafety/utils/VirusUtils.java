/*
 * Looks up and adds MD5 hashes in a table of an SQLite database copied once from a raw resource
 * into the app's files directory. isVirus and addVirus each call copy first, then open that file
 * read-only or read-write through the shared static db field and close it before returning. A hash
 * counts as a virus when at least one row has that md5.
 */
package com.yz.mobilesafety.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yz.mobilesafety.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 
 * 功能：安装应用防病毒
 * 
 */
public class VirusUtils {
	public static final String DBNAME = "antivirus.db";
	public static final String TBNAME = "datable";
	private static SQLiteDatabase db = null;
	
	/**
	 * 
	 * 功能：查詢安裝文件是否是病毒
	 * 
	 * 參數：上下文對象、要檢驗文件的md5
	 * 
	 * 返回：是否是
	 */
	public static boolean isVirus (Context context, String md5code) {
		boolean isVirus = false;
		// 1.将数据库放到data/files下
		File file = new File(context.getFilesDir(), DBNAME);
		// 2.判断文件是否已经存在了，如果存在则不需要复制
		copy(context, file);
		// 3.打开病毒数据库
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.query(TBNAME, null, "md5=?", new String[]{md5code}, null, null, null);
		// Any row with this md5 counts as a match; the other columns are not read.
		if(c.getCount() > 0) {
			isVirus = true;
		}
		c.close();
		db.close();
		return isVirus;
	}

	/**
	 * 
	 * 功能：添加一条病毒记录
	 * 
	 * 参数：上下文，病毒md5
	 * 
	 * 返回：无
	 */
	public static void addVirus(Context context, String md5code) {
		// 1.将数据库放到data/files下
		File file = new File(context.getFilesDir(), DBNAME);
		// 2.判断文件是否已经存在了，如果存在则不需要复制
		copy(context, file);
		// 3.打开病毒数据库
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// 向数据库中添加一条病毒记录
		ContentValues values = new ContentValues();
		// Only md5 varies; type, name and description are the same fixed values for every added
		// row.
		values.put("md5",md5code);
		values.put("type",6);
		values.put("name","Android.Troj.ACTCore.a");
		values.put("desc","恶意后台扣费,病毒木马程序");
		db.insert(TBNAME, null, values);
		db.close();
	}
	
	/**
	 * 
	 * 功能：将数据库对象复制到应用目录下
	 * 
	 * 參數：上下文对象、要复制到的data/files/xxxx.db
	 * 
	 * 返回：是否复制成功
	 */
	private static boolean copy(Context context, File file) {
		boolean success = false;
		// Copies only when the file is missing, so a database already on disk, with any rows
		// addVirus added, is kept.
		if (!file.exists()) {
			// 新建私有权限，应用自己可以写数据
			try {
				// 把资源文件对象转化成流对象
				InputStream is = context.getResources().openRawResource(R.raw.antivirus);
				// openFileOutput writes to the files-directory path that file points to, since
				// both use DBNAME.
				FileOutputStream fos = context.openFileOutput(DBNAME,
						Context.MODE_PRIVATE);
				byte[] buffer = new byte[1024];
				int len = -1;
				// 复制文件
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
				// a half-copied file would be taken as the database next time
				file.delete();
			}
		}
		// false when the file already existed as well as when copying failed; isVirus and addVirus
		// don't check it.
		return success;
	}
}
