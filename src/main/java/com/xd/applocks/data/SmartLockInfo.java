/*
 * Holds one smart-lock row as plain mutable fields that SmartLockInfoDao copies to and from the
 * SMART_LOCK_INFO table by column position. Every field is a boxed type, so each one may be null;
 * the DAO writes a null as SQL NULL and reads SQL NULL back as null. Implementing Serializable
 * lets a whole instance travel through Java serialization.
 */
package com.xd.applocks.data;

import java.io.Serializable;

/**
 * A smart lock: a Wi-Fi name and/or a "HH:mm" time span; isLock = lock or unlock, isOpen = in force;
 * type is type_home, type_company, type_sleep or type_other.
 */
public class SmartLockInfo implements Serializable {
    /**
     * Java serialization compares this number when reading an instance back and rejects a stream
     * whose value differs.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until the DAO inserts the row and stores the new row id here.
     */
    private Long id;
    private String title;
    private String wifiName;
    private String startTime;
    private String endTime;
    private Boolean isLock;
    private Boolean isOpen;
    private String type;

    public SmartLockInfo() {
    }

    /**
     * Argument order matches cursor columns 0 to 7 as SmartLockInfoDao.readEntity reads them.
     */
    public SmartLockInfo(Long id, String title, String wifiName, String startTime, String endTime, Boolean isLock, Boolean isOpen, String type) {
        this.id = id;
        this.title = title;
        this.wifiName = wifiName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isLock = isLock;
        this.isOpen = isOpen;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Boolean getIsLock() {
        return isLock;
    }

    public void setIsLock(Boolean isLock) {
        this.isLock = isLock;
    }

    public Boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
