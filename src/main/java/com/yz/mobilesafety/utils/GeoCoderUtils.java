/*
 * Reverse-geocodes a latitude and longitude into the first matching Address, with its text in
 * simplified Chinese. It returns null when there is no result or when the lookup throws
 * IOException.
 */
package com.yz.mobilesafety.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 将经纬度转成地址
 * 
 * address中包含坐标点所对应的地址
 * 
 */
public class GeoCoderUtils {
	//将经纬度坐标点转换成地址
	public static Address coordinateToAddress(Context context,double latitude,double longitude){
		Geocoder geocoder = new Geocoder(context, Locale.SIMPLIFIED_CHINESE);
		try {
			/**第一个参数为纬度，第二参数为经度
			 * 最后生成一个地址集合，此处只需要一个
			 */
			List<Address> address = geocoder.getFromLocation(latitude, longitude, 1);
			if(address != null && !address.isEmpty()){
				return address.get(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
}
