/*
 * Declares an empty utility class that holds no fields or methods.
 */
package com.yz.mobilesafety.utils;

public class MailUtils {

}
