package com.yz.mobilesafety.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * 设备管理器，激活后防盗服务才能远程清除数据（策略见res/xml/device_admin.xml）
 */
public class FangDaoAdminReceiver extends DeviceAdminReceiver {
}
