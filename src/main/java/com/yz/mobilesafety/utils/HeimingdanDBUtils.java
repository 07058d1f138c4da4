/*
 * Wraps one writable SQLite connection to the blacklist table and offers insert, delete, mode
 * update, full and paged reads, a row count, and three lookups that decide whether a number is
 * blocked. Each row pairs a phone number with an integer mode, and the two narrower lookups accept
 * modes 0 or 2 and modes 1 or 2. The connection opens in the constructor and stays open for the
 * life of the object, so callers close it through the db field when done, as HeimingdanUtils does.
 * Reads return rows newest first by descending _id.
 */
package com.yz.mobilesafety.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.yz.mobilesafety.database.HeimingdanDB;
import com.yz.mobilesafety.domain.HeimingdanBean;
import com.yz.mobilesafety.domain.HeimingdanTable;

import java.util.ArrayList;
import java.util.List;

public class HeimingdanDBUtils {

	/**
	 * Helper and connection are package-visible; HeimingdanUtils closes the helper through this
	 * field after each lookup.
	 */
	HeimingdanDB db;
	SQLiteDatabase sqldb;

	public HeimingdanDBUtils(Context context) {
		db = new HeimingdanDB(context);
		// The database is opened once here, and every method below reuses this handle instead of
		// reopening it.
		sqldb = db.getWritableDatabase();
	}

	/**
	 * 添加到黑名单
	 * 
	 * @param phonenumber
	 * @param mode
	 */
	public void AddToHeimingdan(String phonenumber, int mode) {
		ContentValues values = new ContentValues();
		values.put(HeimingdanTable.PHONENUMBER, phonenumber);
		values.put(HeimingdanTable.MODE, mode);
		sqldb.insert(HeimingdanTable.TABLENAME, null, values);
	}

	/**
	 * 从黑名单中删除
	 * 
	 * @param phonenumber
	 * @return
	 */
	public int DeleteFromHeimingdan(String phonenumber) {
		// Deletes every row with this number, so duplicates go together; the returned count is 0
		// when the number is absent.
		String selection = "phone=?";
		String[] selectionArgs = { phonenumber };
		int deleteNum = sqldb.delete(HeimingdanTable.TABLENAME, selection, selectionArgs);
		return deleteNum;

	}

	/**
	 * 从黑名单中更新数据
	 * 
	 * @param phonenumber
	 * @param mode
	 * @return
	 */
	public int UpdateFromHeimingdan(String phonenumber, int mode) {
		ContentValues values = new ContentValues();
		values.put(HeimingdanTable.MODE, mode);
		String whereClause = "phone=?";
		String[] whereArgs = { phonenumber };
		// Changes only the mode and returns the number of rows touched, 0 if the number is not
		// listed.
		int update = sqldb.update(HeimingdanTable.TABLENAME, values, whereClause, whereArgs);
		return update;
	}

	/**
	 * 查询所有的黑名单数据
	 * 
	 * @return
	 */
	public List<HeimingdanBean> QueryAllFromHeimingdan() {
		List<HeimingdanBean> list = new ArrayList<HeimingdanBean>();
		// Columns are read by position, so index 0 is the number and index 1 the mode, following
		// the projection order.
		Cursor c = sqldb.query(HeimingdanTable.TABLENAME, new String[] { HeimingdanTable.PHONENUMBER, HeimingdanTable.MODE }, null, null, null,
				null, "_id desc");
		while (c.moveToNext()) {
			HeimingdanBean bean = new HeimingdanBean();
			bean.setPhonenumber(c.getString(0));
			bean.setMode(c.getInt(1));
			list.add(bean);
		}
		c.close();
		return list;
	}

	/**
	 * 将数据插入黑名单
	 * 
	 */
	public void InsertListsIntoHeimingdan(List<String> lists) {
		// insert or ignore skips any row a table constraint rejects instead of failing the batch;
		// every number gets mode 2, which getModeTypeFromMode labels as blocking both calls and
		// SMS.
		String sql = "insert or ignore into " + HeimingdanTable.TABLENAME + "(phone,mode) values(?,?)";
		// One transaction and one compiled statement serve every number, so the batch commits
		// together; an empty list commits nothing.
		sqldb.beginTransaction();
		SQLiteStatement statement = sqldb.compileStatement(sql);
		for (int i = 0; i < lists.size(); i++) {
			statement.bindString(1, lists.get(i));
			statement.bindString(2, "2");
			statement.execute();
			// Bindings are cleared so the next iteration starts from an unbound statement.
			statement.clearBindings();
		}
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
	}

