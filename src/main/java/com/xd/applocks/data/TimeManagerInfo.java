/*
 * Holds one TIME_MANAGER_INFO row as nullable boxed fields that TimeManagerInfoDao reads and
 * writes by column position.
 */
package com.xd.applocks.data;

/**
 * A time lock: start and end in milliseconds of the day.
 */
public class TimeManagerInfo {
    private Long id;
    /**
     * Counted in milliseconds from midnight. Example: 08:30 is 8 × 3600000 + 30 × 60000 =
     * 30600000.
     */
    private Long startTime;
    private Long endTime;
    /**
     * TimeManagerInfoDao stores this as INTEGER 1 or 0, and a null stays SQL NULL.
     */
    private Boolean timeIsOn;

    public TimeManagerInfo() {
    }

    /**
     * Argument order matches columns 0 to 3 as TimeManagerInfoDao.readEntity reads them.
     */
    public TimeManagerInfo(Long id, Long startTime, Long endTime, Boolean timeIsOn) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeIsOn = timeIsOn;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Boolean getTimeIsOn() {
        return timeIsOn;
    }

    public void setTimeIsOn(Boolean timeIsOn) {
        this.timeIsOn = timeIsOn;
    }
}
