package com.xd.applocks.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xd.applocks.data.SmartLockInfo;
import com.xd.applocks.data.SmartLockInfoDao.DaoMaster;
import com.xd.applocks.data.SmartLockInfoDao.DaoSession;
import com.xd.applocks.data.SmartLockInfoDao.SmartLockInfoDao;

import java.util.List;

/**
 * Keeps smart locks in the "smartLockInfo" database. init must be called before any other method.
 */
public class SmartLockManager {
    private Context context = null;
    private DaoSession daoSession = null;
    private SmartLockInfoDao smartLockInfoDao = null;

    public SmartLockManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the database on first call; later calls keep the same DAO.
     */
    public void init() {
        if (smartLockInfoDao == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "smartLockInfo", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            daoSession = new DaoMaster(db).newSession();
            smartLockInfoDao = daoSession.getSmartLockInfoDao();
        }
    }

    /**
     * Returns null when no lock has this id.
     */
    public SmartLockInfo getSmartLockById(Long id) {
        return smartLockInfoDao.load(id);
    }

    public List<SmartLockInfo> getAllSmartLocks() {
        return smartLockInfoDao.loadAll();
    }

    public List<SmartLockInfo> getSmartLocksByWifi(String wifiName) {
        return smartLockInfoDao.queryBuilder().where(SmartLockInfoDao.Properties.WifiName.eq(wifiName)).list();
    }

    /**
     * Inserts the lock and sets its new id on it.
     */
    public long addLock(SmartLockInfo info) {
        return smartLockInfoDao.insert(info);
    }

    public void updateSmartLock(SmartLockInfo info) {
        smartLockInfoDao.update(info);
    }

    public void deleteById(Long id) {
        smartLockInfoDao.deleteByKey(id);
    }
}
