/*
 * Builds a full-width popup from the popup_heimingdan_add layout. Its two buttons share one
 * listener passed in by the caller, who must tell them apart by view id. The window is focusable
 * and outside-touchable, with a transparent background, so a tap outside it dismisses it.
 */
package com.yz.mobilesafety.tools;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.yz.mobilesafety.R;

/**
 * 黑名单添加方式的选择窗口：从联系人添加或手动添加，点击窗口外部关闭
 */
public class MyPopupWindow extends PopupWindow {

	public MyPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = View.inflate(context, R.layout.popup_heimingdan_add, null);
		Button btn_addbycontact = (Button) view.findViewById(R.id.btn_heimingdan_addbycontact);
		Button btn_adddirectly = (Button) view.findViewById(R.id.btn_heimingdan_adddirectly);
		btn_addbycontact.setOnClickListener(itemsOnClick);
		btn_adddirectly.setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key events, so Back closes it before reaching the
		// activity.
		setFocusable(true);
		//需要设置背景才能够点击外部关闭窗体
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
