/*
 * Static wrappers around the private SharedPreferences file named by MyConstants.CONFIGURE. Every
 * call fetches the preferences again through the context it is given.
 */
package com.yz.mobilesafety.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写配置文件MyConstants.CONFIGURE中的设置
 */
public class SharedPreferenceUtils {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(MyConstants.CONFIGURE, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		// commit writes synchronously before returning, so a value read right after this call is
		// already stored.
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}
}
