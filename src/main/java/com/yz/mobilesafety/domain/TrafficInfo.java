/*
 * Mutable holder for one app's name, package name, icon and traffic figures. Its fields are
 * public, so callers can set them directly or through the setters with the same effect. traffic is
 * an int, while download and upload are long.
 */
package com.yz.mobilesafety.domain;

import android.graphics.drawable.Drawable;

public class TrafficInfo {

    public String appname;
    public String packname;
    public Drawable appicon;
    public int traffic;
    public long download;
    public long upload;

    public long getUpload() {
        return upload;
    }

    public void setUpload(long upload) {
        this.upload = upload;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public long getDownload() {
        return download;
    }

    public void setDownload(long download) {
        this.download = download;
    }

    public Drawable getAppicon() {
        return appicon;
    }

    public void setAppicon(Drawable appicon) {
        this.appicon = appicon;
    }

    public int getTraffic() {
        return traffic;
    }

    public void setTraffic(int traffic) {
        this.traffic = traffic;
    }
}
