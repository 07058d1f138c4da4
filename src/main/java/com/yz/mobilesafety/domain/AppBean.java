/*
 * A plain mutable holder for one installed app: package name, APK path, icon, label, size, and two
 * flags for system apps and apps installed on external storage. The fields are package-private.
 * The two flags have setters but no getters here, so code outside this package can write them but
 * not read them back.
 */
package com.yz.mobilesafety.domain;

import android.graphics.drawable.Drawable;

public class AppBean {

    String packagename;
    String apkpath;
    /**
     * Holds a Drawable reference, so every bean kept in memory also keeps its icon alive.
     */
    Drawable appicon;
    String appname;
    long size;
    boolean isSystem;
    boolean isSd;

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getApkpath() {
        return apkpath;
    }

    public void setApkpath(String apkpath) {
        this.apkpath = apkpath;
    }

    public Drawable getAppicon() {
        return appicon;
    }

    public void setAppicon(Drawable appicon) {
        this.appicon = appicon;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setIsSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    public void setIsSd(boolean isSd) {
        this.isSd = isSd;
    }
}
