/*
 * Entity for one row of COMM_LOCK_INFO, written and read by CommLockInfoDao. The five-argument
 * constructor takes the columns in the DAO's column order. The boxed Boolean fields are null
 * wherever the column holds NULL.
 */
package com.xd.applocks.data;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * Lock and favourite state of one installed app (updateTime: millis as text). The app info, icon
 * and name are filled by the lists and not stored.
 */
public class CommLockInfo {
    /**
     * Null until the row is inserted. CommLockInfoDao then sets it to the SQLite row id.
     */
    private Long id;
    private String packageName;
    private Boolean isLocked;
    private Boolean isFaviterApp;
    private String updateTime;
    /**
     * CommLockInfoDao neither binds nor reads this field or the two below it.
     */
    private transient ApplicationInfo appInfo;
    private transient Drawable icon;
    private transient String appName;

    public CommLockInfo() {
    }

    public CommLockInfo(Long id, String packageName, Boolean isLocked, Boolean isFaviterApp, String updateTime) {
        this.id = id;
        this.packageName = packageName;
        this.isLocked = isLocked;
        this.isFaviterApp = isFaviterApp;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Boolean getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(Boolean isLocked) {
        this.isLocked = isLocked;
    }

    public Boolean getIsFaviterApp() {
        return isFaviterApp;
    }

    public void setIsFaviterApp(Boolean isFaviterApp) {
        this.isFaviterApp = isFaviterApp;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
