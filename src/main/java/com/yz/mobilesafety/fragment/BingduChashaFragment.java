/*
 * Scans every installed APK on a background thread by hashing its file and asking VirusUtils
 * whether the hash is flagged, reporting progress, each flagged app and completion as messages to
 * a main-thread Handler that updates the views. Flagged apps pile up in bingduAppLists, which the
 * scan thread adds to and the handler and button read on the main thread. One button uses FLAG to
 * alternate between opening a delete screen for each flagged app and starting a new scan.
 * onActivityResult checks whether any flagged package is still installed, and only when none is
 * does it post the message that clears the rows and the list.
 */
package com.yz.mobilesafety.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.domain.AppBean;
import com.yz.mobilesafety.utils.APPUtils;
import com.yz.mobilesafety.utils.MD5Utils;
import com.yz.mobilesafety.utils.ThreadUtils;
import com.yz.mobilesafety.utils.VirusUtils;

import java.util.ArrayList;
import java.util.List;

public class BingduChashaFragment extends Fragment {
	/**
	 * Message codes for the handler's switch; the scan thread sends INITING, then GETVIRUS and
	 * SCANNING per app, then FINISHED.
	 */
	private static  final int SCANNING=0;
	private static  final int FINISHED=1;
	private static  final int INITING=2;
	private static  final int GETVIRUS=3;
	private static  final int UNISTALLFINISHED=4;
	
