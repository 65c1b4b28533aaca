/*
 * Stores which packages each time lock (TimeManagerInfo) covers, as one TimeLockInfo row per pair
 * in its own database opened by the constructor. LockService reads the rows through getAppsFor
 * while polling, and addApp, removeApp and remove edit them by the time lock's id.
 */
package com.xd.applocks.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xd.applocks.data.TimeLockInfo;
import com.xd.applocks.data.TimeLockInfoDao.DaoMaster;
import com.xd.applocks.data.TimeLockInfoDao.DaoSession;
import com.xd.applocks.data.TimeLockInfoDao.TimeLockInfoDao;
import com.xd.applocks.data.TimeManagerInfo;

import java.util.List;

/**
 * Keeps the apps of each time lock in the "timeLockInfo" database, which the constructor opens.
 */
public class LockTimeAppManager {
    private DaoSession daoSession = null;
    private TimeLockInfoDao timeLockInfoDao = null;

    public LockTimeAppManager(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "timeLockInfo", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
        timeLockInfoDao = daoSession.getTimeLockInfoDao();
    }

    public List<TimeLockInfo> getAppsFor(TimeManagerInfo info) {
        // Runs a fresh query on each call without caching, so LockService queries once per active
        // time lock on every app switch.
        return timeLockInfoDao.queryBuilder()
                .where(TimeLockInfoDao.Properties.BeyondTimeManager.eq(info.getId())).list();
    }

    /**
     * Adds the package to the time lock unless it is already there.
     */
    public void addApp(Long timeId, String packageName) {
        // Counting before insert keeps at most one row per time lock and package, so adding the
        // same app twice leaves one row.
        if (timeLockInfoDao.queryBuilder().where(TimeLockInfoDao.Properties.BeyondTimeManager.eq(timeId),
                TimeLockInfoDao.Properties.PackageName.eq(packageName)).count() == 0) {
            timeLockInfoDao.insert(new TimeLockInfo(null, packageName, timeId));
        }
    }

    public void removeApp(Long timeId, String packageName) {
        // Deletes in SQL without loading the rows. Entities already loaded through this session
        // stay attached to its identity scope.
        timeLockInfoDao.queryBuilder().where(TimeLockInfoDao.Properties.BeyondTimeManager.eq(timeId),
                TimeLockInfoDao.Properties.PackageName.eq(packageName))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Drops every app of the time lock.
     */
    public void remove(TimeManagerInfo info) {
        // Deleting by time lock id removes all of its rows at once; when no row matches, nothing
        // changes.
        timeLockInfoDao.queryBuilder().where(TimeLockInfoDao.Properties.BeyondTimeManager.eq(info.getId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
