/*
 * Plain holder of four string values with getters and setters. The date is kept as text, and the
 * fields are package-private, so code in the same package can read them directly.
 */
package com.yz.mobilesafety.domain;

public class TonghuajiluBean {

    String tb_name;
    String tb_phonenumber;
    String tbtype;
    String tb_date;

    public String getTb_name() {
        return tb_name;
    }

    public void setTb_name(String tb_name) {
        this.tb_name = tb_name;
    }

    public String getTb_phonenumber() {
        return tb_phonenumber;
    }

    public void setTb_phonenumber(String tb_phonenumber) {
        this.tb_phonenumber = tb_phonenumber;
    }

    public String getTbtype() {
        return tbtype;
    }

    public void setTbtype(String tbtype) {
        this.tbtype = tbtype;
    }

    public String getTb_date() {
        return tb_date;
    }

    public void setTb_date(String tb_date) {
        this.tb_date = tb_date;
    }
}
