/*
 * Builds a settings row from an inflated item layout that holds a title text and a switch. The XML
 * constructor reads the title, checkable and titleSize attributes from the app namespace and uses
 * them for the initial text, size and switch state. getCheckable and setCheckable read and write
 * the switch.
 */
package com.yz.mobilesafety.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.yz.mobilesafety.R;

public class SettingView extends LinearLayout {
	TextView setting_title;
	 Switch setting_switch;
	/**
	 * A row created in code gets no title, the default text size and the switch's default state.
	 */
	public SettingView(Context context) {
		super(context);
		initView();
		initEvent();

	}

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Null when the attribute is absent, and setText then shows empty text.
		String title = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "title");
		boolean checkable = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "checkable", false);
		// Defaults to 22 when the attribute is missing; setTextSize reads the number as sp.
		float titleSize = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "titleSize", 22);
		// Must run before the fields are used, since it is what assigns them.
		initView();
		//设置控件状态
		if(checkable){
			setting_switch.setChecked(true);
		}else{
			setting_switch.setChecked(false);
		}
		
		setting_title.setText(title);
		setting_title.setTextSize(titleSize);

		initEvent();
	}

	private void initEvent() {
	}

	// 将布局的初始化写成方法
	private void initView() {
		//加载自定义控件的布局
		View v = View.inflate(getContext(), R.layout.activity_setting_item, null);
		//所以此时将内容写进this对象里面
		setting_title = (TextView) v.findViewById(R.id.tv_setting_item_title);
		 setting_switch = (Switch) v.findViewById(R.id.st_setting_switch);
		 addView(v);
	}
	/**
	 * 获取选择框状态
	 */
	public boolean getCheckable(){
		return setting_switch.isChecked();
	}
	/*
	 * 设置复选框状态
	 */
	public void setCheckable(boolean value){
		setting_switch.setChecked(value);
	}

}
