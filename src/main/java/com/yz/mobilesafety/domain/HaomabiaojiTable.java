/*
 * Name constants for the table and columns that HaomabiaojiDB creates.
 */
package com.yz.mobilesafety.domain;

public class HaomabiaojiTable {

    public static String TABLENAME = "haomabiaojitb";
    public static String PHONENUMBER = "phone";
    public static String TYPE = "type";

}
