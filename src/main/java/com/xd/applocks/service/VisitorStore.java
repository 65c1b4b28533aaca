/*
 * Stores the package names locked in visitor mode in the "visitorModel" database and merges them
 * with the full app list. The constructor opens the database at once, so the DAO is ready before
 * any method runs; if it is null, methods return false or an empty list. getLockInfoList marks
 * each app from CommLockManager as locked when its package name appears among the stored rows,
 * then sorts the result.
 */
package com.xd.applocks.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.data.VisitorModel;
import com.xd.applocks.data.VisitorModelDao.DaoMaster;
import com.xd.applocks.data.VisitorModelDao.DaoSession;
import com.xd.applocks.data.VisitorModelDao.VisitorModelDao;
import com.xd.applocks.utils.AppSortUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 访客模式加锁应用存储类
 */
public class VisitorStore {

    private Context context = null;
    private DaoSession daoSession = null;
    private VisitorModelDao visitorModelDao = null;

    public VisitorStore(Context context) {
        this.context = context;
        initDao();
    }

    /**
     * 初始化数据库
     */
    public void initDao() {
        //数据库参数
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, "visitorModel", null);
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        //实体类的操作对象
        visitorModelDao = daoSession.getVisitorModelDao();
    }

    /**
     * 添加访客模式加锁应用
     */
    public boolean addVisitor(String packageName) {
        if (visitorModelDao != null) {
            // A null id lets the database assign the key. Duplicates are not checked, so adding a
            // package twice stores two rows; removeVisitor deletes them all.
            VisitorModel model = new VisitorModel(null, packageName);
            visitorModelDao.insert(model);
            return true;
        }
        return false;
    }

    /**
     * 获取加锁应用列表，联立 VisitorModel 和 CommLockInfo
     */
    public List<CommLockInfo> getLockInfoList() {
        List<CommLockInfo> lockInfoList = new ArrayList<>();
        if (visitorModelDao != null) {
            List<VisitorModel> visitorModelList = visitorModelDao.loadAll();
            CommLockManager commLockManager = new CommLockManager(context);
            commLockManager.getCommLockInfoDao();
            lockInfoList = commLockManager.getAllApps();
            // Each app is compared with every stored row, e.g. 50 apps and 3 rows give 150
            // comparisons; apps not found are set to unlocked.
            for (CommLockInfo commLockInfo : lockInfoList) {
                boolean found = false;
                for (VisitorModel visitorModel : visitorModelList) {
                    if (visitorModel.getPackageName().equals(commLockInfo.getPackageName())) {
                        found = true;
                        break;
                    }
                }
                commLockInfo.setIsLocked(found); //设置加锁状态
            }
        }
        // Runs even when the DAO is null, sorting the empty list.
        Collections.sort(lockInfoList, AppSortUtil.lockedAppComparator);
        return lockInfoList;
    }

    /**
     * 删除访客模式加锁应用
     */
    public boolean removeVisitor(String packageName) {
        if (visitorModelDao != null) {
            // Deletes every row whose package name matches; returns true even when nothing
            // matched.
            visitorModelDao.queryBuilder().where(VisitorModelDao.Properties.PackageName.eq(packageName)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            return true;
        }
        return false;
    }

    /**
     * 判断访客模式是否有应用加锁
     */
    public boolean hasVisitors() {
        if (visitorModelDao != null) {
            // Loads every row only to test whether any exist.
            List<VisitorModel> visitors = visitorModelDao.loadAll();
            if (visitors.size() > 0) {
                return true;
            }
        }
        return false;
    }
}
