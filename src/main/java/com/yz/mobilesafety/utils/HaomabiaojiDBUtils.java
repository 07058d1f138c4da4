/*
 * Reads and writes the table that maps phone numbers to type marks. Each method opens a new helper
 * and database, runs one statement, and closes the database before it returns. The two
 * single-number lookups differ only in what they return on a miss: "-1" from queryFromHaomabiaoji
 * and "" from getTypeFromPhoneNumber. The type list returns a one-message array when nothing
 * matches.
 */
package com.yz.mobilesafety.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yz.mobilesafety.database.HaomabiaojiDB;
import com.yz.mobilesafety.domain.HaomabiaojiTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 增删改查号码标记数据库信息的工具方法
 */
public class HaomabiaojiDBUtils {
public static void insertIntoHaomabiaoji(Context context,String number,String type){
	
	HaomabiaojiDB db = new HaomabiaojiDB(context);
	SQLiteDatabase wdb = db.getWritableDatabase();
	ContentValues values = new ContentValues();
	values.put(HaomabiaojiTable.PHONENUMBER, number);
	values.put(HaomabiaojiTable.TYPE, type);
	// Inserts a row without checking for an existing entry for the number.
	wdb.insert(HaomabiaojiTable.TABLENAME, null, values );
	wdb.close();
}
public static boolean deleteFromHaomabiaoji(Context context,String number){
	
	HaomabiaojiDB db = new HaomabiaojiDB(context);
	SQLiteDatabase wdb = db.getWritableDatabase();
	// The "phone" column name here must match HaomabiaojiTable.PHONENUMBER, which the insert uses.
	int delete = wdb.delete(HaomabiaojiTable.TABLENAME, "phone=?",new String[]{number} );
	wdb.close();
	// True when at least one row was removed.
	if(delete > 0){
		return true;
	}else{
		return false;
	}
}
/**
 * Returns "-1" when the number is unmarked.
 */
public static String queryFromHaomabiaoji(Context context,String number){
	
	HaomabiaojiDB db = new HaomabiaojiDB(context);
	SQLiteDatabase wdb = db.getWritableDatabase();
	Cursor c = wdb.query(HaomabiaojiTable.TABLENAME,
			new String[]{HaomabiaojiTable.TYPE}, "phone=?", new String[]{number}, 
			null, null, null);
	//当所要查询的数据存在时，返回标记类型
	if(c.moveToFirst()){
		// When several rows share the number, only the first is read.
		String string = c.getString(c.getColumnIndex(HaomabiaojiTable.TYPE));
		c.close();
		wdb.close();
		return string;
	}else{
		//当所要查询的电话号码不存在时，返回标记类型为-1
		c.close();
		wdb.close();
		return "-1";
	}
}
/*
 * 查询某种类型下面的所有的电话号码,目的用来黑名单拦截所用
 * 而黑名单保存的值为黑名单类型值 ，所以此时只需要判断出数据库查询出来的类型值与黑名单的相同就可以
 */
public static String[] getPhoneListsFromType(Context context,String type){
	HaomabiaojiDB db = new HaomabiaojiDB(context);
	
	List<String> phoneList = new ArrayList<String>();
	SQLiteDatabase wdb = db.getWritableDatabase();
	//查询电话号码，类别为接收的参数数据
	Cursor c = wdb.query(HaomabiaojiTable.TABLENAME, new String[]{HaomabiaojiTable.PHONENUMBER}, "type=?", new String[]{type}, null, null, null);
	//此时c下标初始  （-1）
	while(c.moveToNext()){
		// Again reads the column by the name "phone", which must equal
		// HaomabiaojiTable.PHONENUMBER.
		phoneList.add(c.getString(c.getColumnIndex("phone")));
	}
	c.close();
	wdb.close();
	/**
	 * 如果此时集合的长度大于0，就读取list集合中的数据，否则就返回提示文字
	 */
	if(phoneList.size() > 0){
		// With no matches the method returns a one-element array that holds a message, not an
		// empty array.
		return phoneList.toArray(new String[phoneList.size()]);
	}else{
		//当没有获取到号码的时候
		return new String[]{"当前还没有号码被标记！"};
	}
	
	
}
//根据电话号码查询出电话号码的标记的类别
	public static String getTypeFromPhoneNumber(Context context,String number){
		// The same query as queryFromHaomabiaoji; the overlay service calls this one and gets ""
		// for an unmarked number.
		HaomabiaojiDB db = new HaomabiaojiDB(context);
		SQLiteDatabase wdb = db.getWritableDatabase();
		Cursor c = wdb.query(HaomabiaojiTable.TABLENAME,
				new String[]{HaomabiaojiTable.TYPE}, "phone=?", new String[]{number}, 
				null, null, null);
		if(c.moveToFirst()){
			//通过查询电话号码标记返回查询到电话号码标记的类别
			String type = c.getString(c.getColumnIndex(HaomabiaojiTable.TYPE));
			c.close();
			wdb.close();
			return type;
		}else{
			//如果没有对应的类别，就返回空字符串
			c.close();
			wdb.close();
			return "";
		}
	}
}
