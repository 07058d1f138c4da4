/*
 * Loads a typeface from an asset path and applies it to the given TextView, creating a new
 * Typeface on each call.
 */
package com.yz.mobilesafety.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 设置UI层控件字体显示的工具类
 * 
 * 字体文件放在assets文件夹中，通过Typeface类的createFromAsset方法创建字体
 * 
 */
public class FontUtils {
	//构建一个通用的方法，传递需要设置的控件，设置字体库的路径
	public static void setFontFamily(Context context, String url, TextView tv){
		AssetManager mgr = context.getAssets();
		// An asset path that does not exist makes createFromAsset throw.
		Typeface tf = Typeface.createFromAsset(mgr, url);
		tv.setTypeface(tf);
		}
}
