/*
 * Holds the single CommLockInfoDao for one database. The constructor clones the config that
 * DaoMaster registered for the DAO, applies the requested identity scope to the clone, and
 * registers the DAO so entity calls made through the session reach it.
 */
package com.xd.applocks.data.CommLockInfoDao;

import com.xd.applocks.data.CommLockInfo;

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

    private final CommLockInfoDao commLockInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The clone keeps this session's identity scope apart from other sessions made by the same
        // DaoMaster.
        DaoConfig commLockInfoDaoConfig = daoConfigMap.get(CommLockInfoDao.class).clone();
        commLockInfoDaoConfig.initIdentityScope(type);
        commLockInfoDao = new CommLockInfoDao(commLockInfoDaoConfig, this);
        registerDao(CommLockInfo.class, commLockInfoDao);
    }

    public CommLockInfoDao getCommLockInfoDao() {
        return commLockInfoDao;
    }
}
