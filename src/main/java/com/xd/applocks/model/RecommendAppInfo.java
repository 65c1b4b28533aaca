/*
 * Pairs a lock record with an integer count. Both values are set and read only through the
 * accessors.
 */
package com.xd.applocks.model;

import com.xd.applocks.data.CommLockInfo;

public class RecommendAppInfo {
    private CommLockInfo mInfo;
    private int mCount;

    public int getCount() {
        return mCount;
    }

    public CommLockInfo getInfo() {
        return mInfo;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public void setInfo(CommLockInfo info) {
        this.mInfo = info;
    }

}