	private ImageView mIvBingduchashaTargetshield;
	private TextView mTvBingduchashaTips;
	private TextView mTvBingduchashaChashaapp;
	private LinearLayout mLlBingduchashaBingduapp;
	private TextView mTvBingduchashaResult;
	private Button mBtnYijianchasha;
	/**
	 * Each initAnimation call replaces this, so the later cancel calls stop only the most recent
	 * animation.
	 */
	RotateAnimation ra;
	private AppBean scanningApp;
	/**
	 * True means the next press opens delete screens, false means it rescans; starts true for the
	 * scan run from onCreateView.
	 */
	boolean FLAG = true;
	/**
	 * Filled from the scan thread and read on the main thread by the handler, the button and
	 * onActivityResult.
	 */
	List<AppBean> bingduAppLists = new ArrayList<AppBean>();
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCANNING:
				scanningApp = (AppBean)msg.obj;
				mTvBingduchashaTips.setText("正在扫描中");
				mTvBingduchashaChashaapp.setText(">>"+scanningApp.getAppname()+"<<");
				break;
			case INITING:
				mTvBingduchashaChashaapp.setVisibility(View.VISIBLE);
				mTvBingduchashaResult.setVisibility(View.INVISIBLE);
				mLlBingduchashaBingduapp.setVisibility(View.VISIBLE);
				mBtnYijianchasha.setEnabled(false);
				mBtnYijianchasha.setText("一键查杀");
				mTvBingduchashaTips.setText("初始化中，请等待");
				break;
			case FINISHED:
				if(ra!=null){
					ra.cancel();
				}
				mBtnYijianchasha.setEnabled(true);
				mTvBingduchashaTips.setText("扫描完成");
				mTvBingduchashaChashaapp.setVisibility(View.GONE);
				mTvBingduchashaResult.setVisibility(View.VISIBLE);
				if(bingduAppLists.size()==0){
					mTvBingduchashaResult.setText("系统很安全，没有查杀到病毒！");
					// FLAG is true after the press that started this scan, so flipping it makes
					// the next press take the rescan branch instead of an empty delete loop.
					FLAG=FLAG?false:true;
					mBtnYijianchasha.setText("重新扫描");
					break;
				}
				// FLAG stays true here and INITING left the button reading "一键查杀", so the next
				// press opens a delete screen for each listed app.
				mTvBingduchashaResult.setText("以下软件具有风险，请及时卸载！");
				break;
			case GETVIRUS:
				final AppBean bingduApp = (AppBean)msg.obj;
				// The container's context stays when the user has left the screen during the scan.
				TextView tv = new TextView(mLlBingduchashaBingduapp.getContext());
				tv.setText("应用名称:"+bingduApp.getAppname()+"("+bingduApp.getPackagename()+")");
				tv.setTextColor(Color.RED);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				mLlBingduchashaBingduapp.addView(tv);
				break;
			case UNISTALLFINISHED:
				mLlBingduchashaBingduapp.setVisibility(View.INVISIBLE);
				mTvBingduchashaTips.setText("危险应用卸载完成");
				mBtnYijianchasha.setText("重新扫描");
				// The rows GETVIRUS added start at index 2, one per list entry, so the list size
				// is read for the removal before the clear below empties it.
				mLlBingduchashaBingduapp.removeViews(2, bingduAppLists.size());
				bingduAppLists.clear();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Must run before initAnimation and initShadu, since both touch these view fields.
	 */
	private void assignViews(View view) {
		mIvBingduchashaTargetshield = (ImageView) view.findViewById(R.id.iv_bingduchasha_targetshield);
		mTvBingduchashaTips = (TextView) view.findViewById(R.id.tv_bingduchasha_tips);
		mTvBingduchashaChashaapp = (TextView) view.findViewById(R.id.tv_bingduchasha_chashaapp);
		mLlBingduchashaBingduapp = (LinearLayout) view.findViewById(R.id.ll_bingduchasha_bingduapp);
		mTvBingduchashaResult = (TextView) view.findViewById(R.id.tv_bingduchasha_result);
		mBtnYijianchasha = (Button) view.findViewById(R.id.btn_yijianchasha);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = View.inflate(getActivity(), R.layout.fragment_bingdu_chasha, null);
		assignViews(root);
		// Starts the spinning shield before the scan so the FINISHED message has an animation to
		// cancel.
		initAnimation();
		initShadu();
		initEvent();
		
		return root;
	}
	private void initEvent() {
		mBtnYijianchasha.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				if(FLAG){
					initAnimation();
					for(AppBean app:bingduAppLists){
						Uri packageURI = Uri.parse("package:"+app.getPackagename());
						Intent intent = new Intent(Intent.ACTION_DELETE,packageURI);
						// Every delete screen uses request code 1, and each one reports back
						// through onActivityResult.
						startActivityForResult(intent, 1);
					}
				}else{
					//变成重新扫描
					initAnimation();
					initShadu();
				}
				// Toggles after either branch, so presses alternate between uninstalling the found
				// apps and rescanning; onActivityResult sets it back when a delete was cancelled.
				FLAG=FLAG?false:true;
			}
		});
	}
	/**
	 * Each delete screen reports here. The finish message is posted once none of the flagged apps
	 * is installed any more; a cancelled delete keeps the list for the next press.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ra is never null here, because onCreateView and every button press call initAnimation.
		ra.cancel();
		for(AppBean app:bingduAppLists){
			try {
				// Throws NameNotFoundException once the package is gone. For example, with two
				// flagged apps where one delete went through and one was cancelled, the cancelled
				// one is found, so FLAG is set to true and no finish message is sent.
				getActivity().getPackageManager().getPackageInfo(app.getPackagename(), 0);
				FLAG = true;
				return;
			} catch (PackageManager.NameNotFoundException e) {
				// 已卸载
			}
		}
		// No flagged package is left, so the next press rescans.
		FLAG = false;
		handler.obtainMessage(UNISTALLFINISHED).sendToTarget();
	}
	private void initShadu() {
		// getActivity() turns null once the user leaves the screen, and the scan goes on.
		final Context context = getActivity();
		ThreadUtils.runInThread(new Runnable() {
			public void run() {
				// Sent first, so the button stays disabled from here until FINISHED.
				handler.obtainMessage(INITING).sendToTarget();
				List<AppBean> allApks = APPUtils.getAllApks(context);
				for(AppBean app:allApks){
					// The MD5 of the APK file at the app's path is the value checked against
					// VirusUtils.
					boolean isVirus = VirusUtils.isVirus(context, MD5Utils.getFileMD5(app.getApkpath()));
					if(isVirus){
						Message message_virus = handler.obtainMessage(GETVIRUS);
						message_virus.obj = app;
						handler.sendMessage(message_virus);
						bingduAppLists.add(app);
					}
					Message message = handler.obtainMessage(SCANNING);
					message.obj = app;
					handler.sendMessage(message);
					// Pauses 100 ms per app so each name stays visible; 50 apps take at least 5
					// seconds.
					SystemClock.sleep(100);
				}
				handler.obtainMessage(FINISHED).sendToTarget();
			}
		});
	}
	private void initAnimation() {
		// The pivot is the view's centre (0.5 of its own width and height), turning once a second
		// with no end.
		ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1000);
		ra.setRepeatCount(Animation.INFINITE);
		mIvBingduchashaTargetshield.setAnimation(ra);
		ra.startNow();
	}
}
