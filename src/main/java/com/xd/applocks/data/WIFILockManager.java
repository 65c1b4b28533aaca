/*
 * Plain entity for one WIFILOCK_MANAGER row: id, Wi-Fi name, title and on/off flag, in the column
 * order WIFILockManagerDao uses. The boxed types let each field be null, stored as SQL NULL.
 */
package com.xd.applocks.data;

/**
 * A Wi-Fi lock: while connected to wifiName (SSID) and isOn, its apps are locked.
 */
public class WIFILockManager {
    private Long id;
    private String wifiName;
    private String title;
    /**
     * Boolean kept in an INTEGER column as 1 or 0; null stays NULL, distinct from false.
     */
    private Boolean isOn;

    public WIFILockManager() {
    }

    public WIFILockManager(Long id, String wifiName, String title, Boolean isOn) {
        this.id = id;
        this.wifiName = wifiName;
        this.title = title;
        this.isOn = isOn;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getIsOn() {
        return isOn;
    }

    public void setIsOn(Boolean isOn) {
        this.isOn = isOn;
    }
}
