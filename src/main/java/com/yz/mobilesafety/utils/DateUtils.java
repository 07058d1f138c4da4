/*
 * Formats millisecond timestamps in the device's default time zone and locale, with Chinese unit
 * characters. Single methods return one field each. millionsToDate picks a format by how near the
 * date is to today.
 */
package com.yz.mobilesafety.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	//将毫秒转成年，格式为2016年
	public static String getYear(long millions){
		Date date = new Date(millions);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");
		// For example, a time in 2016 gives "2016年".
		return sdf.format(date);
	}
	//将毫秒转成月，格式为01月
		public static String getMonth(long millions){
			Date date = new Date(millions);
			SimpleDateFormat sdf = new SimpleDateFormat("MM月");
			return sdf.format(date);
		}
	//将毫秒转成日，格式为01日
		public static String getDay(long millions){
			Date date = new Date(millions);
			SimpleDateFormat sdf = new SimpleDateFormat("dd日");
			return sdf.format(date);
		}
	//将毫秒转成时，格式为01时
		public static String getHour(long millions){
			Date date = new Date(millions);
			//现在需要的为12小时的
			SimpleDateFormat sdf = new SimpleDateFormat("hh时");
			// Gives 12-hour values with no AM/PM marker; for example, 14:00 shows as "02时".
			return sdf.format(date);
		}
	//将毫秒转成分，格式为01分
		public static String getMin(long millions){
			Date date = new Date(millions);
			SimpleDateFormat sdf = new SimpleDateFormat("mm分");
			return sdf.format(date);
		}
	/**
	 * 将毫秒值转化成日期文字：如果与当前日期相同，只显示时分；
	 * 昨天的日期显示为昨天加时分；在本月显示本月几号；在今年显示月份和日期，如03月08号；
	 * 否则显示到某年某月某日
	 */
	public static String millionsToDate(String millions){
		// A non-numeric string throws NumberFormatException.
		Date date = new Date(Long.parseLong(millions));
		//result为最后返回的数据
		String result = "";
		//getMonth返回从0开始
		int year = date.getYear();
		int month = date.getMonth();
		int day = date.getDate();
		
		Date currentDate = new Date(System.currentTimeMillis());
		int currentYear = currentDate.getYear();
		int currentMonth = currentDate.getMonth();
		// Date's constructor rolls over day values that are out of range; for example, on 1 March
		// currentDay - 1 = 0 gives the last day of February.
		int currentDay = currentDate.getDate();
		// The day before today, also when today is the first of a month or year
		Date yesterday = new Date(currentYear, currentMonth, currentDay - 1);
		//首先判断是不是昨天，再判断年份是不是相同
		if(year == yesterday.getYear() && month == yesterday.getMonth() && day == yesterday.getDate()){
			//昨天的时间
			SimpleDateFormat sdf = new SimpleDateFormat("昨天hh:mm");
			// Yesterday is tested first because on the first of a month or year it lies in another
			// month or year and would otherwise fall into those branches.
			result = sdf.format(date);
		}else if(year == currentYear){
			if(month == currentMonth){
				if(day == currentDay){
					//显示时分
					SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
					// 12-hour format with no AM/PM marker.
					result = sdf.format(date);
				}else{
					//本月几号
					SimpleDateFormat sdf = new SimpleDateFormat("本月dd号");
					result = sdf.format(date);
				}
			}else{
				//如果月份不同
				//10月10号
				SimpleDateFormat sdf = new SimpleDateFormat("MM月dd号");
				result = sdf.format(date);
			}
		}else{
			// Used for any other year, including later ones.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd号");
			result = sdf.format(date);
		}
		
		return result;
	}
}
