/*
 * Pairs a sender number with the message text, the same two values that LajiduanxinService records
 * for each blocked message.
 */
package com.yz.mobilesafety.domain;

public class LajiduanxinBean {

    String number;
    String message;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
