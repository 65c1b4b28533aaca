/*
 * Builds the single WIFILockInfoDao for one session. It clones the config the master registered,
 * gives the clone the requested identity scope, and registers the DAO so that generic session
 * calls for WIFILockInfo reach it.
 */
package com.xd.applocks.data.WIFILockInfoDao;

import com.xd.applocks.data.WIFILockInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of this database's DAOs, in the form greenDAO generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final WIFILockInfoDao wIFILockInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // get returns null if WIFILockInfoDao was never registered with the master, and clone then
        // throws. The clone keeps this session's identity scope apart from the master's config.
        DaoConfig wIFILockInfoDaoConfig = daoConfigMap.get(WIFILockInfoDao.class).clone();
        // With IdentityScopeType.None, as newSession passes, no entity cache is kept.
        wIFILockInfoDaoConfig.initIdentityScope(type);
        wIFILockInfoDao = new WIFILockInfoDao(wIFILockInfoDaoConfig, this);
        registerDao(WIFILockInfo.class, wIFILockInfoDao);
    }

    public WIFILockInfoDao getWIFILockInfoDao() {
        return wIFILockInfoDao;
    }
}
