/*
 * Holds one TIME_LOCK_INFO row as nullable boxed fields that TimeLockInfoDao reads and writes by
 * column position.
 */
package com.xd.applocks.data;

/**
 * An app locked by the time lock whose id is beyondTimeManager.
 */
public class TimeLockInfo {
    /**
     * Stays null until TimeLockInfoDao inserts the row and sets it to the new row id.
     */
    private Long id;
    private String packageName;
    private Long beyondTimeManager;

    public TimeLockInfo() {
    }

    /**
     * Argument order matches cursor columns 0, 1 and 2 as TimeLockInfoDao.readEntity reads them.
     */
    public TimeLockInfo(Long id, String packageName, Long beyondTimeManager) {
        this.id = id;
        this.packageName = packageName;
        this.beyondTimeManager = beyondTimeManager;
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

    public Long getBeyondTimeManager() {
        return beyondTimeManager;
    }

    public void setBeyondTimeManager(Long beyondTimeManager) {
        this.beyondTimeManager = beyondTimeManager;
    }
}
