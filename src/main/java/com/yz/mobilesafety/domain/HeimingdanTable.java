/*
 * Name constants for the table and columns that HeimingdanDB creates.
 */
package com.yz.mobilesafety.domain;

public class HeimingdanTable {

    public static String TABLENAME = "heimingdantb";
    public static String PHONENUMBER = "phone";
    public static String MODE = "mode";

}
