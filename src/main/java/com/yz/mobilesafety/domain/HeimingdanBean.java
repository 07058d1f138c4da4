/*
 * One blacklist entry: a phone number and an integer mode, whose meaning is set by the code that
 * stores and reads it.
 */
package com.yz.mobilesafety.domain;

public class HeimingdanBean {

    String phonenumber;
    int mode;

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
