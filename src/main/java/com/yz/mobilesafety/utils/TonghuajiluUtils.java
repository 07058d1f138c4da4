/*
 * Reads the system call log through the ContentResolver, newest entry first, into TonghuajiluBean
 * lists, either every entry or only those whose number HeimingdanUtils.checkNumberIsInHeimingdan
 * accepts. It also maps the log's type code to a display label and deletes the newest entry for a
 * number. Each method that queries closes its cursor before returning.
 */
package com.yz.mobilesafety.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.yz.mobilesafety.domain.TonghuajiluBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 功能：通话记录工具类
 * 
 */
public class TonghuajiluUtils {
	
	static Uri CALL_LOG_URI = Uri.parse("content://call_log/calls");

	/**
	 * 
	 * 功能：从系统中得到通话记录
	 * 
	 * 参数：上下文对象
	 * 
	 * 返回：list集合
	 */
	public static List<TonghuajiluBean> getTonghuajiluFromSystem(Context context) {
		List<TonghuajiluBean> beanLists = new ArrayList<TonghuajiluBean>();
		// 1.获取内容解析者
		ContentResolver res = context.getContentResolver();
		// 2.设置内容解析者访问的uri
		// 3.设置排序信息 date desc
		Cursor c = res.query(CALL_LOG_URI, null, null, null, "date desc");
		while(c.moveToNext()) {
			// One bean per log row, with name, number, type code and date copied as raw strings
			// from the log.
			TonghuajiluBean bean = new TonghuajiluBean();
			String name = c.getString(c.getColumnIndex("name"));
			String number = c.getString(c.getColumnIndex("number"));
			String type = c.getString(c.getColumnIndex("type"));
			String date = c.getString(c.getColumnIndex("date"));
			bean.setTb_name(name);
			bean.setTb_phonenumber(number);
			bean.setTbtype(type);
			bean.setTb_date(date);
			beanLists.add(bean);
		}
		c.close();
		return beanLists;
	}
	
	public static List<TonghuajiluBean> getHeimingdanTonghuajiluFromSystem(Context context) {
		List<TonghuajiluBean> beanLists = new ArrayList<TonghuajiluBean>();
		ContentResolver res = context.getContentResolver();
		Cursor c = res.query(CALL_LOG_URI, null, null, null, "date desc");
		while(c.moveToNext()) {
			TonghuajiluBean bean = new TonghuajiluBean();
			String name = c.getString(c.getColumnIndex("name"));
			String number = c.getString(c.getColumnIndex("number"));
			String type = c.getString(c.getColumnIndex("type"));
			String date = c.getString(c.getColumnIndex("date"));
			// The HeimingdanUtils check runs once per log row with that row's number, and rows it
			// rejects are left out of the list.
			if(HeimingdanUtils.checkNumberIsInHeimingdan(context, number)) {
				bean.setTb_name(name);
				bean.setTb_phonenumber(number);
				bean.setTbtype(type);
				bean.setTb_date(date);
				beanLists.add(bean);
			}
		}
		c.close();
		return beanLists;
	}
	
	/**
	 * Codes "1" to "4" map to the received, outgoing, missed and voicemail labels, and any other
	 * code, e.g. "5", gets the hung-up label. A null type throws NullPointerException from the
	 * string switch.
	 */
	public static String typecodeToType(String type) {
		String ret = "";
		switch (type) {	
			case "1":
				ret = "已接来电";
				break;
			case "2":
				ret = "拨出电话";
				break;
			case "3":
				ret = "未接来电";
				break;
			case "4":
				ret = "语音信箱";
				break;
			default:
				ret = "挂断电话";
				break;
		}
		return ret;
	}
	
	/**
	 * 
	 * 功能：通话记录删除
	 * 
	 * 返回：是否删除成功
	 */
	public static boolean deleteTonghuajilu(Context context, String phonenumber) {
		boolean flag = false;
		ContentResolver res = context.getContentResolver();
		// The sort string carries "limit 1", so only the newest row for that exact number is read,
		// and at most one log entry is removed per call.
		Cursor c = res.query(CALL_LOG_URI, new String[]{"_id"}, "number=?", new String[]{phonenumber}, "date desc limit 1");
		if(c.moveToFirst()) {
			int id = c.getInt(c.getColumnIndex("_id"));
			res.delete(CALL_LOG_URI, "_id=?",new String[]{""+id});
			// true means a matching row was found; the count returned by delete is not checked.
			flag = true;
		}
		c.close();
		return flag;
	}
}
