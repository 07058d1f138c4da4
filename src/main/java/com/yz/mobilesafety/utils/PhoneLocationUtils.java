/*
 * Resolves a phone number to a place name. Numbers shorter than 11 characters are matched against
 * four fixed service numbers; longer ones are looked up in address.db, which is copied from a raw
 * resource into app files on first use, then opened, queried and closed within the call. A miss or
 * a copy failure leaves the default unknown-location label.
 */
package com.yz.mobilesafety.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.domain.PhoneLocattionTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhoneLocationUtils {
	public final static String DBNAME = "address.db";
	private static SQLiteDatabase db = null;

	public static String getLocationFromIncomingNumber(Context context, String outgoingNumber) {
		String location = "未知来源地";
		if (outgoingNumber.length() < 11) {
			if ("10000".equals(outgoingNumber)) {
				location = "中国电信";
			} else if ("10010".equals(outgoingNumber)) {
				location = "中国联通";
			} else if ("10086".equals(outgoingNumber)) {
				location = "中国移动";
			} else if ("114".equals(outgoingNumber)) {
				location = "号码百事通";
			}
		} else {

			File file = new File(context.getFilesDir(), DBNAME);
			boolean flag = copy(context, file);
			if (flag) {
				db = SQLiteDatabase.openOrCreateDatabase(file, null);
				String sql = "select location from data2 where data2.[id] =(select outkey from data1 where data1.[id]=?)";
				// The first 7 characters key data1, whose outkey selects the data2 row:
				// 13812345678 looks up 1381234. A number with a prefix such as +86 uses its first
				// 7 characters as they stand.
				Cursor cursor = db.rawQuery(sql, new String[] { outgoingNumber.substring(0, 7) });
				// No matching row keeps the default label.
				if (cursor.moveToFirst()) {
					location = cursor.getString(cursor.getColumnIndex(PhoneLocattionTable.PHONELOCATION));
				}
				cursor.close();
				db.close();
			}
		}

		return location;

	}

	private static boolean copy(Context context, File file) {
		boolean flag = true;
		try {
			// An existing file is reused without comparing it to the resource.
			if (!file.exists()) {
				InputStream inputStream = context.getResources().openRawResource(R.raw.address);
				FileOutputStream fileOutputStream = context.openFileOutput(DBNAME, Context.MODE_WORLD_READABLE);

				byte[] buffer = new byte[8192];

				int count = 0;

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
