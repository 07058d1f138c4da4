/*
 * Turns blacklist mode codes into display labels and answers blacklist lookups through short-lived
 * HeimingdanDBUtils instances.
 */
package com.yz.mobilesafety.utils;

import android.content.Context;

public class HeimingdanUtils {

	public static String getModeTypeFromMode(int mode) {
		// Any code outside 0 to 2 keeps this default label.
		String modetype = "不拦截";
		switch (mode) {
		case 0:
			modetype = "短信拦截";
			break;
		case 1:
			modetype = "电话拦截";
			break;
		case 2:
			modetype = "电话和短信全部拦截";
		}
		return modetype;
	}

	/**
	 * 判断number是否在黑名单的被拦截短信中
	 * 
	 * @param context
	 * @param number
	 * @return
	 */
	public static boolean checkNumberIsInHeimingdanMessageAbsort(Context context, String number) {//短信拦截
		// Each check opens a new helper, runs one query and closes the helper through its
		// package-visible db field, so no connection outlives the call.
		HeimingdanDBUtils heimingdanDBUtils = new HeimingdanDBUtils(context);
		boolean flag = heimingdanDBUtils.queryNumberInHeimingdanDuanxin(number);
		heimingdanDBUtils.db.close();
		return flag;
	}

	/**
	 * 判断number是否在黑名单的被拦截电话中
	 * 
	 * @param context
	 * @param number
	 * @return
	 */
	public static boolean checkNumberIsInHeimingdanPhoneAbsort(Context context, String number) {//电话拦截
		HeimingdanDBUtils heimingdanDBUtils = new HeimingdanDBUtils(context);
		// Same open, query and close pattern, using the lookup that accepts modes 1 or 2.
		boolean flag = heimingdanDBUtils.queryNumberInHeimingdanPhone(number);
		heimingdanDBUtils.db.close();
		return flag;
	}

	/**
	 * 判断number在黑名单中
	 * 
	 * @param context
	 * @param number
	 * @return
	 */
	public static boolean checkNumberIsInHeimingdan(Context context, String number) {
		HeimingdanDBUtils heimingdanDBUtils = new HeimingdanDBUtils(context);
		// Accepts mode 0, 1 or 2, judged on the first matching row only.
		boolean flag = heimingdanDBUtils.queryNumberInHeimingdan(number);
		heimingdanDBUtils.db.close();
		return flag;
	}
}
