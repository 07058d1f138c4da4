/*
 * A mutable holder for one running process: label, icon, package name, pid, a memory figure and
 * the process name. RocketService reads only the package name, which it uses to close the app. The
 * pid and process name have setters but no getters here.
 */
package com.yz.mobilesafety.domain;

import android.graphics.drawable.Drawable;

public class RunningAppInfo {

    String appname;
    Drawable appicon;
    String packagename;
    /**
     * The pid is stored as a String, not as a numeric id.
     */
    String pid;
    /**
     * An integer memory figure; its unit is whatever the code that fills it uses.
     */
    int usedneicun;
    String processname;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public Drawable getAppicon() {
        return appicon;
    }

    public void setAppicon(Drawable appicon) {
        this.appicon = appicon;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getUsedneicun() {
        return usedneicun;
    }

    public void setUsedneicun(int usedneicun) {
        this.usedneicun = usedneicun;
    }

    public void setProcessname(String processname) {
        this.processname = processname;
    }
}
