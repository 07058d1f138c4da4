/*
 * A name-and-number pair. ContactReaderUtils creates one per phone row, so a contact with two
 * numbers becomes two beans.
 */
package com.yz.mobilesafety.domain;

public class ContactBean {

    String name;
    String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
