/*
 * Plain entity for one row of WIFILOCK_INFO: a row id, an app package name and beyoundWifiManager,
 * read and written in that column order by WIFILockInfoDao. Every field is boxed, so each can be
 * null, which the DAO stores as SQL NULL.
 */
package com.xd.applocks.data;

/**
 * An app locked by the Wi-Fi lock whose id is beyoundWifiManager.
 */
public class WIFILockInfo {
    private Long id;
    private String packageName;
    /**
     * Stored as a plain INTEGER column with no foreign key, so the database does not check it
     * against any other table.
     */
    private Integer beyoundWifiManager;

    public WIFILockInfo() {
    }

    public WIFILockInfo(Long id, String packageName, Integer beyoundWifiManager) {
        this.id = id;
        this.packageName = packageName;
        this.beyoundWifiManager = beyoundWifiManager;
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

    public Integer getBeyoundWifiManager() {
        return beyoundWifiManager;
    }

    public void setBeyoundWifiManager(Integer beyoundWifiManager) {
        this.beyoundWifiManager = beyoundWifiManager;
    }
}
