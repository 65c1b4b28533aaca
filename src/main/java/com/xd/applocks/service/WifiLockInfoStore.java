/*
 * Keeps per-app Wi-Fi lock rows in the SQLite database "wifiLockInfo" through a generated DAO,
 * each row linking a package name to a manager id in the BeyoundWifiManager column. The
 * constructor opens the database, and every method afterwards goes through the shared
 * wifiLockInfoDao. Rows can be deleted by package plus manager or by manager alone, listed by
 * manager, and saved with insert-or-replace. When the DAO is absent, each method returns false or
 * an empty list instead of touching the database.
 */
package com.xd.applocks.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xd.applocks.data.WIFILockInfo;
import com.xd.applocks.data.WIFILockInfoDao.DaoMaster;
import com.xd.applocks.data.WIFILockInfoDao.DaoSession;
import com.xd.applocks.data.WIFILockInfoDao.WIFILockInfoDao;
import com.xd.applocks.data.WIFILockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wifi锁定信息存储
 */
public class WifiLockInfoStore {

    private WIFILockInfoDao wifiLockInfoDao = null;
    private Context context = null;

    public WifiLockInfoStore(Context context) {
        this.context = context;
        initDatabase();
    }

    private DaoSession daoSession = null;

    /**
     * 初始化Wifi锁定信息存储dao对象
     */
    public void initDatabase() {
        // Guard makes repeated calls a no-op once the DAO exists.
        if (wifiLockInfoDao == null) {
            DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, "wifiLockInfo", null);
            SQLiteDatabase database = devOpenHelper.getWritableDatabase();
            daoSession = new DaoMaster(database).newSession();
            wifiLockInfoDao = daoSession.getWIFILockInfoDao();
        }
    }

    /**
     * 删除一条锁定信息
     */
    public boolean deleteLockInfo(WIFILockInfo lockInfo) {
        // Returns true whenever the delete runs, even if no row matched.
        if (wifiLockInfoDao == null || lockInfo == null) {
            return false;
        }
        // Deletes every row matching both the package and the manager, so duplicates go together;
        // cached entity objects stay attached to the session.
        wifiLockInfoDao.queryBuilder()
                .where(WIFILockInfoDao.Properties.PackageName.eq(lockInfo.getPackageName()),
                        WIFILockInfoDao.Properties.BeyoundWifiManager.eq(lockInfo.getBeyoundWifiManager()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        return true;
    }

    /**
     * 删除一个领域管理者所有字段
     */
    public boolean deleteByManager(WIFILockManager lockManager) {
        if (wifiLockInfoDao == null || lockManager == null) {
            return false;
        }
        // Removes all app rows of the manager, for example when the manager record itself is
        // removed.
        wifiLockInfoDao.queryBuilder()
                .where(WIFILockInfoDao.Properties.BeyoundWifiManager.eq(Integer.valueOf(lockManager.getId().intValue())))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        return true;
    }

    /**
     * 查询一个领域管理者下的所有 字段
     */
    public List<WIFILockInfo> getLockInfosByManager(WIFILockManager lockManager) {
        List<WIFILockInfo> lockInfos = new ArrayList<WIFILockInfo>();
        if (wifiLockInfoDao != null) {
            lockInfos = wifiLockInfoDao.queryBuilder()
                    .where(WIFILockInfoDao.Properties.BeyoundWifiManager.eq(String.valueOf(lockManager.getId().intValue())))
                    .list();
        }
        return lockInfos;
    }

    /**
     * 保存一个新的字段
     */
    public boolean saveLockInfo(WIFILockInfo lockInfo) {
        if (wifiLockInfoDao == null || lockInfo == null) {
            return false;
        }
        // A row with the same primary key is overwritten rather than duplicated.
        wifiLockInfoDao.insertOrReplace(lockInfo);
        return true;
    }
}
