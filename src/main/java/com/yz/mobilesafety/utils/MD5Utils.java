/*
 * Produces MD5 digests of a file or a string in two different text forms. getFileMD5 streams the
 * file and returns 32 lowercase hex digits, or an empty string on any error; md5 hashes the
 * string's bytes and writes each digest byte as a signed decimal after the prefix yz.
 */
package com.yz.mobilesafety.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//系统中提供了MD5加密算法，不能反推
public class MD5Utils {

	/************************** 获取文件指纹 ***********************/

	public static String getFileMD5(String path) {
		// 1.获取文件信息的数字指纹(用来确认文件的唯一性).
		StringBuilder sb = new StringBuilder();
		try {
			// 读取文件
			InputStream is = new FileInputStream(new File(path));
			// 获取数字签名和指纹的工具类
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// 读取文件并获取数字指纹
			byte[] buff = new byte[1024];
			int len = 0;
			while ((len = is.read(buff)) > 0) {
				digest.update(buff, 0, len);
			}
			is.close();
			// 获取最终指纹值
			byte[] result = digest.digest();
			// 3.将获取到的byte类型的指纹值转换成String类型的值.
			for (byte b : result) {
				// Masking turns a signed byte into 0 to 255, so -1 becomes ff; one-digit results
				// are padded, so 0x0a gives 0a.
				int num = b & 0xff;
				String str = Integer.toHexString(num);
				if (str.length() == 1) {
					str = "0" + str;
				}
				sb.append(str);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public static String md5(String str) throws NoSuchAlgorithmException {

		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// getBytes uses the platform default charset, so for non-ASCII input the digest depends on
		// it.
		md5.update(str.getBytes());
		byte[] digestedStr = md5.digest();
		return getString(digestedStr);
	}

	private static String getString(byte[] digestedStr) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digestedStr.length; i++) {
			// Bytes are appended as signed decimals, so -1 gives -1 and 10 gives 10, and the
			// output length varies.
			sb.append(digestedStr[i]);
		}
		return "yz" + sb.toString();
	}

}
