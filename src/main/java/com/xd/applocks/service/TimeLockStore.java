package com.xd.applocks.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xd.applocks.data.TimeManagerInfo;
import com.xd.applocks.data.TimeManagerInfoDao.DaoMaster;
import com.xd.applocks.data.TimeManagerInfoDao.DaoSession;
import com.xd.applocks.data.TimeManagerInfoDao.TimeManagerInfoDao;

import java.util.List;

/**
 * Keeps time locks in the "timeManagerInfo" database, which the constructor opens.
 */
public class TimeLockStore {
    private DaoSession daoSession = null;
    private TimeManagerInfoDao timeManagerInfoDao = null;

    public TimeLockStore(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "timeManagerInfo", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
        timeManagerInfoDao = daoSession.getTimeManagerInfoDao();
    }

    public List<TimeManagerInfo> getTimeLocks() {
        return timeManagerInfoDao.loadAll();
    }

    /**
     * Returns null when no time lock has this id.
     */
    public TimeManagerInfo getById(Long id) {
        return timeManagerInfoDao.load(id);
    }

    /**
     * Inserts the time lock and sets its new id on it.
     */
    public long insert(TimeManagerInfo info) {
        return timeManagerInfoDao.insert(info);
    }

    public void update(TimeManagerInfo info) {
        timeManagerInfoDao.update(info);
    }

    public void delete(Long id) {
        timeManagerInfoDao.deleteByKey(id);
    }
}
