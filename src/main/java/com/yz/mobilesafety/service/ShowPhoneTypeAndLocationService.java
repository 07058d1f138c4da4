/*
 * Watches the phone's call state while the service runs. When the phone rings, it shows a panel
 * above other windows with the incoming number, its location and its marked type, and the user can
 * drag that panel. The panel is removed when the call is answered, when the phone goes idle, or
 * when the service is destroyed. onCreate registers the listener, and the listener calls
 * showPhoneTypeAndLocationToast on ringing. The listener, the touch handler and onDestroy share
 * the wm, params and view fields.
 */
package com.yz.mobilesafety.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.utils.HaomabiaojiDBUtils;
import com.yz.mobilesafety.utils.PhoneLocationUtils;
import com.yz.mobilesafety.utils.PhoneTypeUtils;

public class ShowPhoneTypeAndLocationService extends Service {
	/**
	 * Assigned only when a panel is shown, so it is set whenever view is non-null.
	 */
	WindowManager wm;
	/**
	 * Rebuilt for each panel; the drag handler changes its x and y and applies them again.
	 */
	WindowManager.LayoutParams params; 
	/**
	 * The panel that is on screen, or null when none is; each removal checks only this field,
	 * because a non-null view means wm has been set.
	 */
	View view;
	TelephonyManager tm;
	PhoneStateListener listener;
	@Override
	public IBinder onBind(Intent intent) {
		
		// Binding throws, so the service works only when it is started.
		throw new UnsupportedOperationException("Not yet implemented");
	}
	/**
	 * 此时的监听的是电话的状态
	 * 
	 */
	@Override
	public void onCreate() {
		// Kept in a field so that onDestroy can unregister the same listener.
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		listener = new PhoneStateListener() {	
		//此方法只能监听电话的状态，当电话状态下发生改变就执行此方法
			public void onCallStateChanged(int state,String incomingNumber){
				// RINGING replaces any overlay still shown with a new one; OFFHOOK and IDLE both
				// remove it and null the field so a later state change does not remove it twice.
				switch(state){
					case TelephonyManager.CALL_STATE_OFFHOOK:
						//当电话状态为通话中的时候
						if(view != null){
							wm.removeView(view);
							view = null;
						}
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						//当电话状态为响铃的时候
						if(view != null){
							wm.removeView(view);
						}
						showPhoneTypeAndLocationToast(incomingNumber);
						break;
					case TelephonyManager.CALL_STATE_IDLE:
						//空闲状态的时候，消除显示的窗体
						if(view != null){
							wm.removeView(view);
							view = null;
						}
						break;
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};	
		//开始监听
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		super.onCreate();
	}
	
	/**
	 * 数据库查询号码标记，获取该号码的标记类别
	 * 根据PhoneTypeUtils类的getNameFromTypeCode方法，将类别改为中文的名字
	 * 
	 * 根据PhoneLocationUtils类的getLocationFromIncomingNumber方法，
	 * 获取该号码的归属地
	 * 
	 * 最后在可被用户拖动的窗体中显示出数据
	 * 
	 * @param incomingNumber
	 */
	private void showPhoneTypeAndLocationToast(final String incomingNumber) {
		//inflate方法只是将布局创建出来，但并没有显示出来
		view = View.inflate(getApplicationContext(), R.layout.pw_show_typeandlocation, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_pw_phonenumber);
		TextView typeandlocation = (TextView) view.findViewById(R.id.tv_pw_typeandlocation);
		//根据电话号码查询数据库的类别
		String typeCode = HaomabiaojiDBUtils.getTypeFromPhoneNumber(getApplicationContext(), incomingNumber);
		//根据返回的类别，判断显示的文字
		String type = PhoneTypeUtils.getNameFromTypeCode(typeCode);
		
		tv.setText(incomingNumber);
		// The first line is the location and the second is the type name; an unmarked number gives
		// an empty type code, and PhoneTypeUtils decides the text shown for it.
		typeandlocation.setText(PhoneLocationUtils.getLocationFromIncomingNumber(getApplicationContext(), incomingNumber)+"\n"+type);
		

		//获取窗体
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		//获取窗体参数
		params = new WindowManager.LayoutParams();
		//添加参数
			params.gravity = Gravity.CENTER;
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;  
			params.format = PixelFormat.TRANSLUCENT;
			params.type = LayoutParams.TYPE_PRIORITY_PHONE;  
		//设置成TYPE_PRIORITY_PHONE，使面板能显示在来电界面之上
			params.flags = LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_FOCUSABLE;
			// Because params is new for every call, x and y start at 0, so each ringing call shows
			// its panel at the screen's centre; NOT_FOCUSABLE leaves key input to the windows
			// behind it.
			wm.addView(view, params);
			
			
			//需要的参数为初始点击的坐标x y ，拖动之后的改变位置的坐标x必须在0到最宽宽度的范围 
			//y  在顶部和底部的范围
			view.setOnTouchListener(new OnTouchListener() {
				// Last raw touch position, in screen pixels; each MOVE applies only the change
				// since the previous event.
				int startX = 0;
				int startY = 0;

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						//按下的时候记录初始坐标
						startX = (int) event.getRawX();
						startY = (int) event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						//移动手指时计算偏移量，并限制窗体不超出屏幕
						int newX = (int) event.getRawX();
						int newY = (int) event.getRawY();
						// For example, DOWN at rawX 300 and then MOVE to 340 give dx 40, so
						// params.x grows by 40.
						int dx = newX - startX;
						int dy = newY - startY;
						params.x += dx;
						params.y += dy;
						// With CENTER gravity x and y are offsets from the screen's centre, so the
						// panel stays on screen within half the room that it leaves free.
						int maxX = (wm.getDefaultDisplay().getWidth() - view.getWidth()) / 2;
						// For example, a 1080-pixel-wide display and a 400-pixel-wide panel give
						// maxX 340, so x is held between -340 and 340.
						int maxY = (wm.getDefaultDisplay().getHeight() - view.getHeight()) / 2;
						//如果现在拖动的坐标在屏幕的左边或者顶部的外面
						if (params.x < -maxX) {
							params.x = -maxX;
						}
						if (params.y < -maxY) {
							params.y = -maxY;
						}
						//不能从屏幕的底部和右边拖出屏幕
						if (params.x > maxX) {
							params.x = maxX;
						}
						if (params.y > maxY) {
							params.y = maxY;
						}
						wm.updateViewLayout(view, params);
						// Storing this event's position makes the next delta relative to it;
						// deltas measured from the DOWN point would be added again on every move.
						startX = newX;
						startY = newY;
						break;
					}
					// Returning true consumes the DOWN event, so the following MOVE events reach
					// this listener.
					return true;
				}
			});
						
	}
	@Override
	public void onDestroy() {
		//停止监听
		tm.listen(listener,PhoneStateListener.LISTEN_NONE);
		// Removes a panel that is still showing if the service stops during a call.
		if(view != null){
			wm.removeView(view);
		}
		super.onDestroy();
	}

}
