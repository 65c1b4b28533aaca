/*
 * Stores Wi-Fi lock manager records in a separate SQLite database, "wifiLockManager", and provides
 * Wi-Fi helpers used when setting them up. getWifiSsidList reads the SSIDs of saved networks,
 * briefly switching Wi-Fi on when it is off. getLockInfosForManager joins the full app list from
 * CommLockManager with the WifiLockInfoStore rows of one manager, marks which apps are locked, and
 * sorts the result. Removing a manager here leaves its app rows in WifiLockInfoStore untouched.
 */
package com.xd.applocks.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.data.WIFILockInfo;
import com.xd.applocks.data.WIFILockManager;
import com.xd.applocks.data.WIFILockManagerDao.DaoMaster;
import com.xd.applocks.data.WIFILockManagerDao.DaoSession;
import com.xd.applocks.data.WIFILockManagerDao.WIFILockManagerDao;
import com.xd.applocks.utils.AppSortUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/***
 * Wifi锁防护基础信息存储工具
 */
public class WifiLockManagerStore {
    private Context context = null;
    public WifiLockManagerStore(Context context){
        this.context = context;
        // The DAO fields below are declared after this constructor, but their null initializers
        // still run before the constructor body, so initDao's assignments are not overwritten.
        initDao(context);
    }
    private WIFILockManagerDao lockManagerDao = null;
    private DaoSession daoSession = null;

    /**
     * 插入一个新的领域管理者
     */
    public long insertManager(WIFILockManager lockManager) {
        if (lockManagerDao != null) {
            // Returns the new row id, or -1 without a DAO; unlike saveManager, a plain insert does
            // not replace an existing row.
            return lockManagerDao.insert(lockManager);
        }
        return -1;
    }
    /**
     * 根据Id获取防护对象实体
     */
    public WIFILockManager getManagerById(long id) {
        if (lockManagerDao != null) {
            // Only the first match is used; null is returned when there is none or no DAO exists.
            Iterator<WIFILockManager> iterator = lockManagerDao.queryBuilder().where(WIFILockManagerDao.Properties.Id.eq(id)).list().iterator();
            if (iterator.hasNext()) {
                return iterator.next();
            }
        }
        return null;
    }

    /**
     * 初始化Wifi锁管理者存储dao对象
     */
    public  void initDao(Context context) {
        // Guard makes repeated calls a no-op once the DAO exists.
        if (this.lockManagerDao == null) {
            DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, "wifiLockManager", null);
            SQLiteDatabase database = devOpenHelper.getWritableDatabase();
            daoSession = new DaoMaster(database).newSession();
            lockManagerDao = daoSession.getWIFILockManagerDao();
        }
    }

    /**
     * 查询所有已加入防护的领域管理者
     */
    public List<WIFILockManager> loadAllManagers() {
        List<WIFILockManager> lockManagers = new ArrayList<WIFILockManager>();
        if (lockManagerDao != null) {
            // Without a DAO an empty list is returned rather than null.
            lockManagers = lockManagerDao.loadAll();
        }
        return lockManagers;
    }
    /**
     * 获取手机的wifi名称
     */
    public List<String> getWifiSsidList() {
        List<String> list = new ArrayList<String>();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> networks = null;
        int wifiState = wifiManager.getWifiState();
        switch (wifiState) {
            // Disabling, disabled and unknown states are treated as off; enabling and enabled fall
            // through to the default branch.
            case WifiManager.WIFI_STATE_DISABLING:
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_UNKNOWN:
                // wifi未开启时先打开wifi再读取已保存的网络，读取后关闭
                wifiManager.setWifiEnabled(true);
                networks = wifiManager.getConfiguredNetworks();
                if (null != networks && networks.size() > 0) {
                    for (WifiConfiguration configuration : networks) {
                        // Saved SSIDs carry surrounding quotes, so "\"Home\"" becomes "Home".
                        list.add(configuration.SSID.replace("\"", ""));
                    }
                }
                // Wi-Fi is switched off afterwards even if it was in the unknown state before the
                // call.
                wifiManager.setWifiEnabled(false);
                break;
            default:
                networks = wifiManager.getConfiguredNetworks();
                if (null != networks && networks.size() > 0) {
                    for (WifiConfiguration configuration : networks) {
                        list.add(configuration.SSID.replace("\"", ""));
                    }
                }
                break;
        }
        return list;
    }
    /***
     * 获取某个领域防护管理者的所有防护信息
     * @param managerId 领域唯一标识
     */
    public List<CommLockInfo> getLockInfosForManager(long managerId) {
        List<CommLockInfo> lockInfos = new ArrayList<CommLockInfo>();
        if (lockManagerDao != null) {
            CommLockManager commLockManager = new CommLockManager(context);

            commLockManager.getCommLockInfoDao();
            // All apps come back with their lock flag rewritten below, so the result lists every
            // app, not only this manager's.
            lockInfos = commLockManager.getAllApps();

            WifiLockInfoStore wifiLockInfoStore = new WifiLockInfoStore(context);
            // Only the id matters here, because getLockInfosByManager reads nothing but getId.
            WIFILockManager wifiLockManager = new WIFILockManager( managerId,"","",false);
            List<WIFILockInfo> wifiLockInfos = wifiLockInfoStore.getLockInfosByManager(wifiLockManager);
            //遍历所有应用
            for(CommLockInfo info:lockInfos){
                //当前信息为已锁定，否则为未锁定
                boolean isLocked = false;
                // Linear scan per app: with apps [a, b] and rows for [b], a ends up unlocked and b
                // locked.
                for(WIFILockInfo wifiLockInfo:wifiLockInfos){
                    if(info.getPackageName().equals(wifiLockInfo.getPackageName())){
                        isLocked = true;
                        break;
                    }
                }
                info.setIsLocked(isLocked);
            }
        }
        //顺序由原来的杂乱无序转换为有序
        Collections.sort(lockInfos, AppSortUtil.lockedAppComparator);
        return lockInfos;
    }

    /***
     * 移除某个领域的防护服务
     * @param lockManager 领域管理者实体
     */
    public boolean deleteManager(WIFILockManager lockManager) {
        if (lockManagerDao != null) {
            // Deletes only the manager row; callers must call WifiLockInfoStore.deleteByManager
            // separately to remove its app rows.
            lockManagerDao.queryBuilder().where(WIFILockManagerDao.Properties.Id.eq(Integer.valueOf(lockManager.getId().intValue())))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            return true;
        }
        return false;
    }

    /**
     * 保存某个领域到防护服务的映射
     *
     * @param lockManager 领域管理者实体
     */
    public boolean saveManager(WIFILockManager lockManager) {
        if (lockManagerDao != null) {
                // Overwrites any record with the same primary key, so it serves for both create
                // and update.
                lockManagerDao.insertOrReplace(lockManager);
                return true;
        }
        return false;
    }
    /**
     * 判断WIFI是否打开
     */
    public boolean isWifiEnabled() {
        boolean result = false;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            int state = wifiManager.getWifiState();
            // Only the fully enabled state counts, so while Wi-Fi is still enabling this returns
            // false.
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                result = true;
            }
        }

        return result;
    }
}
