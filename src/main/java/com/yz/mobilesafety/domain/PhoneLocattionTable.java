/*
 * Holds the column name "location" as a shared string constant.
 */
package com.yz.mobilesafety.domain;

public class PhoneLocattionTable {

    public static String PHONELOCATION = "location";

}
