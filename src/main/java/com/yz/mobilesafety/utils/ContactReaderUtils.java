/*
 * Queries the contacts provider's phone-number rows for display name and number, and turns each
 * row into a ContactBean in cursor order.
 */
package com.yz.mobilesafety.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.yz.mobilesafety.domain.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机联系人的名字和电话号码
 */
public class ContactReaderUtils {

	public static List<ContactBean> getContactList(Context context) {
		List<ContactBean> lists = new ArrayList<ContactBean>();
		Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor returns an empty list instead of failing on moveToNext.
		if (c == null) {
			return lists;
		}
		// One bean per phone row, with no deduplication or sorting, so a contact with two numbers
		// appears twice.
		while (c.moveToNext()) {
			ContactBean bean = new ContactBean();
			bean.setName(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
			bean.setNumber(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
			lists.add(bean);
		}
		c.close();
		return lists;
	}
}
