/*
 * Shows memory use and the running user and system apps, and lets the user tick apps and close
 * them. loadRunningApps fetches both lists off the main thread and posts FINISHED. The handler
 * then rebuilds the whole list on the main thread and re-ticks any app found in
 * checkedRunningAppInfoList. The select-all, clear and close buttons change that list, reset sum,
 * and post FINISHED or JIASU. JIASU refreshes the memory text and loads the lists again. sum adds
 * up every row built, so it has to be zeroed before each rebuild that follows the first one.
 */
package com.yz.mobilesafety.fragment;

import android.app.ActivityManager;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.domain.RunningAppInfo;
import com.yz.mobilesafety.utils.ActivityManagerUtils;
import com.yz.mobilesafety.utils.TaskUtils;
import com.yz.mobilesafety.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class ShoujijiasuFragment extends Fragment {
	/**
	 * Message codes: SCANNING shows the progress bar, FINISHED rebuilds the list, and JIASU
	 * refreshes memory and reloads; UPDATE is not handled by the switch.
	 */
	private static final int SCANNING = 0;
	private static final int FINISHED = 1;
	private static final int JIASU = 2;
	private static final int UPDATE = 3;
	View root;
	List<RunningAppInfo> runningUserAppInfoList;
	List<RunningAppInfo> runningSystemAppInfoList;
	/**
	 * Running total of getUsedneicun over every row built; for example, rows of 2048 and 1024 give
	 * 3072, which is passed to kbToMb for the header text.
	 */
	int sum=0;
	/**
	 * Outlives each rebuild so the ticks can be restored; contains and remove depend on
	 * RunningAppInfo's equals.
	 */
	List<RunningAppInfo> checkedRunningAppInfoList = new ArrayList<RunningAppInfo>();
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCANNING: 
				mPbShoujijiasu.setVisibility(View.VISIBLE);
				mTvShoujijiasuTip.setVisibility(View.VISIBLE);
				mTvShoujijiasuTip.setText("正在加载中。。。");
				break;
			case FINISHED:
				initAppInfoList();
				break;
			// The memory text is refreshed on the main thread; both running-app lists are fetched
			// off it, as in onCreateView.
			case JIASU:
				initNeicun();
				ThreadUtils.runInThread(loadRunningApps);
				break;
			default:
				break;
			}
		};
	}; 
	/**
	 * Reassigned for every row inflated, so after a rebuild they refer only to the last row.
	 */
	private ImageView mIvShoujijiasuAppicon;
	private TextView mTvShoujijiasuAppname;
	private TextView mTvShoujijiasuAppUsedNeicun;
	private CheckBox mCbShoujijiasuAppselect;
	private void initAppInfoList() {
		// The branches differ only in which non-null lists get a header and rows; a non-null but
		// empty list still gets its header with no rows.
		if(runningUserAppInfoList!=null&&runningSystemAppInfoList!=null){ 
			mLlShoujijiasu.setVisibility(View.VISIBLE);
			mPbShoujijiasu.setVisibility(View.GONE);
			mTvShoujijiasuTip.setVisibility(View.GONE);
			// Without this, each repeated FINISHED would append a second copy of every row.
			mLlShoujijiasu.removeAllViews();
			setAppInfoListData(runningUserAppInfoList, 0);
			setAppInfoListData(runningSystemAppInfoList, 1);
			// This total is correct only if sum was zeroed before the rebuild, as every button
			// handler does.
			mTvShoujijiasuUsedneicun.setText(ActivityManagerUtils.kbToMb(sum));
		}else if(runningUserAppInfoList!=null){
			mLlShoujijiasu.setVisibility(View.VISIBLE);
			mPbShoujijiasu.setVisibility(View.GONE);
			mTvShoujijiasuTip.setVisibility(View.GONE);
			mLlShoujijiasu.removeAllViews();
			setAppInfoListData(runningUserAppInfoList, 0);
			mTvShoujijiasuUsedneicun.setText(ActivityManagerUtils.kbToMb(sum));
		}else if(runningSystemAppInfoList!=null){
			mLlShoujijiasu.setVisibility(View.VISIBLE);
			mPbShoujijiasu.setVisibility(View.GONE);
			mTvShoujijiasuTip.setVisibility(View.GONE);
			mLlShoujijiasu.removeAllViews();
			setAppInfoListData(runningSystemAppInfoList, 1);
			mTvShoujijiasuUsedneicun.setText(ActivityManagerUtils.kbToMb(sum));
		}else{
			mPbShoujijiasu.setVisibility(View.GONE);
			mTvShoujijiasuTip.setText("当前没有正在运行的程序");
		}
	}
	private void setAppInfoListData(
			List<RunningAppInfo> runningAppInfoList,int flag) {
		// root's context stays when the user has left the screen before the load finished.
		TextView textView = new TextView(root.getContext());
		if(flag==0){
			textView.setText("用户程序");
		}else{
			textView.setText("系统程序");
		}
		textView.setTextSize(22);
		textView.setTextColor(Color.BLACK);
		mLlShoujijiasu.addView(textView);
		for(int i=0;i<runningAppInfoList.size();i++){
			final RunningAppInfo runningApp = runningAppInfoList.get(i);
			sum+=runningApp.getUsedneicun();
			View view = View.inflate(root.getContext(), R.layout.runningapp_item, null);
			mIvShoujijiasuAppicon = (ImageView)view.findViewById(R.id.iv_shoujijiasu_appicon);
			mTvShoujijiasuAppname = (TextView)view.findViewById(R.id.tv_shoujijiasu_appname);
			mTvShoujijiasuAppUsedNeicun = (TextView)view.findViewById(R.id.tv_shoujijiasu_appusedneicun);
			mCbShoujijiasuAppselect = (CheckBox)view.findViewById(R.id.cb_shoujijiasu_appselect);
			// The tick is restored before the listener is attached, so restoring it does not add
			// the app to the checked list a second time.
			if(checkedRunningAppInfoList!=null){
				if(checkedRunningAppInfoList.contains(runningApp)){
					mCbShoujijiasuAppselect.setChecked(true);
				}
			}
			
			mCbShoujijiasuAppselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						checkedRunningAppInfoList.add(runningApp);
					}else{
						checkedRunningAppInfoList.remove(runningApp);
					}
				}
			});
			mTvShoujijiasuAppname.setText(runningApp.getAppname());
			mIvShoujijiasuAppicon.setImageDrawable(runningApp.getAppicon());
			mTvShoujijiasuAppUsedNeicun.setText(ActivityManagerUtils.kbToMb(runningApp.getUsedneicun()));
			mLlShoujijiasu.addView(view);
		}
	}
	private TextView mTvShoujijiasuUsedneicun;
	private TextView mTvShoujijiasuNeicun;
	private ProgressBar mPbShoujijiasu;
	private TextView mTvShoujijiasuTip;
	private LinearLayout mLlShoujijiasu;
	private Button mBtnShoujijiasu;
	private Button mBtnQuanxuan;
	private Button mBtnFanxuan;
	private void assignViews(View v) {
		mTvShoujijiasuUsedneicun = (TextView) v.findViewById(R.id.tv_shoujijiasu_usedneicun);
		mTvShoujijiasuNeicun = (TextView) v.findViewById(R.id.tv_shoujijiasu_neicun);
		mPbShoujijiasu = (ProgressBar) v.findViewById(R.id.pb_shoujijiasu);
		mTvShoujijiasuTip = (TextView) v.findViewById(R.id.tv_shoujijiasu_tip);
		mLlShoujijiasu = (LinearLayout) v.findViewById(R.id.ll_shoujijiasu);
		mBtnShoujijiasu = (Button) v.findViewById(R.id.btn_shoujijiasu);
		mBtnQuanxuan = (Button) v.findViewById(R.id.btn_quanxuan);
		mBtnFanxuan = (Button) v.findViewById(R.id.btn_fanxuan);
	}
	/**
	 * Loads the running apps off the main thread; the FINISHED message then builds the list on the
	 * main thread. root's context stays when the user leaves the screen meanwhile.
	 */
	private final Runnable loadRunningApps = new Runnable() {
		public void run() {
			// Both list fields are assigned on this background thread and read in the handler only
			// after FINISHED.
			handler.obtainMessage(SCANNING).sendToTarget();
			runningUserAppInfoList = TaskUtils.getRunningUserAppInfoList(root.getContext());
			runningSystemAppInfoList = TaskUtils.getRunningSystemAppInfoList(root.getContext());
			handler.obtainMessage(FINISHED).sendToTarget();
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; onCreateView returns it for the system to attach.
		root = View.inflate(getActivity(), R.layout.fragment_shoujijiasu, null);
		assignViews(root);
		initNeicun();
		initEvent();
		// Loading starts last, once the views it updates through the handler are assigned.
		ThreadUtils.runInThread(loadRunningApps);
		return root;
	}
	private void initEvent() {
		mBtnQuanxuan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//为了避免重复添加，重新清空集合后将数据添加进去
				checkedRunningAppInfoList.clear();
				// Zeroed because the rebuild posted below adds every row's memory to sum again.
				sum=0;
				// A list is still null when pressed before the first load has finished.
				if(runningUserAppInfoList!=null){
					checkedRunningAppInfoList.addAll(runningUserAppInfoList);
				}
				if(runningSystemAppInfoList!=null){
					checkedRunningAppInfoList.addAll(runningSystemAppInfoList);
				}
				// The rebuild ticks every row, because each app is now in the checked list.
				handler.obtainMessage(FINISHED).sendToTarget();
			}
		});
		mBtnFanxuan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				// Emptying the list and rebuilding leaves every box unticked.
				checkedRunningAppInfoList.clear();
				sum=0;
				handler.obtainMessage(FINISHED).sendToTarget();
			}
		});
		mBtnShoujijiasu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sum=0;
				for(RunningAppInfo checkedApp:checkedRunningAppInfoList){
					// Closes each ticked package by name; the list is cleared afterwards, so the
					// reload starts with nothing ticked.
					ActivityManagerUtils.closeApplication(getActivity(), checkedApp.getPackagename());
				}
				checkedRunningAppInfoList.clear();
		        handler.obtainMessage(JIASU).sendToTarget();
			}
		});
	}
	private void initNeicun() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// The sign of the result picks the display. When it is positive, the total is availMem
		// plus used, so 1 GB used with 2 GB available shows against a 3 GB total.
		long usedMemory = TaskUtils.getUsedMemoryInfo(getActivity(),memoryInfo);
		if(usedMemory>0){
			String usedSize = Formatter.formatFileSize(getActivity(), usedMemory);
			String totalSize = Formatter.formatFileSize(getActivity(), memoryInfo.availMem+usedMemory);
			mTvShoujijiasuNeicun.setText(usedSize+"/"+totalSize);
		}else {
			// A value that is not positive is negated and shown under the available-memory label.
			String availMemory = Formatter.formatFileSize(getActivity(), -usedMemory);
			mTvShoujijiasuNeicun.setText("当前可用内存:"+availMemory);
		}
	}
}
