/*
 * Builds a four-tab app-management screen. The first tab is an expandable list of installed apps
 * in two groups, user and system, where ticking a checkbox adds the app to a matching uninstall
 * queue and updates the button label. The button drains both queues: it starts the platform
 * uninstall screen for each user app, and it deletes system app files through a root shell after a
 * confirmation dialog. The third tab lists package files returned by APPUtils, each with a delete
 * button, and the fourth shows a WebView. The flag maps keyed by child position and the two queues
 * are the state shared between the adapter callbacks and the button handler.
 */
package com.yz.mobilesafety.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.RootToolsException;
import com.yz.mobilesafety.R;
import com.yz.mobilesafety.domain.AppBean;
import com.yz.mobilesafety.utils.APPUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class RuanjianguanjiaFragment extends Fragment {
	/**
	 * Matches package-removal broadcasts. It is built in initReceiver and used only when the
	 * receiver is registered lazily by the uninstall button.
	 */
	IntentFilter filter;
    /**
     * Stays null until a click on the uninstall button reaches the registration step, which is why
     * onDestroy checks it before unregistering.
     */
    UnistalledReceiver receiver;
	/**
	 * Backs the third tab's list. A row is removed only after its file is deleted, and the count
	 * label is set from this list's size.
	 */
	List<AppBean> anzhuangbaoAppLists = new ArrayList<AppBean>();
	TextView mTvNoinstalledappcounts;
	private View root;
	WebView mWvRuanjiangengxin;
	private FrameLayout mTabcontent;
	LocalActivityManager localActivityManager;
	private TextView tvmaineverydaymotto;
	private TabWidget mTabs;
	private TabHost mTabhost;
	/**
	 * Children of group 0. The list object is replaced, not refilled, each time
	 * initExpandableListViewData runs.
	 */
	List<AppBean> subUserAppBeanLists = new ArrayList<AppBean>();
	List<AppBean> subSystemAppBeanLists = new ArrayList<AppBean>();
	/**
	 * Group labels for the expandable list. Its length fixes the group count at two: index 0 is
	 * the user group and index 1 the system group.
	 */
	public static String[] ruanjiianxiezaiTypeLists = { "用户软件", "系统软件" };
	/**
	 * Tick state per child position. getChildView unboxes get(childPosition), so every shown
	 * position needs a key here, and initCBFlags supplies those keys.
	 */
	Map<Integer, Boolean> mUserAppCBFlag = new HashMap<Integer, Boolean>();
	Map<Integer, Boolean> mSystemAppCBFlag = new HashMap<Integer, Boolean>();
	/**
	 * The user queue supplies package names for the delete URI, and the system queue supplies file
	 * paths for rm -r.
	 */
	List<UninstallAppBean> uninstallUserAppsLists = new ArrayList<UninstallAppBean>();
	List<UninstallAppBean> uninstallSystemAppsLists = new ArrayList<UninstallAppBean>();
	private ExpandableListView mElvRuanjianguanjia;
	MyExpandableListAdapter myExpandableListAdapter;
	private Button mBtnRuanjianguanjiaYijianxiezai;
	private ListView mLvRuanjianguanjiaAnzhuangbao;
	MyListViewAdapter myListViewAdapter;

	/**
	 * Pairs a package name with its file path. It does not override equals, so List.contains and
	 * List.remove match entries only by reference.
	 */
	public class UninstallAppBean {
		String apkname;
		String apkpath;

		public String getApkname() {
			return apkname;
		}

		public void setApkname(String apkname) {
			this.apkname = apkname;
		}

		public String getApkpath() {
			return apkpath;
		}

		public void setApkpath(String apkpath) {
			this.apkpath = apkpath;
		}
	}

	@SuppressLint("NewApi")
	private void assignViews(View view) {
		mTabhost = (TabHost) view.findViewById(android.R.id.tabhost);
		mTabs = (TabWidget) view.findViewById(android.R.id.tabs);
		mTabcontent = (FrameLayout) view.findViewById(android.R.id.tabcontent);
		mElvRuanjianguanjia = (ExpandableListView) view.findViewById(R.id.elv_ruanjianguanjia);
		mBtnRuanjianguanjiaYijianxiezai = (Button) view.findViewById(R.id.btn_ruanjianguanjia_yijianxiezai);
		mTvNoinstalledappcounts = (TextView) view.findViewById(R.id.tv_noinstalledappcounts);
		mLvRuanjianguanjiaAnzhuangbao = (ListView) view.findViewById(R.id.lv_ruanjianguanjia_anzhuangbao);
		mWvRuanjiangengxin = (WebView) view.findViewById(R.id.wv_ruanjiangengxin);
	}

	private void generateTab() {
		// setup() is needed before addTab when the TabHost is not hosted by a TabActivity. Each
		// tab shows a layout inside root, and the tabs are added in index order 0 to 3.
		mTabhost.setup();
		mTabhost.addTab(mTabhost.newTabSpec("ruanjianxiezai").setIndicator("软件卸载")
				.setContent(R.id.ll1_ruanjianguanjia_tabhost));
		mTabhost.addTab(mTabhost.newTabSpec("ruanjiangengxin").setIndicator("软件更新")
				.setContent(R.id.ll2_ruanjianguanjia_tabhost));
		mTabhost.addTab(mTabhost.newTabSpec("anzhuangbao").setIndicator("安装包")
				.setContent(R.id.ll3_ruanjianguanjia_tabhost));
		mTabhost.addTab(mTabhost.newTabSpec("ruanjianxiazai").setIndicator("软件下载")
				.setContent(R.id.ll41_ruanjianguanjia_tabhost));
		UpdateTabStyle();
	}

	private void UpdateTabStyle() {
		// Sets every indicator's layout to 80 by 50 pixels and colours only the current tab's
		// title. It runs once after the tabs are added and again on each tab change.
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			mTabs.getChildAt(i).getLayoutParams().height = 80;
			mTabs.getChildAt(i).getLayoutParams().width = 50;
			TextView tv = (TextView) mTabs.getChildAt(i).findViewById(android.R.id.title);
			if (mTabhost.getCurrentTab() == i) {
				tv.setTextColor(this.getResources().getColor(android.R.color.holo_blue_light));
			} else {
				tv.setTextColor(this.getResources().getColor(android.R.color.primary_text_light));
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// initView builds every view and adapter first, so the listeners in initEvent can use
		// fields that are already set.
		initView(inflater, container);
		initEvent();
		return root;

	}

	private void initEvent() {
		mTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				UpdateTabStyle();
			}
		});

		mBtnRuanjianguanjiaYijianxiezai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When both queues are empty the click does nothing, not even resetting the label.
				if ((uninstallUserAppsLists.size() + uninstallSystemAppsLists.size()) > 0) {
					if (uninstallUserAppsLists.size() > 0) {
						for (Iterator<UninstallAppBean> iterator = uninstallUserAppsLists.iterator(); iterator.hasNext();) {
							UninstallAppBean userUnistallApp = iterator.next();
							//由包名构造卸载用的URI
							Uri packageURI = Uri.parse("package:" + userUnistallApp.getApkname());
							//android.intent.action.DELETE是用来卸载APK的
							Intent unistallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
							// Each call opens its own confirmation screen, and the loop does not
							// wait for it. The entry leaves the queue whether or not the user then
							// confirms.
							startActivity(unistallIntent);
							// Removing through the iterator keeps the loop from throwing
							// ConcurrentModificationException.
							iterator.remove();
						}
						// The queue is empty now, so its ticks are cleared as well.
						myExpandableListAdapter.initCBFlags(mUserAppCBFlag, subUserAppBeanLists);
						// invalidateViews redraws the rows so the checkboxes pick up the reset
						// flags. The adapter has no observer to notify.
						mElvRuanjianguanjia.invalidateViews();
					}
					if (uninstallSystemAppsLists.size() > 0) {
						try {
							// Returning here leaves the system queue intact. It also skips the
							// receiver registration below.
							if (!RootTools.isRootAvailable()) {
								Toast.makeText(getActivity(), "请先root刷机", Toast.LENGTH_SHORT).show();
								return;
							}
							if (!RootTools.isAccessGiven()) {
								Toast.makeText(getActivity(), "请先获得Root权限", Toast.LENGTH_SHORT).show();
								return;
							}
							// show() returns at once, so the code after this block (receiver
							// registration and label reset) runs before the user answers. The
							// deletion happens only in the positive callback.
							final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle("警告！");
							builder.setMessage("卸载这些系统的应用虽然可以节省空间，但是不可以恢复这些应用，如果您确定不再使用这些应用，点击继续，否则请取消！");
							builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										// /system is mounted read-only, so it must be remounted
										// writable before the rm calls can succeed, and read-only
										// again after them. Each shell call waits up to 8000 ms.
										RootTools.sendShell("mount -o remount rw /system", 8000);
										// Each queued path is removed recursively, one shell call
										// per entry.
										for (Iterator<UninstallAppBean> iterator = uninstallSystemAppsLists.iterator(); iterator.hasNext();) {
											UninstallAppBean systemUnistallApp = iterator.next();

											RootTools.sendShell("rm -r " + systemUnistallApp.getApkpath(), 8000);
											//遍历集合时通过迭代器删除元素，避免并发修改异常
											iterator.remove();
										}
										RootTools.sendShell("mount -o remount,ro /system", 8000);
										// The queue is empty now, so its ticks and the label are cleared as well.
										myExpandableListAdapter.initCBFlags(mSystemAppCBFlag, subSystemAppBeanLists);
										myExpandableListAdapter.setBtnText();
										mElvRuanjianguanjia.invalidateViews();
									} catch (IOException e) {
										e.printStackTrace();
									} catch (RootToolsException e) {
										e.printStackTrace();
									} catch (TimeoutException e) {
										e.printStackTrace();
									}
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							AlertDialog alertDialog = builder.create();
							alertDialog.show();

						} catch (TimeoutException e) {
							e.printStackTrace();
						}

					}
					// One receiver is registered by the first click that gets this far and is
					// unregistered in onDestroy. On each package removal it rebuilds the expandable
					// list.
					if (receiver == null) {
						receiver = new UnistalledReceiver();
						getActivity().registerReceiver(receiver, filter);
					}
					// The label is reset here even while system entries are still waiting on the
					// dialog.
					mBtnRuanjianguanjiaYijianxiezai.setText("一键卸载");
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			// Skipped when no click ever registered the receiver.
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		root = inflater.inflate(R.layout.fragment_ruanjianguanjia, container, false);
		initReceiver();
		assignViews(root);
		generateTab();
		initExpandableListView();
		initAnzhuangbaoView();
		initRuanjianxiazai();
	}

	private void initReceiver() {
		// Package broadcasts carry a package: data URI, so the filter matches them only once this
		// scheme is added.
		filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initRuanjianxiazai() {
		mWvRuanjiangengxin.loadUrl("http://m.apk.hiapk.com/");
		WebSettings settings = mWvRuanjiangengxin.getSettings();
		// JavaScript is enabled. The cache mode uses cached content whenever it exists, even if it
		// is stale, and goes to the network otherwise.
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWvRuanjiangengxin.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loading the URL in this view and returning true keeps link navigation inside the
				// tab instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		mWvRuanjiangengxin.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Back steps through the WebView history only while there is history. Otherwise
				// false lets the key reach the activity.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
						&& (mWvRuanjiangengxin.canGoBack())) {
					mWvRuanjiangengxin.goBack();
					return true;
				}
				return false;
			}
		});
	}

	private void initAnzhuangbaoView() {
		// The count label is set from this list before the adapter is attached.
		anzhuangbaoAppLists = APPUtils.getNoUsefulAnzhuangbao(getActivity());
		initNoInstalledApps();
		myListViewAdapter = new MyListViewAdapter();
		mLvRuanjianguanjiaAnzhuangbao.setAdapter(myListViewAdapter);
	}

	private void initNoInstalledApps() {
		mTvNoinstalledappcounts.setText(anzhuangbaoAppLists.size() + "项");
	}

	private void initExpandableListViewData() {
		// clear() empties the old list objects in place. Then the fields are pointed at the new
		// lists from APPUtils.
		subUserAppBeanLists.clear();
		subSystemAppBeanLists.clear();
		subUserAppBeanLists = APPUtils.getUserApks(getActivity());
		subSystemAppBeanLists = APPUtils.getSystemApks(getActivity());
	}

	private void initExpandableListView() {
		// Each call builds a new adapter, and its constructor reloads both app lists and resets
		// the flags. This method runs at startup and again on every package removal.
		myExpandableListAdapter = new MyExpandableListAdapter();
		mElvRuanjianguanjia.setAdapter(myExpandableListAdapter);
		mElvRuanjianguanjia.setGroupIndicator(getResources().getDrawable(R.drawable.haomabiaoji_arrow_selector));
	}

	private class UnistalledReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilding resets the tick flags to false but leaves both uninstall queues as they
			// are.
			initExpandableListView();
		}
	}

	/**
	 * Implements the interface directly and ignores observers, so data changes reach the view only
	 * through invalidateViews or a new adapter.
	 */
	private class MyExpandableListAdapter implements ExpandableListAdapter {
		public MyExpandableListAdapter() {
			initExpandableListViewData();
			initCBFlags(mUserAppCBFlag, subUserAppBeanLists);
			initCBFlags(mSystemAppCBFlag, subSystemAppBeanLists);
		}

		private void initCBFlags(Map<Integer, Boolean> mAppCBFlag, List<AppBean> appsLists) {
			// Puts false for positions 0 to size-1. It never removes keys, so keys from an
			// earlier, longer list remain, and an empty list leaves the map unchanged.
			for (int i = 0; i < appsLists.size(); i++) {
				mAppCBFlag.put(i, false);
			}
		}

		@Override
		public void registerDataSetObserver(DataSetObserver dataSetObserver) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

		}

		@Override
		public int getGroupCount() {
			return ruanjiianxiezaiTypeLists.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Any group other than 0 is treated as the system group.
			return (groupPosition == 0) ? subUserAppBeanLists.size() : subSystemAppBeanLists.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return ruanjiianxiezaiTypeLists[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Rows are built in getChildView straight from the lists, so this lookup is never used
			// for data.
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			// Every id is 0, so none is stable.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
			// A new TextView is created on every call, and the recycled view argument is ignored.
			TextView tv = getTextView();
			tv.setText(ruanjiianxiezaiTypeLists[groupPosition]);
			return tv;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// Rows are reused through the holder stored in the view's tag.
			if (view == null) {
				view = View.inflate(getActivity(), R.layout.elv_ruanjianguanjia_item, null);
				holder = new ViewHolder();
				holder.appicon = (ImageView) view.findViewById(R.id.iv_ruanjianguanjia_appicon);
				holder.appname = (TextView) view.findViewById(R.id.tv_ruanjianguanjia_appname);
				holder.appsize = (TextView) view.findViewById(R.id.tv_ruanjianguanjia_appsize);
				holder.appselect = (CheckBox) view.findViewById(R.id.cb_ruanjianguanjia_appselect);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (groupPosition == 0) {
				final String userAppPackageName = subUserAppBeanLists.get(childPosition).getPackagename();
				holder.appicon.setImageDrawable(subUserAppBeanLists.get(childPosition).getAppicon());
				holder.appname.setText(subUserAppBeanLists.get(childPosition).getAppname());
				holder.appsize.setText(Formatter.formatFileSize(getActivity(),
						subUserAppBeanLists.get(childPosition).getSize()));
				// The listener is attached before setChecked. A recycled checkbox therefore fires
				// the new position's listener. Its isChecked always equals that position's flag,
				// so the guards below make it a no-op apart from setBtnText.
				setOnUserApkCheckableChangeListener(holder, userAppPackageName, childPosition);
				holder.appselect.setChecked(mUserAppCBFlag.get(childPosition));
			} else if (groupPosition == 1) {
				final String systemAppPackageName = subSystemAppBeanLists.get(childPosition).getPackagename();
				holder.appicon.setImageDrawable(subSystemAppBeanLists.get(childPosition).getAppicon());
				holder.appname.setText(subSystemAppBeanLists.get(childPosition).getAppname());
				holder.appsize.setText(Formatter.formatFileSize(getActivity(),
						subSystemAppBeanLists.get(childPosition).getSize()));
				setOnSystemCheckableChangeListener(holder, systemAppPackageName, childPosition);
				holder.appselect.setChecked(mSystemAppCBFlag.get(childPosition));
			}
			return view;
		}

		private void setOnUserApkCheckableChangeListener(ViewHolder holder, final String userAppPackageName,
				final int childPosition) {
			holder.appselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					// A fresh bean is built on each callback. When the box is unticked, the loop
					// swaps it for the queued instance with the same package name, because remove
					// matches by reference. If nothing matches, remove leaves the queue unchanged.
					UninstallAppBean bean = new UninstallAppBean();
					bean.setApkname(userAppPackageName);
					bean.setApkpath(subUserAppBeanLists.get(childPosition).getApkpath());
					if (isChecked) {
						// The flag check means a repeated event for the same state adds nothing,
						// so each position is queued at most once.
						if (mUserAppCBFlag.get(childPosition) == false) {
							mUserAppCBFlag.put(childPosition, true);
							uninstallUserAppsLists.add(bean);
						}
					} else {
						if (mUserAppCBFlag.get(childPosition) == true) {
							mUserAppCBFlag.put(childPosition, false);
							for (UninstallAppBean appbean : uninstallUserAppsLists) {
								if (appbean.getApkname().equals(userAppPackageName)) {
									bean = appbean;
								}
							}
							uninstallUserAppsLists.remove(bean);
						}
					}
					setBtnText();
				}
			});
		}

		private void setBtnText() {
			// The four branches cover every size combination. For example, 2 user and 1 system
			// entries give "一键卸载(2个用户软件，1系统软件)".
			if (uninstallUserAppsLists.size() > 0 && uninstallSystemAppsLists.size() > 0) {
				mBtnRuanjianguanjiaYijianxiezai.setText(
						"一键卸载(" + uninstallUserAppsLists.size() + "个用户软件，" + uninstallSystemAppsLists.size() + "系统软件)");
			} else if (uninstallUserAppsLists.size() > 0 && uninstallSystemAppsLists.size() == 0) {
				mBtnRuanjianguanjiaYijianxiezai.setText("一键卸载(" + uninstallUserAppsLists.size() + "个用户软件)");
			} else if (uninstallUserAppsLists.size() == 0 && uninstallSystemAppsLists.size() > 0) {
				mBtnRuanjianguanjiaYijianxiezai.setText("一键卸载(" + uninstallSystemAppsLists.size() + "个系统软件)");
			} else if (uninstallUserAppsLists.size() == 0 && uninstallSystemAppsLists.size() == 0) {
				mBtnRuanjianguanjiaYijianxiezai.setText("一键卸载");
			}
		}

		private void setOnSystemCheckableChangeListener(ViewHolder holder, final String systemAppPackageName,
				final int childPosition) {
			holder.appselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					UninstallAppBean bean = new UninstallAppBean();
					bean.setApkname(systemAppPackageName);
					bean.setApkpath(subSystemAppBeanLists.get(childPosition).getApkpath());
					if (isChecked) {
						if (mSystemAppCBFlag.get(childPosition) == false) {
							mSystemAppCBFlag.put(childPosition, true);
							if (!uninstallSystemAppsLists.contains(bean)) {
								uninstallSystemAppsLists.add(bean);
							}
							// Logs the queued path at error level.
							Log.e("路径名称", subSystemAppBeanLists.get(childPosition).getApkpath());
						}
					} else {
						if (mSystemAppCBFlag.get(childPosition) == true) {
							mSystemAppCBFlag.put(childPosition, false);
							for (UninstallAppBean appbean : uninstallSystemAppsLists) {
								if (appbean.getApkname().equals(systemAppPackageName)) {
									bean = appbean;
								}
							}
							uninstallSystemAppsLists.remove(bean);
							Log.e("size:", uninstallSystemAppsLists.size() + "");
						}
					}
					setBtnText();
				}
			});
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			// Reports non-empty even when both app lists are empty, since the two groups always
			// exist.
			return false;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {

		}

		@Override
		public void onGroupCollapsed(int groupPosition) {

		}

		@Override
		public long getCombinedChildId(long groupId, long childId) {
			return 0;
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			return 0;
		}

		TextView getTextView() {
			// The row is 64 pixels tall. The params are AbsListView's because the parent is a list
			// view.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64);
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(36, 0, 0, 0);
			tv.setTextSize(24);
			tv.setTextColor(Color.BLACK);
			return tv;
		}

		private class ViewHolder {
			ImageView appicon;
			TextView appname;
			TextView appsize;
			CheckBox appselect;
		}
	}

	/**
	 * Adapts the package-file list. Each item id is simply its position.
	 */
	private class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return anzhuangbaoAppLists.size();
		}

		@Override
		public Object getItem(int position) {
			return anzhuangbaoAppLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = View.inflate(getActivity(), R.layout.anzhuangbao_item, null);
				holder = new ViewHolder();
				holder.iv_anzhuangbao = (ImageView) view.findViewById(R.id.iv_anzhuangbao);
				holder.tv_anzhuangbao = (TextView) view.findViewById(R.id.tv_anzhuangbao);
				holder.iv_deleteanzhuangbao = (ImageView) view.findViewById(R.id.iv_deleteanzhuangbao);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			Log.e("path",anzhuangbaoAppLists.get(position).getApkpath());
			holder.iv_anzhuangbao.setImageDrawable(anzhuangbaoAppLists.get(position).getAppicon());
			holder.tv_anzhuangbao.setText(anzhuangbaoAppLists.get(position).getAppname());
			// A new listener is attached on every bind, and it captures the position of the row
			// being shown.
			holder.iv_deleteanzhuangbao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					File file = new File(anzhuangbaoAppLists.get(position).getApkpath());
					// Only an existing file with nonzero length that is really deleted is removed
					// from the list. Otherwise the click changes nothing.
					if (file.exists() && (file.length() > 0) && file.delete()) {
						// Removing by index shifts later rows up by one. notifyDataSetChanged
						// rebinds them so their listeners capture the new positions, and the count
						// label is refreshed to match.
						anzhuangbaoAppLists.remove(position);
						myListViewAdapter.notifyDataSetChanged();
						mTvNoinstalledappcounts.setText(anzhuangbaoAppLists.size() + "项");
					}

				}
			});
			return view;
		}

		private class ViewHolder {
			ImageView iv_anzhuangbao;
			TextView tv_anzhuangbao;
			ImageView iv_deleteanzhuangbao;
		}
	}
}