	/**
	 * 获取数据库中一共的行数
	 * 
	 * @return
	 */
	public int getRowCounts() {
		int totalRows;
		String sql = "select count(1) from " + HeimingdanTable.TABLENAME;
		Cursor c = sqldb.rawQuery(sql, null);
		// count(1) always yields exactly one row, so moveToNext is not checked; an empty table
		// gives 0.
		c.moveToNext();
		totalRows = c.getInt(0);
		c.close();
		return totalRows;
	}

	/**
	 * 获取分页总页数
	 * 
	 * @param Perpage
	 *            每页显示条数
	 * @return
	 */
	public int getTotalPages(int Perpage) {
		int totalPage;
		int totalRows = getRowCounts();
		// Division is in double so ceil rounds up: 23 rows at 10 per page give ceil(2.3) = 3
		// pages, and 0 rows give 0.
		totalPage = (int) Math.ceil(totalRows * 1.0 / Perpage);
		return totalPage;

	}

	/**
	 * 分页读取数据
	 * 
	 * @param currentPage
	 *            当前页
	 * @param perPage
	 *            每页显示条目
	 * @return
	 */
	public List<HeimingdanBean> getPageDatas(int currentPage, int perPage) {
		List<HeimingdanBean> list = new ArrayList<HeimingdanBean>();
		String sql = "select * from " + HeimingdanTable.TABLENAME + " order by _id desc limit ?,? ";
		// Pages are 1-based: page 3 at 10 per page becomes limit 20,10, skipping the newest 20
		// rows.
		Cursor c = sqldb.rawQuery(sql, new String[] { (currentPage - 1) * perPage + "", perPage + "" });
		while (c.moveToNext()) {
			HeimingdanBean bean = new HeimingdanBean();
			// select * is read by position, so indexes 1 and 2 depend on the table's column order.
			bean.setPhonenumber(c.getString(1));
			bean.setMode(c.getInt(2));
			list.add(bean);
		}
		c.close();
		return list;

	}

	/**
	 * 查询数据库,判断是否有phone这一属性的被拦截短信
	 * 
	 * @param phone
	 * @return
	 */
	public boolean queryNumberInHeimingdanDuanxin(String phone) {
		boolean flag = false;

		Cursor cursor = sqldb.query(HeimingdanTable.TABLENAME, null, HeimingdanTable.PHONENUMBER + "=?", new String[] { phone }, null, null, null);
		// Every matching row is scanned, and any row with mode 0 or 2 makes the result true.
		if (cursor.getCount() > 0) {
			// 该号码在黑名单中
			while (cursor.moveToNext()) {
				String mode = cursor.getString(cursor.getColumnIndex("mode"));
				// The mode is read as text, hence the comparison with strings.
				if (mode.equals("0") || mode.equals("2")) {
					flag = true;
				}
			}
		}
		cursor.close();

		return flag;
	}
	
	/**
	 * 查询数据库,判断是否有phone这一属性的被拦截电话
	 * 
	 * @param phone
	 * @return
	 */
	public boolean queryNumberInHeimingdanPhone(String phone) {
		boolean flag = false;

		Cursor cursor = sqldb.query(HeimingdanTable.TABLENAME, null, HeimingdanTable.PHONENUMBER + "=?", new String[] { phone }, null, null, null);
		if (cursor.getCount() > 0) {
			// 该号码在黑名单中
			while (cursor.moveToNext()) {
				String mode = cursor.getString(cursor.getColumnIndex("mode"));
				// Same scan as the SMS lookup, but here modes 1 or 2 count.
				if (mode.equals("1") || mode.equals("2")) {
					flag = true;
				}
			}
		}
		cursor.close();

		return flag;
	}

	/**
	 * 查询黑名单数据库,判断number在不在该表中
	 * 
	 * @param number
	 *            电话号码
	 * @return 返回布尔值,true则在该表中,false则不在该表中
	 */
	public boolean queryNumberInHeimingdan(String number) {
		boolean flag = false;
		Cursor cursor = sqldb.query(HeimingdanTable.TABLENAME, null, HeimingdanTable.PHONENUMBER + "=?", new String[] { number }, null, null, null);
		// Only the first matching row is checked; mode 0, 1 or 2 counts, and any other value
		// leaves false.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			String mode = cursor.getString(cursor.getColumnIndex("mode"));
			if (mode.equals("0") || mode.equals("1") || mode.equals("2")) {
				// 该号码在黑名单中
				flag = true;
			}
		}
		cursor.close();

		return flag;
	}
	
	/**
	 * 清空表
	 */
	public void clear(){
		// Removes all rows but keeps the table itself.
		sqldb.execSQL("delete from "+HeimingdanTable.TABLENAME);
	}

}
