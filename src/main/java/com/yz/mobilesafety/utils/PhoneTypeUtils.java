/*
 * Classifies a number string by its shape and maps type codes to category labels.
 */
package com.yz.mobilesafety.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneTypeUtils {
		// 校验手机，那么使用如下的正则表达式
		// 号码段这个通常只是看一下长度就明白了

		public static String checkPhoneType(String telephone) {
			// 必须重开始到结束匹配,中间包含1 ，第二个3 5 8 ，后面是任意的9个数字
			Pattern pattern = Pattern.compile("[1][358]\\d{9}");// 正则表达式

			Matcher matcher = pattern.matcher(telephone);// 操作的字符串
			// matches() needs the whole string: 1, then 3, 5 or 8, then nine digits. 13912345678
			// is mobile; 02112345678 fails and, at 11 characters, is called a landline; 10086 is a
			// service number.
			boolean isMatch = matcher.matches();
			if (isMatch) {
				return "手机号码";
			} else {
				if (telephone.length() >= 11) {
					return "固定电话";
				} else {
					return "服务号码";
				}
			}
		}

		public static String getNameFromTypeCode(String type) {
			String leibie = "";
			// Codes other than 0 to 4 return an empty string.
			switch (type) {
			case "0":
				leibie = "恶意广告";
				break;
			case "1":
				leibie = "房产中介";
				break;
			case "2":
				leibie = "教育培训";
				break;
			case "3":
				leibie = "欺诈电话";
				break;
			case "4":
				leibie = "陌生人电话";
				break;
			}
			return leibie;
		}

}
